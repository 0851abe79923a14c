/*
 * Describes a store product on sale with its period, price, image and display text.
 */
package com.mt.certiprep.data.model.subs

data class ProductSubs(
    val id: Int,
    val storeProductId: String,
    var descriptions: String,
    val periodType: String,
    val periodNumber: Int,
    val generationNumber: Int,
    val price: Float,
    val type: String,
    val imageUrl: String,
    val selling: Boolean,
    var textHighlight: String,
    var pricePerCreation: String? =null,
    val displayOrder: String? =null,
    val createdAt: String? =null,
    val updateAt: String? =null,
)
