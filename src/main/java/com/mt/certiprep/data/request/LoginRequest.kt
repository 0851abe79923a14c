package com.mt.certiprep.data.request

/**
 * Matches: { "ipAddress": "...", "language": "...", "countryCode": "..." }
 */
data class LoginRequest(
    val ipAddress: String? = null,
    val language: String? = null,
    val countryCode: String? = null
)
