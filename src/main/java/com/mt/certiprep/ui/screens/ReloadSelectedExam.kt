package com.mt.certiprep.ui.screens

import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.ui.viewmodels.DashboardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * ReloadSelectedExam
 *
 * A CoroutineScope lambda that reloads dashboard data for the currently selected exam as a retry.
 */
internal class ReloadSelectedExam(
    private val selectedExamId: MutableState<Long>,              // Currently selected exam ID
    private val viewModel: DashboardViewModel,                  // ViewModel for data operations
    private val analytics: FirebaseAnalytics,                   // Firebase Analytics instance
    private val crashlytics: FirebaseCrashlytics,               // Crashlytics instance
    private val errorMessage: MutableState<String>,             // Error message state
    private val isLoading: MutableState<Boolean>,               // Loading state
    private val retryCount: MutableState<Int>,                  // Retry count state
    private val userDeviceId: String?                           // User's device ID for analytics
) : suspend (CoroutineScope) -> Unit {
    /**
     * The receiver scope is not used; the reload runs in whatever coroutine invokes this lambda.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The exam ID is read from the state at invocation time, so a retry reloads whichever exam
        // is selected then, not when the lambda was created.
        loadDashboardData(
            viewModel = viewModel,                    // ViewModel for data operations
            analytics = analytics,                    // Firebase Analytics instance
            crashlytics = crashlytics,                // Crashlytics instance
            errorMessage = errorMessage,              // Error message state
            isLoading = isLoading,                    // Loading state
            retryCount = retryCount,                  // Retry count state
            userDeviceId = userDeviceId,             // User's device ID for analytics
            availableExamId = selectedExamId.value,  // Currently selected exam ID
            isRetry = true                           // This is a retry operation
        )
    }
}
