package com.mt.certiprep.ui.screens

// User data class for leaderboard
data class LeaderboardUser(
    val ranking: Int,
    val medals: Int,
    val studyHours: Double,
    val name: String,
    val avatar: String,
    val points: Int,
    val level: LearnerLevel,
    val levelNumber: Int,
    val isCurrentUser: Boolean = false,
    val isFriend: Boolean = false,
    val id: String? = null,
    val profileImage: String? = null
)
