/*
 * Compose dashboard for the selected exam, plus the loader and the cards it lays out in a lazy
 * list. On entry the screen clears the view model's cache, picks the stored subject's exam or else
 * the first enrolled one, and calls loadDashboardData. The loader fetches through the view model
 * and writes the result into DataStoreManager's shared dashboard state, or sets an error message;
 * the list renders from that shared state. Loading, error, retry count and selection live in
 * remembered states that the loader and the retry action change. A separate effect feeds
 * network-state changes to an error collector.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Quiz
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.response.DashboardDetailResponse
import com.mt.certiprep.ui.components.BottomNavigationBar
import com.mt.certiprep.ui.components.CircularProgressbar
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.ui.viewmodels.DashboardViewModel
import com.mt.certiprep.utils.contants.Constant
import com.mt.certiprep.utils.network.NetworkEvent
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The selected exam's dashboard: exam switcher, figures, AI recommendation, action buttons and, for
 * free users, a native ad. With no enrolled exams it shows the empty state instead.
 */
@Composable
fun DashboardScreen(navController: NavController, adsManager: AdsManager) {
    // hiltViewModel takes the view model from the current ViewModelStoreOwner, so the same
    // instance and its cache outlive recompositions.
    val viewModel: DashboardViewModel = hiltViewModel()
    val analytics = viewModel.analytics
    val crashlytics = viewModel.crashlytics
    // Read on every composition and passed to the loader, which logs "unknown" in its place when
    // it is null.
    val userDeviceId = viewModel.appSharedPreferences.getUserDeviceId()
    val coroutineScope = rememberCoroutineScope()
    val enrolledExams = DataStoreManager.enrolledExams
    val dashboardData = DataStoreManager.dashboardData
    // Holds the highlighted card's id, kept in step with the stored subject id below.
    val selectedExamId = remember { mutableStateOf(-1L) }
    val errorMessage = remember { mutableStateOf("") }
    // isLoading drives the spinner and disables Retry; retryCount only ever grows and is reported
    // to Crashlytics when a load fails.
    val isLoading = remember { mutableStateOf(false) }
    val retryCount = remember { mutableStateOf(0) }
    // Handed to the native ad item as shared state; this composable never writes it itself.
    val shouldRefreshAd = remember { mutableStateOf(0) }
    // Whether the AI recommendation is expanded; it is held here, outside the lazy item, so it
    // survives the item scrolling away and back.
    val aiExpanded = remember { mutableStateOf(false) }

    // Restarts whenever the stored subject id or the exam list changes, and maps the subject to
    // its card id. Example: with one exam, card 7 for subject 3, subject 3 gives 7 and subject 9
    // gives -1.
    LaunchedEffect(DataStoreManager.selectedSubjectId.value, enrolledExams.value) {
        selectedExamId.value = enrolledExams.value
            .firstOrNull { it.subjectId == DataStoreManager.selectedSubjectId.value }?.id ?: -1L
    }

    // Every entry reloads the selected exam (the first one if none is selected) past the view
    // model's cache, so figures changed elsewhere show on return; switching exams here may use it.
    LaunchedEffect(Unit) {
        viewModel.clearCache()
        analytics.logEvent("view_dashboard_screen", ParametersBuilder().apply {
            param("user_device_id", userDeviceId)
        }.bundle)
        // Falls back to the first enrolled exam when the stored subject matches none. An empty
        // list skips loading entirely, and the empty-state card shows instead.
        val exam = enrolledExams.value.firstOrNull { it.subjectId == DataStoreManager.selectedSubjectId.value }
            ?: enrolledExams.value.firstOrNull()
        if (exam != null) {
            // Writing the subject id back also restarts the keyed effect above, which then sets
            // selectedExamId to this exam's id.
            DataStoreManager.selectedSubjectId.value = exam.subjectId
            loadDashboardData(
                viewModel = viewModel,
                analytics = analytics,
                crashlytics = crashlytics,
                errorMessage = errorMessage,
                isLoading = isLoading,
                retryCount = retryCount,
                userDeviceId = userDeviceId,
                availableExamId = exam.id
            )
        }
    }

    // Collects for as long as the screen stays composed; the collection is cancelled when the
    // effect leaves composition.
    LaunchedEffect(Unit) {
        NetworkEvent.networkStateFlow.collect(
            NetworkErrorCollector(analytics, dashboardData, errorMessage, userDeviceId)
        )
    }

    // The Scaffold's padding is applied to the list, so its last items are not drawn under the
    // bottom navigation bar.
    Scaffold(
        bottomBar = { BottomNavigationBar(navController, "dashboard") },
        containerColor = ModernColors.surface
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Text(
                    text = "Dashboard",
                    color = ModernColors.onSurface,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // With no enrolled exams, only the title and the empty-state card are listed: no
            // error, figures, action buttons or ad.
            if (enrolledExams.value.isEmpty()) {
                // The helper returns a function that is then invoked with this item's
                // LazyItemScope.
                item { EmptyStateCardItem(navController)(this) }
            } else {
                item {
                    ExamsItemContent(
                        enrolledExams, analytics, userDeviceId, crashlytics, coroutineScope,
                        viewModel, selectedExamId, errorMessage, isLoading, retryCount
                    )(this)
                }
                // The error card appears whenever a message is set, even while older dashboard
                // data still shows below it, because a failed load leaves the stored data as it
                // was.
                if (errorMessage.value.isNotEmpty()) {
                    item {
                        DashboardErrorCard(errorMessage.value) {
                            // The retry runs in the screen's remembered scope, so it is cancelled
                            // if the screen leaves composition. The button is disabled while
                            // isLoading is true, so a retry cannot start during a load.
                            Button(
                                onClick = {
                                    coroutineScope.launch(
                                        block = ReloadSelectedExam(
                                            selectedExamId, viewModel, analytics, crashlytics,
                                            errorMessage, isLoading, retryCount, userDeviceId
                                        )
                                    )
                                },
                                enabled = !isLoading.value,
                                colors = ButtonDefaults.buttonColors(containerColor = ModernColors.error)
                            ) {
                                RetryButtonContent(isLoading.value)(this)
                            }
                        }
                    }
                }
                // Stored data takes priority over the spinner: during a reload the previous
                // figures stay visible, and the spinner shows only when there is no data yet.
                val data = dashboardData.value
                if (data != null) {
                    item { DashboardProgressCard(data) }
                    item { DashboardStatsCard(data.studyStats) }
                    // An empty daily list hides the card instead of showing a heading with no
                    // rows.
                    if (data.performanceData.isNotEmpty()) {
                        item { DashboardDailyStudyCard(data.performanceData) }
                    }
                    // The recommendation card exists only when the response carries one. Its text
                    // and expand toggle come from the helper below, which gets the collapse
                    // constant and the shared aiExpanded state.
                    data.aiRecommendation?.let { recommendation ->
                        item {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = ModernColors.primaryContainer)
                            ) {
                                Row(
                                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    Icon(Icons.Outlined.AutoAwesome, contentDescription = null, tint = ModernColors.primary)
                                    Text(
                                        "AI Recommendation",
                                        color = ModernColors.onPrimaryContainer,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                                AIRecommendationCardContent(Constant.DEFAULT_AI_COLLAPSE_LINE, recommendation, aiExpanded)(this)
                            }
                        }
                    }
                } else if (isLoading.value) {
                    item {
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = ModernColors.primary)
                        }
                    }
                }
                item { ActionButtonsItem(navController)(this) }
                // The native ad is listed only for users without premium, as AdsManager reports it
                // at composition.
                if (!adsManager.boughtPremium) {
                    item { NativeAdItem(adsManager, shouldRefreshAd)(this) }
                }
            }
        }
    }
}

/**
 * Loads the dashboard of the exam card with id availableExamId through the view model (by the
 * card's subject id) and stores it in DataStoreManager; a failure puts the view model's message in
 * errorMessage. A retry skips the view model's cache and is counted.
 */
internal suspend fun loadDashboardData(
    viewModel: DashboardViewModel,
    analytics: FirebaseAnalytics,
    crashlytics: FirebaseCrashlytics,
    errorMessage: MutableState<String>,
    isLoading: MutableState<Boolean>,
    retryCount: MutableState<Int>,
    userDeviceId: String?,
    availableExamId: Long,
    isRetry: Boolean = false
) {
    // The loader receives a card id, but the view model works by subject id, so the card is looked
    // up in the enrolled list. Example: card 7 with subject 3 requests subject 3, and a card id
    // not in the list requests subject -1.
    val subjectId = DataStoreManager.enrolledExams.value
        .firstOrNull { it.id == availableExamId }?.subjectId ?: -1L
    // Counting before the call means the value sent to Crashlytics on failure includes this
    // attempt, so the first failed retry records 1.
    if (isRetry) retryCount.value += 1
    // Setting loading and clearing the old message before the request hides the error card and
    // disables Retry while the call runs.
    isLoading.value = true
    errorMessage.value = ""
    analytics.logEvent(if (isRetry) "retry_load_dashboard" else "load_dashboard", ParametersBuilder().apply {
        param("exam_id", availableExamId.toString())
        param("subject_id", subjectId.toString())
        // Analytics parameters need a non-null string, so a missing device id is logged as
        // "unknown".
        param("user_device_id", userDeviceId ?: "unknown")
    }.bundle)
    // Only a retry forces a refresh past the view model's cache; a first load may return cached
    // data.
    val data = viewModel.getDashboardDataFromApi(subjectId, forceRefresh = isRetry)
    // A success replaces the shared dashboard data. A failure keeps whatever was stored and shows
    // the view model's error, or the fallback text when it has none.
    if (data != null) {
        DataStoreManager.dashboardData.value = data
    } else {
        errorMessage.value = viewModel.getCurrentError() ?: "Failed to load dashboard"
        crashlytics.setCustomKey("dashboard_retry_count", retryCount.value)
    }
    // Reached after both branches, so the spinner and the disabled Retry end whether the load
    // succeeded or failed.
    isLoading.value = false
}

/**
 * Buttons to the routes for the selected exam's work.
 */
@Composable
internal fun ModernActionButtonsSection(navController: NavController) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = "Continue Learning",
            color = ModernColors.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Each row holds two buttons with weight 1f, so after the 12 dp gap they split the row's
        // width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ModernActionButton("Practice", Icons.Outlined.School, Modifier.weight(1f)) {
                // Routes here are plain strings, and each must match a destination in the
                // navigation graph, or navigate throws.
                navController.navigate("subject_selection")
            }
            ModernActionButton("Study Plan", Icons.Outlined.CalendarToday, Modifier.weight(1f)) {
                navController.navigate("study_plan")
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ModernActionButton("Quiz", Icons.Outlined.Quiz, Modifier.weight(1f)) {
                navController.navigate("quiz")
            }
            ModernActionButton("Leaderboard", Icons.Outlined.EmojiEvents, Modifier.weight(1f)) {
                navController.navigate("leaderboard")
            }
        }
    }
}

@Composable
private fun ModernActionButton(label: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    // The Card's onClick overload makes the whole card the touch target.
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(icon, contentDescription = null, tint = ModernColors.primary, modifier = Modifier.size(28.dp))
            Text(label, color = ModernColors.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Shown when no exam is enrolled; onClick leads to choosing a subject.
 */
@Composable
internal fun ModernEmptyStateCard(onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Outlined.MenuBook,
                contentDescription = null,
                tint = ModernColors.primary,
                modifier = Modifier.size(48.dp)
            )
            Text("No exams yet", color = ModernColors.onSurface, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            Text(
                "Choose a subject to start your study plan.",
                color = ModernColors.onSurfaceVariant,
                fontSize = 14.sp
            )
            // Only this button calls onClick; the rest of the card does not respond to taps.
            Button(
                onClick = onClick,
                colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
            ) {
                Text("Choose Subject", fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
private fun DashboardErrorCard(message: String, retryButton: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.errorContainer)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(Icons.Outlined.ErrorOutline, contentDescription = null, tint = ModernColors.error)
            // The message takes the remaining width, so a long message wraps instead of pushing
            // the retry button out of the row.
            Text(message, color = ModernColors.onErrorContainer, fontSize = 14.sp, modifier = Modifier.weight(1f))
            retryButton()
        }
    }
}

@Composable
private fun DashboardProgressCard(data: DashboardDetailResponse) {
    // progress is treated as a fraction: the ring receives it as a Float, and the label shows it
    // times 100, rounded. Example: 0.456 becomes 45.6, shown as 46%.
    val progress = data.studyProgress.progress
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Box(modifier = Modifier.size(88.dp), contentAlignment = Alignment.Center) {
                CircularProgressbar(progress = progress.toFloat())
                Text("${(progress * 100).roundToInt()}%", color = ModernColors.primary, fontWeight = FontWeight.Bold)
            }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The title falls back from the upcoming exam's title to the dashboard's title,
                // then to fixed text when both are null.
                Text(
                    data.upcomingExamDetails.title ?: data.title ?: "Your Progress",
                    color = ModernColors.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                data.upcomingExamDetails.details?.let {
                    Text(it, color = ModernColors.onSurfaceVariant, fontSize = 13.sp)
                }
                // Only the date part of the scheduled time is shown, and the line is left out when
                // no time is set.
                data.upcomingExamDetails.scheduledDateTime?.let {
                    Text("Exam: ${it.toLocalDate()}", color = ModernColors.onSurfaceVariant, fontSize = 13.sp)
                }
            }
        }
    }
}

@Composable
private fun DashboardStatsCard(stats: DashboardDetailResponse.StudyStatsResponse) {
    // A two-by-two grid; the values arrive as ready-made strings and are shown unchanged.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            DashboardStatItem("Questions", stats.questions, Modifier.weight(1f))
            DashboardStatItem("Accuracy", stats.accuracy, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            DashboardStatItem("Time Studied", stats.timeStudy, Modifier.weight(1f))
            DashboardStatItem("Time to Exam", stats.timeToExam, Modifier.weight(1f))
        }
    }
}

@Composable
private fun DashboardStatItem(label: String, value: String, modifier: Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(label, color = ModernColors.onSurfaceVariant, fontSize = 12.sp)
            Text(value, color = ModernColors.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun DashboardDailyStudyCard(days: List<DashboardDetailResponse.DailyStudyDuration>) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Daily Study", color = ModernColors.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // One row per day, in the order the response lists them.
            days.forEach { day ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Falls back to the raw date text when no parsed localDate is present.
                    Text(day.localDate?.toString() ?: day.date, color = ModernColors.onSurfaceVariant, fontSize = 13.sp)
                    // If the minutes carry a fraction, toInt drops it rather than rounding, so
                    // 12.9 shows as 12 min.
                    Text("${day.durationMinutes.toInt()} min", color = ModernColors.onSurface, fontSize = 13.sp)
                }
            }
        }
    }
}
