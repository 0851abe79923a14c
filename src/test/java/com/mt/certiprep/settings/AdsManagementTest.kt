/*
 * Opens ads_management from settings as a free learner and checks the ad status. It then buys
 * premium through the billing library's test purchase and walks back. Once premium is owned, both
 * the ads screen and settings must drop their ad items.
 */
package com.mt.certiprep.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.android.billingclient.api.BillingClient
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** `ads_management` from settings: the learner's real ad state, free and then premium. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class AdsManagementTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = EnrolledLearner(host)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun adsOnForFreeLearnerOffOncePremium() {
        compose.openSettings()
        // As right after an interstitial: the cap holds the next one back.
        compose.activity.adsManager.resetInterstitialLimits()
        compose.onNodeWithText("Ads").performClick()
        compose.waitFor("Ads are on")
        // The interstitial count reads zero after the reset above.
        compose.waitFor("(0 so far)", substring = true)
        compose.onNodeWithText("Remove ads with Premium").performClick()
        compose.waitFor("Premium Subscription")

        // Adding an owned monthly subscription while the subscription screen is open is what
        // brings up its success message.
        BillingClient.addOwnedPurchaseForTest("product_monthly_1_3_99usd", BillingClient.ProductType.SUBS)
        compose.waitFor("Purchase Successful!")
        // Back leads to the ads screen, which now shows the premium state.
        pressBack()
        compose.waitFor("Ads are off")
        compose.onNodeWithText("Remove ads with Premium").assertDoesNotExist()
        pressBack()
        compose.waitFor("Manage Premium")
        // For a premium learner, the settings screen no longer lists Advertisement.
        compose.onNodeWithText("Advertisement").assertDoesNotExist()
    }
}
