/*
 * Holds a subject's study-plan status: question counts, daily target, optional dates and progress,
 * and three recommendation texts. A suspend extension on IApiRepository fetches it by subject id.
 */
package com.mt.certiprep.data.response

import java.util.Date
import com.mt.certiprep.data.repository.IApiRepository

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

suspend fun IApiRepository.studyPlanResponse(
    subjectId: Long
): BaseResponse<StudyPlanResponse> {
    /**
     * Passes the result of getStudyPlanDetails through unchanged, so errors and suspension come
     * from that call.
     */
    return getStudyPlanDetails(subjectId)
}
