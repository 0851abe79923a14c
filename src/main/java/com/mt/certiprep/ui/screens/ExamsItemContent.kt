package com.mt.certiprep.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.components.ExamCardsSection
import com.mt.certiprep.ui.viewmodels.DashboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content for a single LazyColumn item: the exam card row, which reloads the dashboard when a
 * different card is chosen.
 */
internal class ExamsItemContent(
    private val enrolledExams: MutableState<List<ExamCard>>,     // List of enrolled exams
    private val analytics: FirebaseAnalytics,                    // Firebase Analytics instance
    private val userDeviceId: String?,                           // User's device ID for analytics
    private val crashlytics: FirebaseCrashlytics,                // Firebase Crashlytics instance
    private val coroutineScope: CoroutineScope,                  // Coroutine scope for async operations
    private val viewModel: DashboardViewModel,                   // Dashboard ViewModel for data operations
    private val selectedExamId: MutableState<Long>,              // Currently selected exam ID
    private val errorMessage: MutableState<String>,              // Error message state
    private val isLoading: MutableState<Boolean>,                // Loading state indicator
    private val retryCount: MutableState<Int>                    // Counter for retry attempts
) {
    /**
     * This composable function displays the exam cards section with animation.
     *
     * Key features:
     * - Animated visibility based on whether exams are available
     * - Smooth fade in/out and scale in/out animations
     * - Exam selection handling with analytics tracking
     * - Dashboard data reload when exam is selected
     * - Loading state management during data reload
     */

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // With an empty enrolled list the section animates out entirely, so no empty card row is
        // shown.
        AnimatedVisibility(
            visible = enrolledExams.value.isNotEmpty(),    // Show only if exams are available
            enter = fadeIn() + scaleIn(),                  // Fade in and scale in animation
            exit = fadeOut() + scaleOut()                  // Fade out and scale out animation
        ) {
            // The selected exam ID comes from selectedExamId, while a click writes
            // DataStoreManager.selectedSubjectId; the highlight updates only if those states are
            // linked elsewhere.
            ExamCardsSection(
                examCards = enrolledExams.value,           // List of exam cards to display
                selectedExamId = selectedExamId.value,     // Currently selected exam ID
                onExamSelected = { id ->
                    analytics.logEvent("select_exam", ParametersBuilder().apply {
                        // The ID is sent as a string because the parameter builder call here takes
                        // string values.
                        param("exam_id", id.toString())
                        // Crashlytics keys below are set before the load starts, so a crash during
                        // loading is attributed to the newly chosen exam.
                        param("user_device_id", userDeviceId ?: "unknown")
                    }.bundle)
                    crashlytics.setCustomKey("selected_exam_id", id.toString())
                    crashlytics.setCustomKey("user_device_id", userDeviceId ?: "unknown")
                    coroutineScope.launch {
                        // The selection is stored before loading so any reader of selectedSubjectId
                        // sees the new exam while its data is in flight; it holds the card's subject id.
                        DataStoreManager.selectedSubjectId.value = enrolledExams.value.first { it.id == id }.subjectId
                        // Clearing cached dashboard data first prevents the previous exam's data
                        // from showing under the new selection; it also means an offline failure
                        // will set the error message.
                        DataStoreManager.dashboardData.value = null
                        // Each click launches a new coroutine with no cancellation of earlier
                        // ones, so rapid clicks can run overlapping loads; this is not a retry, so
                        // isRetry keeps its default.
                        loadDashboardData(
                            viewModel = viewModel,            // Dashboard ViewModel for data operations
                            analytics = analytics,            // Firebase Analytics instance
                            crashlytics = crashlytics,        // Firebase Crashlytics instance
                            errorMessage = errorMessage,      // Error message state
                            isLoading = isLoading,            // Loading state indicator
                            retryCount = retryCount,          // Counter for retry attempts
                            userDeviceId = userDeviceId,      // User's device ID for analytics
                            availableExamId = id              // Available exam ID to load data for
                        )
                    }
                }
            )
        }
    }
}
