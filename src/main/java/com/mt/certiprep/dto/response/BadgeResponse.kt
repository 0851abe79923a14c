/*
 * Immutable value holder for one badge; color, description and type may be null.
 */
package com.mt.certiprep.dto.response

data class BadgeResponse(
    val id: Int,
    val name: String,
    val icon: String,
    val color: String?,
    val description: String?,
    val quantity: Int,
    val type: String?,
    val unlocked: Boolean
)
