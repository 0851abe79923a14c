/*
 * Holds the splash screen's state as StateFlows: products, loading flag, progress, stage text and
 * error message. The screen's caller pushes values in through the setters and observes the
 * read-only flows. reloadData fetches the user's enrolled exams and, for the first exam, its
 * dashboard and study plan, then writes them into DataStoreManager's shared flows for other
 * screens. Failures set the error, stop loading and are rethrown to the caller. retry only resets
 * the flows to their initial values, so a new load must be started separately.
 */
package com.mt.certiprep.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.mt.certiprep.billing.BillingClientLifecycle
import com.mt.certiprep.data.model.StudyPlanModel
import com.mt.certiprep.data.model.request.TransactionRequest
import com.mt.certiprep.data.model.toExamCard
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.repository.IApiRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor(
    val apiRepository: IApiRepository,
    val billingClientLifecycle: BillingClientLifecycle,
    val sharedPreferences: AppSharedPreferences
) : ViewModel() {

    private val tag = "SplashViewModel"

    // Products StateFlow
    private val _products = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /**
     * Keyed the same way as the map passed to updateProducts; empty until that is called.
     */
    val products = _products.asStateFlow()

    // Loading StateFlow
    private val _isLoading = MutableStateFlow(true)
    val isLoading = _isLoading.asStateFlow()

    // Loading Progress StateFlow
    private val _loadingProgress = MutableStateFlow(0f)
    val loadingProgress = _loadingProgress.asStateFlow()

    // Loading Stage StateFlow
    private val _loadingStage = MutableStateFlow("Initializing...")
    val loadingStage = _loadingStage.asStateFlow()

    // Error StateFlow
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()

    init {
        Log.d(tag, "SplashViewModel initialized")
    }

    // Function to update products
    fun updateProducts(products: Map<String, ProductDetails>) {
        Log.d(tag, "Updating products: ${products.keys}")
        _products.value = products
    }

    // Function to update loading progress and stage
    fun updateLoadingProgress(progress: Float, stage: String) {
        Log.d(tag, "Loading progress: $progress, stage: $stage")
        _loadingProgress.value = progress
        _loadingStage.value = stage
    }

    // Function to set loading state
    fun setLoading(loading: Boolean) {
        Log.d(tag, "Setting loading: $loading")
        _isLoading.value = loading
    }

    // Function to set error message
    fun setError(message: String?) {
        Log.e(tag, "Setting error: $message")
        _errorMessage.value = message
        // An error always ends the loading state, so the screen stops showing progress once a
        // message is set.
        _isLoading.value = false // Stop loading on error
    }

    // Function to clear error message
    fun clearError() {
        _errorMessage.value = null
    }

    // Function to reload data
    suspend fun reloadData() {
        try {
            Log.d(tag, "Starting data reload...")
            _isLoading.value = true
            _errorMessage.value = null

            // Fetch enrolled exams
            val enrolledExamsResponse = apiRepository.getEnrolledExams()
            // A null data field is treated as no enrolled exams, which skips the detail loading
            // below and leaves dashboard and study plan data unchanged.
            val exams = enrolledExamsResponse.data ?: emptyList()
            Log.d(tag, "Loaded ${exams.size} exams")

            // Update DataStoreManager with enrolled exams
            DataStoreManager.enrolledExams.value = exams.map { it.toExamCard() }

            // Set default selected exam and load related data
            if (exams.isNotEmpty()) {
                // The first exam in the response order becomes the default selection; for example,
                // exams [A, B] load details only for A.
                val defaultExam = exams.first()
                val subjectId = defaultExam.subjectId
                Log.d(tag, "Loading details for subject: $subjectId")

                // Fetch dashboard details
                val dashboardResponse = apiRepository.getDashboardDetails(subjectId)
                DataStoreManager.dashboardData.value = dashboardResponse.data
                // The selected subject id is set only after the dashboard call succeeds, so a
                // failed dashboard call leaves the previous selection in place.
                DataStoreManager.selectedSubjectId.value = subjectId

                // Fetch study plan details
                val studyPlanResponse = apiRepository.getStudyPlanDetails(subjectId)
                // A null response body clears the shared study plan rather than keeping the old
                // one.
                DataStoreManager.studyPlanData.value = studyPlanResponse.data?.let {
                    StudyPlanModel.fromResponse(it)
                }
            }

            Log.d(tag, "Data reload completed successfully")
            _isLoading.value = false
        } catch (e: Exception) {
            // Rethrows the cancellation if this coroutine was cancelled, so a cancelled load is
            // not reported as an error message.
            currentCoroutineContext().ensureActive()
            Log.e(tag, "Error during data reload: ${e.message}", e)
            _errorMessage.value = "Failed to load data: ${e.message}"
            _isLoading.value = false
            // Rethrown so the caller can also react; the flows already show the failure.
            throw e
        }
    }
    /**
     * Only logs each request in a coroutine; nothing is sent or stored.
     */
    fun transaction(transactions: List<TransactionRequest>) {
        Log.d(tag, "Processing transactions: ${transactions.size}")
        viewModelScope.launch {
            try {
                transactions.forEachIndexed { index, transaction ->
                    Log.d(tag, "Transaction[$index]: $transaction")
                }
            } catch (e: Exception) {
                Log.e(tag, "Error processing transactions: ${e.message}", e)
            }
        }
    }


    // Function to reset the splash state for a retry
    fun retry() {
        // Resets progress to 0 and the stage to its initial text, matching the state a new
        // instance starts with.
        Log.d(tag, "Retrying splash operations")
        _errorMessage.value = null
        _isLoading.value = true
        _loadingProgress.value = 0f
        _loadingStage.value = "Initializing..."
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "SplashViewModel cleared")
    }
}
