/*
 * Holds a user's profile, study statistics, earned badges and subscription tier in one immutable
 * record.
 */
package com.mt.certiprep.data.model

import com.mt.certiprep.ui.screens.Badge

data class User(
    val id: String,
    val name: String,
    val email: String,
    val level: Int,
    val badges: List<Badge>,
    val completedExams: Int,
    val accuracy: Float,
    val streakDays: Int,
    val subscriptionType: SubscriptionType,
)
