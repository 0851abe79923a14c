/*
 * Immutable value for one user's profile stats; the data class supplies equality and copy, and
 * only profileImage may be null.
 */
package com.mt.certiprep.ui.screens

data class UserProfile(
    val id: Long,
    val name: String,
    val avatar: String,
    val level: LearnerLevel,
    val levelNumber: Int,
    val points: Int,
    val medals: Int,
    val studyHours: Double,
    val accuracy: Double,
    val weeklyStreak: Int,
    val ranking: Int,
    val canClaimLevel: Boolean,
    val profileImage: String?
)
