/*
 * Polls the billing client's ready flag from a coroutine and returns true once the flag is set.
 */
package com.mt.certiprep.ui.screens

import android.util.Log
import com.mt.certiprep.billing.BillingClientLifecycle
import kotlinx.coroutines.delay

internal suspend fun waitUntilReady(billingClientLifecycle: BillingClientLifecycle, tag: String): Boolean {
    // Wait until billing client is ready
    while (!billingClientLifecycle.billingClientReady.value) {
        Log.d(tag, "Waiting for billing client to be ready...")
        // There is no timeout, so if the flag never turns true this never returns.
        delay(500)
    }
    Log.d(tag, "Billing client reconnected successfully")
    return true
}
