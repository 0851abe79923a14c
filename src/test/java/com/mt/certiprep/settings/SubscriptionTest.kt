/*
 * Opens the subscription screen from settings and checks the plans and prices offered by the
 * billing library's test store. It first taps Continue with no owned purchase and expects nothing
 * to be bought. It then adds an owned yearly purchase and checks the success text and the record
 * the app posts to the API server, field by field. Finally it checks the ads manager's premium
 * flag and the transaction kept in shared preferences.
 */
package com.mt.certiprep.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.android.billingclient.api.BillingClient
import com.mt.certiprep.AppHostRule
import com.mt.certiprep.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** `subscription` from settings: the store stand-in's plans, bought only once the store owns a purchase. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SubscriptionTest {
    @get:Rule(order = 0)
    val host = AppHostRule()

    @get:Rule(order = 1)
    val learner = EnrolledLearner(host)

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun plansFromTheStoreAndPremiumOnlyWhenOwned() {
        compose.openSettings()
        compose.onNodeWithText("Manage Premium").performClick()
        // Each plan name and price must appear on screen. waitFor checks them one by one, in any
        // order.
        listOf("Monthly", "\$3.99", "Quarterly", "\$9.99", "Yearly", "\$29.99").forEach { compose.waitFor(it) }

        // The unpaid store buys nothing: the learner stays free and nothing is saved.
        compose.waitFor("Continue").performClick()
        // Continue is still there after the tap, so the screen stayed where it was.
        compose.waitFor("Continue")
        compose.onNodeWithText("Purchase Successful!").assertDoesNotExist()
        assertFalse(compose.activity.sharedPrefs.boughtPremium)
        assertTrue(host.server.purchaseHistories(host.deviceId()).isEmpty())

        // The returned purchase supplies the token and order id that the saved record must repeat.
        val purchase = BillingClient.addOwnedPurchaseForTest("product_yearly_1_29_99usd", BillingClient.ProductType.SUBS)
        compose.waitFor("Purchase Successful!")
        compose.waitFor("Yearly Plan Activated", substring = true)
        // The record reaches the server asynchronously, so this polls until it arrives before
        // reading it.
        compose.waitUntil(30_000) { host.server.purchaseHistories(host.deviceId()).isNotEmpty() }
        // single() requires exactly one history entry for the one purchase.
        val saved = host.server.purchaseHistories(host.deviceId()).single()
        assertEquals(
            listOf("product_yearly_1_29_99usd", "Yearly Plan", "PURCHASED", purchase.purchaseToken, purchase.orderId, "\$29.99", "USD"),
            listOf(saved.productId(), saved.planName(), saved.purchaseState(), saved.purchaseToken(), saved.orderId(), saved.price(), saved.currency())
        )
        assertTrue(compose.activity.adsManager.boughtPremium)
        assertEquals(purchase.orderId, compose.activity.sharedPrefs.listTransaction.single().orderId)
    }
}
