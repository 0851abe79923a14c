/*
 * Shows one practice or review session and drives it from the state of PracticeViewModel.
 * PracticeScreen collects uiState and picks a spinner, an error dialog, the current question or
 * the results, then reacts to state flags by showing an interstitial, a rewarded ad or a limit
 * dialog. Each of these hands its outcome back to the view model. The back arrow and the dialogs'
 * dismiss actions go through backToPackages, which runs SplashViewModel.backToPractice: reload
 * data, pop the back stack, then log an analytics event. PracticeQuestion and PracticeResults only
 * render the state and forward clicks.
 */
package com.mt.certiprep.ui.screens

import androidx.activity.ComponentActivity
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ads.loadInterstitialAd
import com.mt.certiprep.ads.loadRewardedAd
import com.mt.certiprep.ads.showInterstitialAd
import com.mt.certiprep.ads.showRewardedAd
import com.mt.certiprep.ui.components.GenericErrorDialog
import com.mt.certiprep.ui.components.NoQuestionsErrorDialog
import com.mt.certiprep.ui.components.WarningDialog
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.viewmodel.PracticeUiState
import com.mt.certiprep.viewmodel.PracticeViewModel
import com.mt.certiprep.viewmodel.SplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Steps run in order, so navigation happens only after reloadData returns. A throw from reloadData
 * skips both onPractice and the analytics event, and the failure is only recorded.
 */
suspend fun SplashViewModel.backToPractice(
    onPractice: () -> Unit,
    adsManager: AdsManager,
    isReviewMode: Boolean
) {
    try {
        reloadData()
        onPractice()
        // A missing device id is logged as "unknown", and the flag is sent as the string "true" or
        // "false".
        adsManager.analytics.
        logEvent("back_to_practice", ParametersBuilder().apply {
            param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
            param("is_review_mode", isReviewMode.toString())
        }.bundle)
    } catch (e: Exception) {
        // Leaving the screen cancels the reload; that is no failure to report.
        currentCoroutineContext().ensureActive()
        // ensureActive rethrows a CancellationException caught above, so only real failures reach
        // the Crashlytics calls. The keys are set before recordException so they attach to that
        // report.
        adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        adsManager.crashlytics.setCustomKey("error_type", "reload_data_error")
        // Only the message is kept: the wrapped exception carries this call's stack, not the one
        // from reloadData.
        adsManager.crashlytics.recordException(Exception("Failed to reload data: ${e.message}"))
    }
}

/**
 * Practice session of one part, or the review of its done questions when isReviewMode. The view
 * model reads the route's arguments itself; leaving reloads progress before going back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PracticeScreen(
    navController: NavController,
    viewModel: PracticeViewModel,
    packageId: Int,
    studyId: Long,
    totalQuestions: Int,
    isReviewMode: Boolean,
    adsManager: AdsManager
) {
    // The ads helpers take an activity, so this cast throws if the composition is hosted by
    // anything other than a ComponentActivity.
    val activity = LocalContext.current as ComponentActivity
    // Tied to this composition and used only to show snackbars; it is cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val splashViewModel: SplashViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsState()
    // Launched in the splash view model's scope rather than scope, so the reload and pop are not
    // bound to this composition. Each tap starts its own launch.
    val backToPackages: () -> Unit = {
        splashViewModel.viewModelScope.launch {
            splashViewModel.backToPractice({ navController.popBackStack() }, adsManager, isReviewMode)
        }
    }

    // Keyed on Unit, so both ads are requested once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        loadInterstitialAd(activity, adsManager)
        loadRewardedAd(activity, adsManager)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isReviewMode) "Review" else "Practice") },
                navigationIcon = {
                    IconButton(onClick = backToPackages) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    (uiState as? PracticeUiState.Success)?.let {
                        // The timer appears only while the state is Success; loading and error
                        // states show an empty action area.
                        Text(it.elapsedTime, color = ModernColors.primary, modifier = Modifier.padding(end = 16.dp))
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when (val state = uiState) {
                is PracticeUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                is PracticeUiState.Error -> {
                    // These two messages are matched as exact strings. Both callbacks of the
                    // no-questions dialog leave the screen, while any other message gets a retry
                    // that calls restart.
                    if (state.message == "No questions found." || state.message == "No completed questions found.") {
                        NoQuestionsErrorDialog(reviewMode = isReviewMode, onDismiss = backToPackages, onClose = backToPackages)
                    } else {
                        GenericErrorDialog(message = state.message, onRetry = { viewModel.restart() }, onDismiss = backToPackages)
                    }
                }
                is PracticeUiState.Success -> {
                    // A finished session swaps the whole question view for the results. The
                    // effects below still run in both cases.
                    if (state.isFinished) {
                        PracticeResults(state, isReviewMode, adsManager, backToPackages)
                    } else {
                        PracticeQuestion(state, totalQuestions, viewModel, scope, snackbarHostState)
                    }

                    // Free users see the interstitial before the results; the view model decided
                    // whether one is due.
                    LaunchedEffect(state.pendingAdForFinish) {
                        // The key restarts this effect whenever the flag flips. Only the true case
                        // shows the ad, and confirmFinishAfterAd runs from the ad's completion
                        // callback.
                        if (state.pendingAdForFinish) {
                            showInterstitialAd(activity, adsManager) { viewModel.confirmFinishAfterAd() }
                        }
                    }
                    // Free users watch the rewarded ad before the hint is fetched.
                    LaunchedEffect(state.showRewardedForHint) {
                        if (state.showRewardedForHint) {
                            // The flag is cleared before the ad is shown, so the recomposition
                            // that follows restarts this effect with false instead of requesting a
                            // second ad.
                            viewModel.clearShowRewarded()
                            // Captured by both callbacks. If the user closes the ad before the
                            // reward, onRewardEarned never runs, rewarded stays false, and
                            // onAdDismissed clears the loading flag and shows a snackbar instead
                            // of fetching the hint.
                            var rewarded = false
                            showRewardedAd(
                                activity,
                                adsManager,
                                onRewardEarned = {
                                    rewarded = true
                                    viewModel.fetchAdvancedHint()
                                },
                                onAdDismissed = {
                                    if (!rewarded) {
                                        viewModel.clearAiHintLoading()
                                        scope.launch { showAdvancedHintUnlockedSnackbar(snackbarHostState) }
                                    }
                                }
                            )
                        }
                    }
                    // Drawn on top of the Success content. Both buttons clear the flag first, so
                    // the dialog does not return on the next state; Upgrade opens the
                    // "subscription" route, while Later leaves the screen.
                    if (state.showFreeLimitDialog) {
                        WarningDialog(
                            title = "Daily limit reached",
                            message = "You've answered today's free questions. Upgrade to Premium for unlimited practice.",
                            onConfirm = {
                                viewModel.clearFreeLimitDialog()
                                navController.navigate("subscription")
                            },
                            onDismiss = {
                                viewModel.clearFreeLimitDialog()
                                backToPackages()
                            },
                            confirmButtonText = "Upgrade",
                            dismissButtonText = "Later"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the question at currentQuestionIndex with its options, explanation, AI hint and
 * navigation buttons. Each click is forwarded to the view model, and the snackbars are shown
 * through the caller's scope.
 */
@Composable
private fun PracticeQuestion(
    state: PracticeUiState.Success,
    totalQuestions: Int,
    viewModel: PracticeViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
) {
    // Null when the list is empty or the index is out of range. The question body is then omitted,
    // but the hint and buttons stay.
    val question = state.questions.getOrNull(state.currentQuestionIndex)
    // Selections are keyed by question id; null means nothing is chosen for this question yet.
    val selected = question?.let { state.selectedOptions[it.id] }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // For example, index 2 in a loaded list of 10 from a part of 40 reads "Question 3 of 10
        // (40 in this part)".
        Text(
            "Question ${state.currentQuestionIndex + 1} of ${state.questions.size} ($totalQuestions in this part)",
            color = ModernColors.onSurfaceVariant,
            fontSize = 14.sp
        )
        // Index 2 of 10 gives 0.3. coerceAtLeast(1) keeps an empty list from dividing by zero,
        // giving 1/1 instead.
        LinearProgressIndicator(
            progress = { (state.currentQuestionIndex + 1f) / state.questions.size.coerceAtLeast(1) },
            modifier = Modifier.fillMaxWidth()
        )
        // Built with the selection callback bound to this question's id, then called once per
        // option row with the item scope and the option index.
        val optionItem = question?.let { q -> PracticeOptionItem(q, state) { viewModel.onOptionSelected(q.id, it) } }
        LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (question != null && optionItem != null) {
                item { Text(question.content, color = ModernColors.onSurface, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) }
                items(question.options.size) { index -> optionItem(this, index) }
                // The explanation appears only after Check has set showAnswer. A null explanation
                // falls back to fixed text.
                if (state.showAnswer) {
                    item { Text(question.explanation ?: "No explanation available.", color = ModernColors.onSurfaceVariant, fontSize = 14.sp) }
                }
            }
            item {
                // Disabled while a hint is loading, so repeated taps do not start overlapping
                // requests.
                TextButton(onClick = { viewModel.requestAiHint() }, enabled = !state.isAiHintLoading) {
                    Icon(Icons.Filled.Lightbulb, contentDescription = null)
                    Text("AI Hint")
                }
                if (state.isAiHintLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp))
                state.aiHint?.let { Text(it, color = ModernColors.onSurface, fontSize = 14.sp) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Previous is disabled at index 0. Next is disabled at the last index, and with an
            // empty list size − 1 is −1, so Next stays disabled.
            OutlinedButton(onClick = { viewModel.previousQuestion() }, enabled = state.currentQuestionIndex > 0) { Text("Previous") }
            // Check needs a selection; without one it only shows a snackbar. With one, the same
            // button toggles between showing and hiding the answer.
            OutlinedButton(onClick = {
                if (selected == null) scope.launch { showSelectOptionSecondSnackbar(snackbarHostState) } else viewModel.toggleShowAnswer()
            }) { Text(if (state.showAnswer) "Hide Answer" else "Check") }
            OutlinedButton(onClick = { viewModel.nextQuestion() }, enabled = state.currentQuestionIndex < state.questions.size - 1) { Text("Next") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A missing question is checked before a missing selection, so an empty session
            // reports no questions rather than asking for an option.
            Button(onClick = {
                when {
                    question == null -> scope.launch { showNoQuestionsSnackbar(snackbarHostState) }
                    selected == null -> scope.launch { showSelectOptionFirstSnackbar(snackbarHostState) }
                    else -> viewModel.submitAnswer()
                }
            }, modifier = Modifier.weight(1f)) { Text("Submit") }
            // Finish is enabled even before any answer is submitted; the view model's response
            // reaches this screen only through uiState.
            OutlinedButton(onClick = { viewModel.endPracticeSession() }) { Text("Finish") }
        }
    }
}

/**
 * Lists the score and time, then one entry per question, followed by a button that calls onBack.
 */
@Composable
private fun PracticeResults(
    state: PracticeUiState.Success,
    isReviewMode: Boolean,
    adsManager: AdsManager,
    onBack: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(if (isReviewMode) "Review" else "Practice Complete", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = ModernColors.onSurface)
                Text("Correct: ${state.correctCount}", color = ModernColors.success, fontSize = 16.sp)
                Text("Wrong: ${state.wrongCount}", color = ModernColors.error, fontSize = 16.sp)
                Text("Time: ${state.elapsedTime}", color = ModernColors.onSurfaceVariant, fontSize = 14.sp)
            }
        }
        // Review mode lists doneQuestions, while practice lists every loaded question. Each row is
        // drawn by a content function that also receives adsManager.
        if (isReviewMode) {
            items(state.doneQuestions.size) { index -> ModernDoneQuestionItemContent(state, adsManager, index) }
        } else {
            items(state.questions.size) { index -> ModernQuestionsItemContent(state, adsManager, index) }
        }
        // Despite its label, the button calls onBack, which is backToPackages: reload, then pop
        // the back stack.
        item { Button(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text("Back to Practice") } }
    }
}
