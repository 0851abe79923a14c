/*
 * Carries one store purchase to savePurchaseHistory; only orderId may be null.
 */
package com.mt.certiprep.data.request

data class PurchaseHistoryRequest(
    val userId: String,
    val productId: String,
    val planName: String,
    val purchaseState: String,
    val purchaseToken: String,
    val orderId: String?,
    val price: String,
    val currency: String
)
