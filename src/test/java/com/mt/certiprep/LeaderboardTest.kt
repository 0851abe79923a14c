/*
 * Runs the app through MainActivity against a local ApiServer and checks the leaderboard. It
 * covers ranking by server points and a level claim, adding and cancelling a race found by search,
 * editing the profile name and image, and the error dialogs shown when the server is down and then
 * unaware of the device. The rule order matters: the host sets up the server, certificate and
 * network, the learner rule seeds data through the API, and only then does the activity launch.
 */
package com.mt.certiprep

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * `leaderboard` reached from the dashboard's bottom bar, against the API stand-in. Before the app
 * starts, this device's learner is enrolled and has answered the six questions of parts 1 and 2
 * correctly (60 points: enough to claim level 2, fewer than every seeded learner).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class LeaderboardTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    /**
     * Order 1 places this setup after the host rule and before the activity starts. It records the
     * device id, enrols subject 1 and answers every question of parts 1 and 2 correctly.
     */
    @get:Rule(order = 1)
    val learner = object : ExternalResource() {
        override fun before() {
            device = host.deviceId()
            host.enrol(1)
            for (part in 1..2) host.answer(1, part)
        }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    private lateinit var device: String

    /**
     * Polls for up to 30 seconds and returns the first match. waitUntil throws on timeout, which
     * fails the test.
     */
    private fun waitFor(text: String): SemanticsNodeInteraction {
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodesWithText(text)[0]
    }

    private fun gone(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    private fun openLeaderboard() {
        // A longer wait, because the first screen has to finish starting before the dashboard
        // appears.
        compose.waitUntil(60_000) {
            compose.onAllNodesWithText("Leaderboard").fetchSemanticsNodes().isNotEmpty()
        }
        // Matches the icon's own description in the unmerged tree, not the merged node of its
        // parent.
        compose.onNodeWithContentDescription("Leaderboard", useUnmergedTree = true).performClick()
        // The claim button appearing is the sign that the leaderboard has loaded.
        waitFor("Claim Next Level")
    }

    /**
     * Gives the on-screen y of the first match, which is used to compare row order.
     */
    private fun top(text: String) = waitFor(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun rankingFollowsServerPointsAndLevelClaimRaisesLevel() {
        openLeaderboard()
        val me = "Learner ${host.server.userId(device)}"
        // Points: Alice 1584, Emeka 1288, Bruno 684, Chen 320, Daria 80, this learner 60.
        val order = listOf("Alice Nguyen", "Emeka Obi", "Bruno Silva", "Chen Wei", "Daria Kowalska").map { top(it) } +
            compose.onAllNodesWithText(me).fetchSemanticsNodes().maxOf { it.boundsInRoot.top }
        assertEquals(order.sorted(), order)

        // A free learner passes the interstitial stand-in, then the claim reloads the profile:
        // "Active Learner" then labels the card and the learner's row, not only its achievement.
        compose.onNodeWithText("Claim Next Level").performClick()
        // Waits for exactly three labels, which shows that the profile reload reached every place
        // the level is shown.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Active Learner").fetchSemanticsNodes().size == 3 }
        assertEquals(0, compose.onAllNodesWithText("Claim Next Level").fetchSemanticsNodes().size)
        // The server must record the raised level, not only the UI.
        assertEquals(2, host.server.level(device))
    }

    @Test
    fun searchAddsRaceShownInFriendsTabAndCancelRemovesIt() {
        openLeaderboard()
        compose.onNodeWithText("Race Friends").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("bru")
        compose.onNodeWithContentDescription("Search Users").performClick()
        waitFor("\ud83d\udd0d Search Results")
        waitFor("Bruno Silva")
        compose.onNodeWithText("Race").performClick()
        waitFor("Cancel Race")
        // The server now lists exactly one race opponent, user id 2.
        assertEquals(setOf(2L), host.server.raceUserIds(device))

        // Clearing the search reloads: the friends list now holds Bruno.
        compose.onNode(hasSetTextAction()).performTextClearance()
        gone("\ud83d\udd0d Search Results")
        waitFor("Bruno Silva")
        // Cancelling removes the row from the friends list and clears the server's race set.
        compose.onNodeWithText("Cancel Race").performClick()
        gone("Bruno Silva")
        assertEquals(emptySet<Long>(), host.server.raceUserIds(device))
    }

    @Test
    fun editedNameAndUploadedImageShowAfterReload() {
        openLeaderboard()
        compose.onNodeWithContentDescription("Edit Profile").performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextClearance()
        field.performTextInput("Quiz Master")
        compose.onNodeWithText("Choose Image").performClick()
        // A small file in the cache stands as the picked image.
        val image = File(compose.activity.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Choose Image launched a picker for a result, and RESULT_OK with the file's Uri answers
        // it.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitFor("Image Selected")
        compose.onNodeWithText("Save").performClick()
        waitFor("Quiz Master")
        // orEmpty treats a null URL as not yet uploaded, so the wait ends only once the server
        // stores one.
        compose.waitUntil(30_000) { host.server.profileImageUrl(device).orEmpty().isNotEmpty() }
    }

    @Test
    fun loadErrorsShowNetworkThenGenericDialog() {
        compose.waitUntil(60_000) {
            compose.onAllNodesWithText("Leaderboard").fetchSemanticsNodes().isNotEmpty()
        }
        // The port is kept so a new server can later bind the same address the app uses.
        val port = host.server.port()
        // With the server stopped, opening the leaderboard fails at the connection level.
        host.server.stop()
        compose.onNodeWithContentDescription("Leaderboard", useUnmergedTree = true).performClick()
        waitFor("Connection Error")

        // A fresh server on the same port no longer knows the device: a generic error.
        host.server = apistandin.ApiServer.start(port)
        // Retrying reaches the new server, which answers with an error, not a connection failure.
        compose.onNodeWithText("Try Again").performClick()
        waitFor("Oops! Something went wrong")
    }
}
