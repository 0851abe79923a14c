/*
 * Taps each settings item in turn as a free learner and checks where it leads. In-app screens are
 * confirmed by their text and left with Back. The two links are confirmed from the intents
 * Robolectric records, so no page opens. Go Premium is checked only for leaving the learner free.
 */
package com.mt.certiprep.settings

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** `settings` reached from the dashboard's bottom bar by a free learner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SettingsTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = EnrolledLearner(host)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun itemsLeadWhereTheySay() {
        compose.openSettings()
        // Advertisement is listed for a free learner. AdsManagementTest checks that it goes away
        // once premium is owned.
        compose.waitFor("Advertisement")

        compose.onNodeWithText("Manage Premium").performClick()
        compose.waitFor("Premium Subscription")
        pressBack()
        compose.onNodeWithText("Login").performClick()
        compose.waitFor("No account yet? Register")
        pressBack()

        compose.onNodeWithText("Privacy Policy").performClick()
        // nextStartedActivity takes the recorded intent off the queue, so each link check reads
        // its own intent.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the page name at the end of the address is checked.
        assertTrue(intent.dataString!!.endsWith("/PrivacyPolicy.html"))
        compose.onNodeWithText("AWS Marketplace").performClick()
        assertEquals("https://marketplace.example/listing", shadowOf(compose.activity).nextStartedActivity.dataString)

        // Go Premium starts the store's purchase flow, which buys nothing.
        compose.onNodeWithText("Go Premium").performClick()
        compose.waitForIdle()
        // After the purchase flow the learner is still not premium, and the button is still shown.
        assertFalse(compose.activity.adsManager.boughtPremium)
        compose.onNodeWithText("Go Premium").assertExists()
    }
}
