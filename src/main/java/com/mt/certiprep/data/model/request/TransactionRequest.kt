/*
 * Bundles a purchase's order, product, time and token, each nullable, with a required quantity.
 */
package com.mt.certiprep.data.model.request

data class TransactionRequest(
    val orderId:String?,
    val productId: String?,
    val purchaseTime: Long?,
    val purchaseToken: String?,
    val quantity: Int
)
