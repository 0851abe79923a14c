/*
 * Body for saving or registering a study plan; counts default to 0, other fields null.
 */
package com.mt.certiprep.data.request

data class StudyPlanRequest(
    val totalQuestions: Int = 0,
    val completedQuestions: Int = 0,
    val dailyTarget: Int = 0,
    val startDate: String? = null,
    val examDate: String? = null,
    val subjectId: Long? = null
)
