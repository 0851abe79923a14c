/*
 * Robolectric Compose tests that drive MainActivity through part 1's practice flow. JUnit applies
 * the rules in ascending order, so the learner is enrolled before the activity launches. Each test
 * clicks nodes by their text. It then checks the screen, the answers the server recorded for the
 * device, and the interstitial counter in the app's default shared preferences.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * `practice/...` started from subject selection on part 1 (stand-in questions 101-103, whose right
 * options are B, C and B), for a free learner of subject 1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class PracticeScreenTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = PracticeStandIn(host)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 30 seconds until at least one node shows the text, and fails with a timeout
     * otherwise. With substring = true, "Question 1 of 3" also matches a longer label that
     * contains it.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * The first wait is longer, 60 seconds, because the app must still get through startup to the
     * screen with the Study item. Start Practice is then clicked on part 1, which is the part
     * selected on the parts screen.
     */
    private fun startPart1() {
        compose.waitUntil(60_000) { compose.onAllNodesWithText("Study").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Study").performClick()
        waitFor("Start Practice")
        click("Start Practice")
    }

    /**
     * Selects an option by its visible text and submits it. It then waits for the text that should
     * follow, either the next question's heading or a dialog title, so each caller names the state
     * it expects.
     */
    private fun answer(option: String, next: String) {
        click(option)
        click("Submit")
        waitFor(next, substring = true)
    }

    @Test
    fun sessionScoresAnswersFinishesAfterInterstitialAndReviewListsThem() {
        startPart1()
        waitFor("Question 1 of 3", substring = true)
        // Submitting with no option chosen must show the validation message and keep the question.
        // The wait below then requires the message to disappear by itself.
        click("Submit")
        waitFor("Please select an option before submitting.")
        compose.waitUntil(30_000) {
            compose.onAllNodesWithText("Please select an option before submitting.").fetchSemanticsNodes().isEmpty()
        }

        // B is right for question 101 and A is wrong for 102, whose right option is C. Question
        // 103 is left unanswered at Finish. The summary below therefore counts it as wrong:
        // Correct 1, Wrong 2, although only two answers reach the server.
        answer("B", "Question 2 of 3")
        answer("A", "Question 3 of 3")
        // Three finished sessions since the last interstitial: the cap lets one show at the finish.
        learner.prefs.edit().putInt("sessions_since_last_inter", 3).commit()
        click("Finish")
        waitFor("Practice Complete")
        compose.onNodeWithText("Correct: 1").assertExists()
        compose.onNodeWithText("Wrong: 2").assertExists()
        // The counter is back to 0, which shows the interstitial was shown at the finish.
        assertEquals(0, learner.prefs.getInt("sessions_since_last_inter", -1))
        assertEquals(
            listOf(101L to true, 102L to false),
            learner.server.savedAnswers(learner.device).map { it.questionId() to it.correct() }
        )

        // On the parts screen, part 1 shows 2/3 for the two saved answers. Review then marks
        // exactly those two questions with "(your answer)".
        click("Back to Practice")
        waitFor("2/3")
        click("Review")
        waitFor("Correct: 1")
        assertEquals(2, compose.onAllNodesWithText("(your answer)", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun lastAnswerIsScoredWhenTheInterstitialFinishes() {
        startPart1()
        waitFor("Question 1 of 3", substring = true)
        // Setting the counter before the session lets the interstitial show at the finish. All
        // three answers are right (B, C, B for 101-103), so Correct: 3 proves the final submission
        // was scored too.
        learner.prefs.edit().putInt("sessions_since_last_inter", 3).commit()
        answer("B", "Question 2 of 3")
        answer("C", "Question 3 of 3")
        click("B")
        click("Submit")
        waitFor("Practice Complete")
        compose.onNodeWithText("Correct: 3").assertExists()
    }

    @Test
    fun aiHintShowsTheStandInHintAfterTheRewardedAd() {
        startPart1()
        waitFor("Question 1 of 3", substring = true)
        // The hint text comes from the server's ai-hint reply, which names one wrong option that
        // "can be ruled out".
        click("AI Hint")
        waitFor("can be ruled out", substring = true)
    }

    @Test
    fun dailyFreeLimitShowsTheLimitDialog() {
        // With the free limit lowered to 1 before practice starts, the first submitted answer
        // already brings up the limit dialog. Upgrade must then close it.
        learner.prefs.edit().putInt("max_free_questions_per_day", 1).commit()
        startPart1()
        waitFor("Question 1 of 3", substring = true)
        answer("B", "Daily limit reached")
        click("Upgrade")
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Daily limit reached").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun partWithNoQuestionsLeftShowsTheNoQuestionsDialog() {
        // The Study item must appear before package 1 is answered on the server. Practice then
        // finds no unanswered question in part 1, and Go Back returns to the parts screen.
        compose.waitUntil(60_000) { compose.onAllNodesWithText("Study").fetchSemanticsNodes().isNotEmpty() }
        learner.answerPackage(1)
        startPart1()
        waitFor("No Questions Available")
        click("Go Back")
        waitFor("Start Practice")
    }
}
