package com.mt.certiprep.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.components.ExamCardsSection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnimatedVisibilityScope.ExamCardsContent(
    analytics: FirebaseAnalytics,
    scope: CoroutineScope,
    enrolledExamsState: MutableState<List<ExamCard>>,
    selectedSubjectIdState: MutableState<Long>
) {
    // Delegated reads subscribe this composable to both states, so a change to either recomposes
    // the section.
    val enrolledExams by enrolledExamsState
    val selectedSubjectId by selectedSubjectIdState

    // Logs the selection and stores the chosen exam id
    val onSelectExam: (Long) -> Unit = remember(analytics, scope) {
        { newId: Long ->
            analytics.logEvent("select_exam") { param("exam_id", newId.toString()) }
            // The stored id is the card's subject id, written in a coroutine on the caller's scope;
            // this function never writes selectedSubjectIdState itself.
            scope.launch { DataStoreManager.selectedSubjectId.value = enrolledExams.first { it.id == newId }.subjectId }
        }
    }
    ExamCardsSection(
        examCards = enrolledExams,
        selectedExamId = enrolledExams.firstOrNull { it.subjectId == selectedSubjectId }?.id ?: -1L,
        onExamSelected = onSelectExam
    )
}
