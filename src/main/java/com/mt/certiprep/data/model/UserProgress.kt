/*
 * Summarises a user's study progress as four immutable counters and averages.
 */
package com.mt.certiprep.data.model

data class UserProgress(
    val completedExams: Int,
    val totalTimeStudied: Long,
    val averageScore: Float,
    val currentStreak: Int
)
