/*
 * Tells the user in a snackbar that no ad is available and practice will go ahead, logs that
 * choice, then starts a study for the package's subject. On success it saves the subject, logs a
 * no-ad start event and navigates to the practice route; on error it launches the shared failure
 * report in the given scope.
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
 * Starts a practice session without ad.
 */
suspend fun startPracticeWithoutAd(
    snackbarHostState: SnackbarHostState,
    adsManager: AdsManager,
    viewModel: SubjectSelectionViewModel,
    pkg: PackageProgressModel,
    currentPackageId: MutableState<Int?>,
    navController: NavController,
    scope: CoroutineScope
) {
    // showSnackbar suspends until the message is dismissed or times out, so the event and study
    // request below wait for it.
    snackbarHostState.showSnackbar(
        message = "Ad not available. Allowing practice anyway."
    )

    adsManager.analytics.logEvent("ad_dismissed_continue") {
        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        param("package_id", currentPackageId.value.toString())
    }

    // If the response has no study id, the subject is still saved, but nothing is logged and the
    // screen does not change.
    viewModel.startStudy(
        subjectId = pkg.subjectId,
        onSuccess = { studyResponse ->
            DataStoreManager.selectedSubjectId.value = pkg.subjectId

            studyResponse.id?.let { studyId ->
                val totalQuestions = pkg.totalQuestions
                val isReviewMode = false
                adsManager.analytics.logEvent("start_practice_no_ad") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("package_id", currentPackageId.value.toString())
                    param("subject_id", pkg.subjectId.toString())
                    param("study_id", studyId.toString())
                    param("total_questions", totalQuestions.toString())
                    param("is_review_mode", isReviewMode.toString())
                }
                navController.navigate(
                    "practice/${currentPackageId.value}/$studyId/$totalQuestions/$isReviewMode"
                )
            }
        },
        onError = { msg ->
            scope.launch {
                // The error callback is not suspending, so the report, which shows a snackbar,
                // runs in a new coroutine.
                reportStartStudyFailure(snackbarHostState, msg, adsManager, currentPackageId)
            }
        }
    )
}
