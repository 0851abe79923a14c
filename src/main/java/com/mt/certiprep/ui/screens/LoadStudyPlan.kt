/*
 * Fetches the study plan for the selected subject id and publishes it through DataStoreManager.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.runtime.MutableState

import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.viewmodels.StudyPlanViewModel

internal suspend fun loadStudyPlan(
    viewModel: StudyPlanViewModel,
    selectedSubjectId: MutableState<Long>,
    isLoading: MutableState<Boolean>
) {
    val response = viewModel.getStudyPlanFromApi(selectedSubjectId.value)
    DataStoreManager.studyPlanData.value = response
    // This runs only after the store is written, so if the fetch throws, the flag stays true.
    isLoading.value = false
}
