/*
 * Launches MainActivity through ActivityScenario under AppHostRule. Each test first shapes the API
 * server or the billing library, then starts the app and waits for the screen the splash leads to.
 * Shown ads are counted from Robolectric's captured FirebaseAnalytics log lines rather than from
 * any ad view.
 */
package com.mt.certiprep

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import apistandin.ApiServer
import com.android.billingclient.api.BillingClient
import com.mt.certiprep.data.request.LoginRequest
import com.mt.certiprep.data.request.StudyPlanRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The start: CertiPrepApplication and MainActivity, the splash and where it leads. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Counts captured FirebaseAnalytics messages that mention both ad_show and app_open, one for
     * each app-open ad shown.
     */
    private fun appOpenAdsShown() = ShadowLog.getLogsForTag("FirebaseAnalytics")
        .count { it.msg.contains("ad_show") && it.msg.contains("app_open") }

    @Test
    fun newDeviceIsAskedToChooseASubjectAfterTheAppOpenAd() {
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Choose your subject")
        compose.onNodeWithText("AWS Cloud Practitioner").assertExists()
        assertEquals(1, appOpenAdsShown())
        // The splash's start-up must have logged this device in on the server, which gives the
        // device a user id.
        assertTrue(host.server.userId(host.deviceId()) != null)
    }

    @Test
    fun enrolledPremiumDeviceLandsOnTheDashboardWithoutAds() {
        // Logs in and enrols through the API before launch, so the app finds the device already
        // enrolled in this subject.
        val subject = runBlocking {
            val api = host.api()
            api.login(LoginRequest())
            api.getAllSubjectsForEnroll().data!!.first { it.subjectName == "AWS Cloud Practitioner" }
                .also { api.registerStudyPlan(StudyPlanRequest(subjectId = it.subjectId)) }
        }
        // An owned yearly subscription makes the learner premium, and the test then expects no
        // app-open ad.
        BillingClient.addOwnedPurchaseForTest("product_yearly_1_29_99usd", BillingClient.ProductType.SUBS)
        ActivityScenario.launch(MainActivity::class.java)
        waitFor(subject.subjectName)
        assertTrue(compose.onAllNodesWithText("Choose your subject").fetchSemanticsNodes().isEmpty())
        assertEquals(0, appOpenAdsShown())
    }

    @Test
    fun serverDownShowsTheErrorAndTryAgainRetries() {
        // The port is kept so that the restarted server listens where the app already points.
        val port = host.server.port()
        host.server.stop()
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Try Again")
        // The new server replaces host.server, so the later userId call reads the running
        // instance.
        host.server = ApiServer.start(port)
        compose.onNodeWithText("Try Again").performClick()
        waitFor("Choose your subject")
        assertFalse(host.server.userId(host.deviceId()) == null)
    }
}
