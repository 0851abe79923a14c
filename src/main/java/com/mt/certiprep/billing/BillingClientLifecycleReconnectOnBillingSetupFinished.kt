/*
 * Responds to a finished billing setup by querying the purchase history.
 */
package com.mt.certiprep.billing

suspend fun BillingClientLifecycle.reconnectOnBillingSetupFinished() {
    queryPurchaseHistory()
}
