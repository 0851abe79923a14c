/*
 * Robolectric Compose tests of the parts screen reached from the Study item. The host rule starts
 * first, then the learner rule enrols the device, and the activity launches last. The tests cover
 * starting practice, reviewing part 1, unlocking part 2 with a rewarded ad and the premium-only
 * dialog of part 5. A further test makes the start request fail and expects a snackbar. Checks
 * read the server's study and answer records for the device and the app's shared preferences.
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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * `subject_selection` reached through the bottom bar's Study item, for a free learner enrolled in
 * subject 1: the app shows five parts of three questions; part 1 is selected and open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SubjectSelectionScreenTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = PracticeStandIn(host)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Opening the parts is done once Part 5 shows, because the five parts must be listed before
     * any of them is clicked.
     */
    private fun openParts() {
        compose.waitUntil(60_000) {
            compose.onAllNodesWithText("Study").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Study").performClick()
        waitFor("Part 5")
    }

    @Test
    fun startPracticeShowsInterstitialThenOpensTheNewStudy() {
        openParts()
        compose.onNodeWithText("Start Practice").performClick()
        waitFor("Question 1 of 3", substring = true)
        // The interstitial stand-in was shown and dismissed (its dismissal restarts the cap).
        assertTrue(learner.prefs.getLong("last_interstitial_shown", 0) > 0)

        // The route carried the stand-in's new study id and part 1: the answer is saved under them.
        val studyId = learner.server.studyIds(learner.device).single()
        // B is the right option of question 101. This is the first and only answer so far, which
        // is why single() below holds.
        compose.onNodeWithText("B").performClick()
        compose.onNodeWithText("Submit").performClick()
        waitFor("Question 2 of 3", substring = true)
        val saved = learner.server.savedAnswers(learner.device).single()
        assertEquals(studyId, saved.studyId())
        assertEquals(1, saved.packageId())
    }

    @Test
    fun reviewAfterAnsweringOpensReviewMode() {
        openParts()
        compose.onNodeWithText("Start Practice").performClick()
        waitFor("Question 1 of 3", substring = true)
        compose.onNodeWithText("B").performClick()
        compose.onNodeWithText("Submit").performClick()
        waitFor("Question 2 of 3", substring = true)
        // Leaves practice through the top bar's Back button, found by its content description.
        compose.onNodeWithContentDescription("Back").performClick()

        // Back on the parts, reloaded: part 1 has one answer, so it offers Review.
        waitFor("1/3")
        compose.onNodeWithText("Review").performClick()
        waitFor("(your answer)", substring = true)
        // Review counts only answered questions: one right answer gives Correct: 1 and Wrong: 0.
        compose.onNodeWithText("Correct: 1").assertExists()
        compose.onNodeWithText("Wrong: 0").assertExists()
    }

    @Test
    fun lockedPartOpensUnlockDialogAndRewardedAdUnlocksIt() {
        openParts()
        // Clicking a locked part shows the locked notice. Its unlock button then opens the dialog
        // that offers the rewarded ad.
        compose.onNodeWithText("Part 2").performClick()
        waitFor("Package is locked")
        compose.onNodeWithText("Unlock Part 2").performClick()
        compose.onNodeWithText("Watch Ad").performClick()
        waitFor("Start Practice")
        // After the ad, part 2 offers Start Practice and no unlock button is left.
        assertEquals(0, compose.onAllNodesWithText("Unlock Part 2").fetchSemanticsNodes().size)
    }

    @Test
    fun upgradeFromUnlockDialogGoesToSubscription() {
        openParts()
        compose.onNodeWithText("Part 5").performClick()
        compose.onNodeWithText("Unlock Part 5").performClick()
        // Part 5 is the premium part: the dialog offers only the subscription.
        waitFor("This is premium exclusive content")
        assertEquals(0, compose.onAllNodesWithText("Watch Ad").fetchSemanticsNodes().size)
        compose.onNodeWithText("Upgrade to Premium").performClick()
        // Waiting for Part 5 to disappear shows that Upgrade left the parts screen.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Part 5").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun startErrorShowsTheSnackbar() {
        openParts()
        // With the server stopped, Start Practice must fail with a "Network error" snackbar. The
        // Start Practice button stays on screen afterwards.
        learner.server.stop()
        compose.onNodeWithText("Start Practice").performClick()
        waitFor("Network error", substring = true)
        compose.onNodeWithText("Start Practice").assertExists()
    }
}
