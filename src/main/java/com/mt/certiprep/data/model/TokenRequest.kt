/*
 * Wraps a single device token string in a one-field data class.
 */
package com.mt.certiprep.data.model

data class TokenRequest(
    val deviceToken: String,
)
