package com.mt.certiprep

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.gson.JsonParser
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * `quiz` opened from the dashboard's "Quiz" button. This device's learner is enrolled in subject 1
 * before the app starts; the stand-in serves that subject's questions in seed order, so the quiz
 * holds its first ten.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class QuizTest {
    /**
     * The server and device id must exist before the enrolment rule runs.
     */
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = object : ExternalResource() {
        // Enrols before launch, so the dashboard's first load already has subject 1.
        override fun before() = host.enrol(1)
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /** Subject 1's questions in seed order: content, options and the correct index. */
    private val questions = JsonParser.parseReader(javaClass.getResourceAsStream("/apistandin/seed.json")!!.reader())
        .asJsonObject.getAsJsonArray("subjects")[0].asJsonObject.getAsJsonArray("packages")
        .flatMap { it.asJsonObject.getAsJsonArray("questions") }.map { it.asJsonObject }

    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun answer(index: Int, right: Boolean) {
        val q = questions[index]
        // Waiting for the question's content proves that index is on screen before an option is
        // picked.
        waitFor(q.get("content").asString)
        val correct = q.get("correct").asInt
        // Assumes four options; the next one round is always wrong, e.g. correct 3 picks option 0.
        val option = q.getAsJsonArray("options")[if (right) correct else (correct + 1) % 4].asString
        compose.onNodeWithText(option).performScrollTo().performClick()
    }

    @Test
    fun answersAreScoredAgainstTheServedQuestionsAndUnansweredCountAsWrong() {
        compose.waitUntil(60_000) { compose.onAllNodesWithText("Continue Learning").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Quiz").performScrollTo().performClick()
        // The timer text shows the questions have loaded.
        waitFor("Time left: ")

        // Right: 0 (first answered wrong, changed after going back), 2, 6, 8. Wrong: 1, 3. Unanswered: 4, 5, 7, 9.
        for (i in 0 until 10) {
            when (i) {
                0, 1, 3 -> answer(i, right = false)
                2, 6, 8 -> answer(i, right = true)
            }
            if (i == 1) {
                // Back to question 0 to change its answer; the Next below returns to 1, and the
                // loop's Next then moves on to 2.
                compose.onNodeWithText("Previous").performScrollTo().performClick()
                answer(0, right = true)
                compose.onNodeWithText("Next").performScrollTo().performClick()
            }
            // The last question has no Next; Submit follows the loop.
            if (i < 9) compose.onNodeWithText("Next").performScrollTo().performClick()
        }
        compose.onNodeWithText("Submit").performScrollTo().performClick()
        // Four right of ten: 0, 2, 6 and 8; the wrong and unanswered questions score nothing.
        waitFor("Score: 4 / 10")
    }
}
