package com.mt.certiprep.data.response

import java.util.Date

/**
 * Study plan status response
 */
data class StudyPlanResponse(
    val totalQuestions: Int,
    val completedQuestions: Int,
    val dailyTarget: Int,
    val startDate: Date?,
    val examDate: Date?,
    val progress: Float?,
    val foundationRecommendation: String,
    val practiceRecommendation: String,
    val masteryRecommendation: String
)
