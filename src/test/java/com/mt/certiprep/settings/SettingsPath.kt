package com.mt.certiprep.settings

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.mt.certiprep.AppHostRule
import org.junit.rules.ExternalResource

/** Before the app starts, this device's learner is enrolled in subject 1, so the splash leads to the dashboard. */
class EnrolledLearner(private val host: AppHostRule) : ExternalResource() {
    /**
     * Enrols before MainActivity launches, so the first load already has subject 1.
     */
    override fun before() = host.enrol(1)
}

/**
 * Returns the first match, because the same text can label several nodes.
 */
fun AndroidComposeTestRule<*, *>.waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    waitUntil(30_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodesWithText(text, substring)[0]
}

/** From the dashboard, the bottom bar's Settings item. */
fun AndroidComposeTestRule<*, *>.openSettings() {
    // 60 seconds covers the splash; the "Settings" text marks the bottom bar.
    waitUntil(60_000) { onAllNodesWithText("Settings").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText("Settings").performClick()
    // "Manage Premium" shows that settings has loaded.
    waitFor("Manage Premium")
}
