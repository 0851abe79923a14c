/*
 * Runs the splash-screen startup sequence on the splash view model: a login, then an exam list
 * fetch, then dashboard and study plan fetches for the first exam's subject. Results go into
 * shared DataStoreManager state and progress goes through updateLoadingProgress. dataLoading is
 * set false on every exit path: success, failed login or a thrown exception.
 */
package com.mt.certiprep.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.mt.certiprep.CertiPrepApplication
import com.mt.certiprep.data.model.StudyPlanModel
import com.mt.certiprep.data.model.toExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.request.LoginRequest
import com.mt.certiprep.data.response.dashboardDetailsResponse
import com.mt.certiprep.data.response.examsResponse
import com.mt.certiprep.data.response.loginResponse
import com.mt.certiprep.data.response.studyPlanResponse
import com.mt.certiprep.viewmodel.SplashViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun SplashViewModel.loadSplashData(tag: String, dataLoading: MutableState<Boolean>) {
    try {
        // Step 1: Login
        updateLoadingProgress(0.2f, "Connecting to server...")
        delay(500)
        val loginRequest = LoginRequest("default IP", "en", CertiPrepApplication.countryCode)
        // withTimeoutOrNull yields null after 10000 ms, which the check below treats like a failed
        // login.
        val loginResponse = withTimeoutOrNull(10000) { // 10 second timeout
            apiRepository.loginResponse(loginRequest)
        }
        // Only a failed login stops the sequence, while later fetch timeouts just leave null or
        // empty data.
        if (loginResponse?.success != true || loginResponse.data == null) {
            // The server message is only logged, and the user sees a fixed text.
            val errorMsg = loginResponse?.message ?: "Unknown login error"
            Log.e(tag, "Login failed: $errorMsg")
            setError("Connection failed. Please check your internet connection.")
            dataLoading.value = false
            return
        }

        // Step 2: Fetch Exams (for enrolledExams)
        updateLoadingProgress(0.5f, "Loading your courses...")
        delay(500)
        val examsResponse = withTimeoutOrNull(10000) { // 10 second timeout
            apiRepository.examsResponse()
        }

        // A timeout or missing data becomes an empty list, so enrolledExams is cleared rather than
        // left stale and step 3 is skipped.
        val exams = examsResponse?.data ?: emptyList()

        // Store exams in DataStoreManager
        DataStoreManager.enrolledExams.value = exams.map { examCardResponse ->
            examCardResponse.toExamCard()
        }

        // Step 3: Fetch additional data only if exams exist
        if (exams.isNotEmpty()) {
            updateLoadingProgress(0.8f, "Preparing dashboard...")
            delay(500)
            //Get first subject id
            val firstSubjectId = exams.first().subjectId



            // Fetch Dashboard Data
            val dashboardResponse = withTimeoutOrNull(10000) { // 10 second timeout
                // Only the first exam's subject is loaded, so for exams [A, B] the dashboard is
                // fetched for A's subjectId.
                apiRepository.dashboardDetailsResponse(firstSubjectId)
            }
            // This is written even when null, so a timed-out fetch clears any earlier dashboard
            // data.
            DataStoreManager.dashboardData.value = dashboardResponse?.data
            DataStoreManager.selectedSubjectId.value = firstSubjectId

            // Fetch Study Plan Data
            val studyPlanResponse = withTimeoutOrNull(10000) { // 10 second timeout
                apiRepository.studyPlanResponse(firstSubjectId)
            }
            DataStoreManager.studyPlanData.value = studyPlanResponse?.data?.let { StudyPlanModel.fromResponse(it) }
        }


        // Step 4: Complete loading
        updateLoadingProgress(1f, "Almost ready...")
        delay(800)

        // Data loading completed
        dataLoading.value = false
        Log.d(tag, "Data loading completed successfully")

    } catch (e: Exception) {
        // Any exception from the repository calls or the mappings ends here with the same message
        // as a failed login.
        Log.e(tag, "Data loading error: ${e.message}", e)
        setError("Connection failed. Please check your internet connection.")
        dataLoading.value = false
    }
}
