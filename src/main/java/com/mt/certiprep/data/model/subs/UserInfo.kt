/*
 * Holds a user's name, email and optional profile image, each with a default.
 */
package com.mt.certiprep.data.model.subs

data class UserInfo(
    val name: String = "",
    val email: String = "",
    val profileImage: String? = null
)
