/*
 * Holds process-wide Compose state for enrolled exams, the selected subject id, dashboard details
 * and the study plan. Composables that read these values recompose when they change. The values
 * keep their state until they are reassigned or the process restarts, and the subject id stays -1L
 * until one is set.
 */
package com.mt.certiprep.data.repository

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.data.model.StudyPlanModel
import com.mt.certiprep.data.response.DashboardDetailResponse

object DataStoreManager {
    val enrolledExams: MutableState<List<ExamCard>> = mutableStateOf<List<ExamCard>>(emptyList())
    val selectedSubjectId: MutableState<Long> = mutableStateOf<Long>(-1L)
    val dashboardData: MutableState<DashboardDetailResponse?> = mutableStateOf<DashboardDetailResponse?>(null)
    val studyPlanData: MutableState<StudyPlanModel?> = mutableStateOf<StudyPlanModel?>(null)
}
