/*
 * Immutable value holder for a user's profile, nesting BadgeResponse entries in its badges list.
 */
package com.mt.certiprep.dto.response

/**
 * Every field is non-nullable, so each must be supplied; badges may still be an empty list.
 */
data class UserProfileResponse(
    val id: String,
    val name: String,
    val email: String,
    val level: Int,
    val badges: List<BadgeResponse>,
    val accuracy: Double,
    val streakDays: Int,
    val subscriptionType: String,
    val studyHours: Double,
    val medals: Int,
    val weeklyStreak: Int,
    val levelName: String,
    val ranking: Int,
    val canClaimLevel: Boolean,
    val profileImage: String
)
