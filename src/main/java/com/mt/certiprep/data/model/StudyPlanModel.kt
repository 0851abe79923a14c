/*
 * Turns a StudyPlanResponse into the app's study plan model and adds a helper converting LocalDate
 * to java.util.Date.
 */
package com.mt.certiprep.data.model

import com.mt.certiprep.data.response.StudyPlanResponse
import java.util.Date
import java.time.LocalDate
import java.time.ZoneId

data class StudyPlanModel(
    val totalQuestions: Int,
    val completedQuestions: Int,
    val dailyTarget: Int,
    val startDate: Date?,
    val examDate: Date?,
    val progress: Float?,
    val foundationRecommendation: String,
    val practiceRecommendation: String,
    val masteryRecommendation: String
) {
    companion object {
        /**
         * Copies each response field unchanged under the same name, with no defaults or
         * validation.
         */
        fun fromResponse(response: StudyPlanResponse) = StudyPlanModel(
            totalQuestions = response.totalQuestions,
            completedQuestions = response.completedQuestions,
            dailyTarget = response.dailyTarget,
            startDate = response.startDate,
            examDate = response.examDate,
            progress = response.progress,
            foundationRecommendation = response.foundationRecommendation,
            practiceRecommendation = response.practiceRecommendation,
            masteryRecommendation = response.masteryRecommendation
        )
    }
}

fun LocalDate.toDate(): Date {
    // Uses midnight in the device's default zone, so the instant depends on that zone: in UTC+2 it
    // falls at 22:00 UTC the previous day.
    return Date.from(this.atStartOfDay(ZoneId.systemDefault()).toInstant())
}
