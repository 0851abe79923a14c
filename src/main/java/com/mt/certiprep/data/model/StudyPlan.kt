/*
 * Holds study plan figures: whole-number counts plus fractional hours per day and progress.
 */
package com.mt.certiprep.data.model

data class StudyPlan(
    val targetExams: Int,
    val daysRemaining: Int,
    val hoursPerDay: Float,
    val dailyTarget: Int,
    val currentProgress: Float
)
