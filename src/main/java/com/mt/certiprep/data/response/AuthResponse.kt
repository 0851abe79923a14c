/*
 * All four fields default to null, so it can be built with none supplied.
 */
package com.mt.certiprep.data.response

data class AuthResponse(
    val userId: String?=null,
    val token: String?=null,
    val name: String?=null,
    val username: String?=null
)
