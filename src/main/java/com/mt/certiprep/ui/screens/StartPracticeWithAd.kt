/*
 * Asks the view model to start a study for the package's subject; on success it stores the chosen
 * subject, logs a start event and navigates to a practice route built from the package id, study
 * id, question count and review flag. Errors are reported in a coroutine launched in the given
 * scope, so the suspending snackbar can be shown from the plain callback.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.PackageProgressModel
import com.mt.certiprep.data.repository.DataStoreManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts a study for the package and opens the practice screen once it has an id.
 */
fun startPracticeWithAd(
    viewModel: SubjectSelectionViewModel,
    pkg: PackageProgressModel,
    adsManager: AdsManager,
    navController: NavController,
    currentPackageId: MutableState<Int?>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
) {
    // The subject is saved before the id check, so a response without an id still saves it but
    // neither logs nor navigates.
    viewModel.startStudy(
        subjectId = pkg.subjectId,
        onSuccess = { studyResponse ->
            DataStoreManager.selectedSubjectId.value = pkg.subjectId

            studyResponse.id?.let { studyId ->
                val totalQuestions = pkg.totalQuestions
                val isReviewMode = false
                adsManager.analytics.logEvent("start_practice") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("package_id", currentPackageId.value.toString())
                    param("subject_id", pkg.subjectId.toString())
                    param("study_id", studyId.toString())
                    param("total_questions", totalQuestions.toString())
                    param("is_review_mode", isReviewMode.toString())
                }
                // For example, package 3, study 42 and 20 questions give practice/3/42/20/false; a
                // null package id puts "null" in the first segment.
                navController.navigate(
                    "practice/${currentPackageId.value}/$studyId/$totalQuestions/$isReviewMode"
                )
            }
        },
        onError = { msg ->
            scope.launch {
                startStudyFailureReport(snackbarHostState, msg, adsManager, currentPackageId)
            }
        }
    )
}
