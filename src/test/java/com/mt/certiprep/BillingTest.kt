/*
 * Checks the app's BillingClientLifecycle using the BillingClient test hooks. Before any purchase,
 * three products have details and premium is off in both the preferences and the LiveData. After
 * the store reports an owned subscription and the main looper is drained, both flags turn on and
 * exactly one transaction is recorded.
 */
package com.mt.certiprep

import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.mt.certiprep.data.preferences.AppSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The app's own billing code (BillingClientLifecycle, started by CertiPrepApplication) against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @get:Rule
    val host = AppHostRule()

    @Test
    fun freeUntilThePurchaseIsOwned() {
        val app = ApplicationProvider.getApplicationContext<CertiPrepApplication>()
        val billing = app.billingClientLifecycle
        val prefs = AppSharedPreferences(app)
        assertTrue(billing.isReady())
        // Store callbacks are posted to the main looper, so it is drained before the product
        // details are read.
        billing.reconnect()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, billing.productsWithProductDetails.value!!.size)
        assertFalse(prefs.boughtPremium)
        assertFalse(billing.wasBoughtLiveData.value!!)

        // Simulates a purchase made on the store side. Idling the looper delivers the update to
        // the app's listener.
        BillingClient.addOwnedPurchaseForTest("product_monthly_1_3_99usd", BillingClient.ProductType.SUBS)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.boughtPremium)
        assertTrue(billing.wasBoughtLiveData.value!!)
        assertEquals("product_monthly_1_3_99usd", prefs.listTransaction.single().productId)
    }
}
