/*
 * Keeps one study plan in Compose state for the UI to read through studyPlan. createStudyPlan
 * replaces any plan with a new one at zero progress, and updateProgress changes only the progress
 * of the existing plan.
 */
package com.mt.certiprep.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.mt.certiprep.data.model.StudyPlan

class StudyPlanViewModel : ViewModel() {
    private val _studyPlan: MutableState<StudyPlan?> = mutableStateOf<StudyPlan?>(null)
    val studyPlan: State<StudyPlan?> = _studyPlan

    fun createStudyPlan(
        targetExams: Int,
        daysRemaining: Int,
        hoursPerDay: Float
    ) {
        // Integer division truncates, so 10 exams over 3 days gives a daily target of 3;
        // daysRemaining of 0 throws ArithmeticException.
        val dailyTarget = targetExams / daysRemaining
        _studyPlan.value = StudyPlan(
            targetExams = targetExams,
            daysRemaining = daysRemaining,
            hoursPerDay = hoursPerDay,
            dailyTarget = dailyTarget,
            currentProgress = 0.0f
        )
    }

    fun updateProgress(progress: Float) {
        // Does nothing when no plan has been created yet.
        _studyPlan.value = _studyPlan.value?.copy(currentProgress = progress)
    }
}
