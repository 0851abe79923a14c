/*
 * Fetches the enrolled exams through the view model and publishes them as exam cards in
 * DataStoreManager.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.data.model.toExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.viewmodels.StudyPlanViewModel

internal suspend fun loadEnrolledExams(viewModel: StudyPlanViewModel) {
    // A null API result stores an empty list.
    DataStoreManager.enrolledExams.value = viewModel.getEnrolledExamsFromApi()?.map { it.toExamCard() } ?: emptyList()
}
