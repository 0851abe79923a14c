/*
 * Shows the enrolled exam cards and handles choosing one. The chosen exam id is stored, and its
 * subject is looked up in the same list and published to DataStoreManager. The view model then
 * loads that exam's packages, and a select_exam analytics event is logged.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.components.ExamCardsSection

internal class SubjectSelectionExamCards(
    private val viewModel: SubjectSelectionViewModel,
    private val adsManager: AdsManager,
    private val enrolledExams: MutableState<List<ExamCard>>,
    private val selectedExamId: MutableState<Long?>
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // -1L stands for no selection here. For an examId absent from enrolledExams, subjectId
        // falls back to 0L, which is then stored, passed to loadPackagesForExam and logged.
        ExamCardsSection(
            examCards = enrolledExams.value,
            selectedExamId = selectedExamId.value ?: -1L,
            onExamSelected = { examId ->
                selectedExamId.value = examId
                val subjectId = enrolledExams.value
                    .firstOrNull { it.id == examId }
                    ?.subjectId ?: 0L
                DataStoreManager.selectedSubjectId.value = subjectId
                viewModel.loadPackagesForExam(examId, subjectId)
                val builder = ParametersBuilder()
                builder.param(
                    "user_device_id",
                    adsManager.sharedPrefs.userDeviceId ?: "unknown"
                )
                builder.param("exam_id", examId.toString())
                builder.param("subject_id", subjectId.toString())
                adsManager.analytics.logEvent("select_exam", builder.bundle)
            }
        )
    }
}
