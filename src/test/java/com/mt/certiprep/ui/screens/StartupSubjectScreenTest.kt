/*
 * Robolectric Compose tests for a device that is not yet enrolled, so MainActivity opens on the
 * subject chooser. The first test checks that Start Learning follows the selection, then that
 * enrolment shows on the server and in DataStoreManager. The second test removes network
 * capabilities first and checks that the screen stays and nothing is enrolled.
 */
package com.mt.certiprep.ui.screens

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import com.mt.certiprep.data.repository.DataStoreManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A new device, started as a user starts the app against the API stand-in, is sent to
 * startup_subject and enrols there.
 */
@RunWith(RobolectricTestRunner::class)
class StartupSubjectScreenTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Waits up to 60 seconds for an exact text match, long enough for startup and the subject list
     * to load.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun newDeviceChoosesASubjectEnrolsAndLandsOnTheDashboard() {
        waitForText("Choose your subject")
        waitForText("CompTIA Security+")
        val start = compose.onNodeWithText("Start Learning")
        // Start Learning stays disabled until a subject is selected.
        start.assertIsNotEnabled()
        // A second tap on the selected subject clears the selection.
        compose.onNodeWithText("CompTIA Security+").performClick()
        start.assertIsEnabled()
        compose.onNodeWithText("CompTIA Security+").performClick()
        start.assertIsNotEnabled()
        // The third tap selects the subject again, so Start Learning is enabled when it is
        // clicked.
        compose.onNodeWithText("CompTIA Security+").performClick()
        start.performClick()

        // "Questions" appearing marks arrival on the dashboard. By then the server holds exactly
        // subject 1 for this device, and the local selected subject and enrolled exam list both
        // show subject 1 as well.
        waitForText("Questions")
        assertEquals(setOf(1L), host.server.enrolledSubjectIds(host.deviceId()))
        assertEquals(1L, DataStoreManager.selectedSubjectId.value)
        assertEquals(listOf(1L), DataStoreManager.enrolledExams.value.map { it.subjectId })
    }

    @Test
    fun enrolmentErrorShowsTheSnackbarAndStays() {
        waitForText("CompTIA Security+")
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network gets a capabilities object with none set, so the connection offers no
        // capabilities to the app. The empty enrolment set asserted below shows the request never
        // enrolled anything.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())

        compose.onNodeWithText("CompTIA Security+").performClick()
        compose.onNodeWithText("Start Learning").performClick()

        // The snackbar is detected through its Dismiss action's content description, within 10
        // seconds.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasContentDescription("Dismiss")).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Choose your subject").assertExists()
        assertEquals(emptySet<Long>(), host.server.enrolledSubjectIds(host.deviceId()))
    }
}
