/*
 * Lets the user pick an enrolled exam and one of its parts, then start practice on that part or
 * unlock it. The exams come from the shared DataStoreManager.enrolledExams state, and each change
 * to that list reloads the chosen exam's parts through loadPackagesForExam. Each part row gets the
 * callback built by SubjectSelectionPackageClickHandler. The bottom button runs the
 * SubjectSelectionActionHandler callback for an unlocked part, or opens ModernUnlockDialog for a
 * locked one. The remembered exam and part ids are passed to these helpers, so they update the
 * same state the screen draws.
 */
package com.mt.certiprep.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ads.loadInterstitialAd
import com.mt.certiprep.ads.loadRewardedAd
import com.mt.certiprep.ads.showInterstitialAd
import com.mt.certiprep.ads.showRewardedAd
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.data.model.PackageProgressModel
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.components.ModernUnlockDialog
import com.mt.certiprep.ui.theme.ModernColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Exam cards on top, the parts of the chosen exam below; the bottom button starts practice on the
 * selected part, or opens the unlock dialog when it is locked.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectSelectionScreen(
    navController: NavController,
    viewModel: SubjectSelectionViewModel = hiltViewModel(),
    adsManager: AdsManager
) {
    // The cast needs the screen to be hosted directly by a ComponentActivity, because any other
    // context throws ClassCastException. The activity is used to load and show the ads.
    val activity = LocalContext.current as ComponentActivity
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val enrolledExams = DataStoreManager.enrolledExams
    // Picks the starting exam once: the enrolled exam whose subjectId matches
    // DataStoreManager.selectedSubjectId, else the first enrolled exam, else null. With exams (id
    // 7, subject 3) and (id 9, subject 4), a selected subject of 4 gives 9 and a selected subject
    // of 5 gives 7.
    val selectedExamId = remember {
        mutableStateOf(
            enrolledExams.value.find { it.subjectId == DataStoreManager.selectedSubjectId.value }?.id
                ?: enrolledExams.value.firstOrNull()?.id
        )
    }
    // Both ids start from the view model's selection at first composition. currentPackageId then
    // follows the part last acted on, and selectedPackageId copies the view model's value after
    // each tap.
    val currentPackageId = remember { mutableStateOf(viewModel.selectedPackageId) }
    val selectedPackageId = remember { mutableStateOf(viewModel.selectedPackageId) }
    val unlockPackage = remember { mutableStateOf<PackageProgressModel?>(null) }
    val loading by viewModel.loading.collectAsState()
    val packages = viewModel.packages
    // The bottom button follows the view model's selection, not the remembered ids. When no part
    // matches, this is null and no button is shown.
    val selectedPackage = packages.find { it.packageId == viewModel.selectedPackageId }

    // Keyed on Unit, so both ads are requested once when the screen enters composition.
    LaunchedEffect(Unit) {
        loadInterstitialAd(activity, adsManager)
        loadRewardedAd(activity, adsManager)
    }
    // Rebuilds the parts whenever the enrolled exams are reloaded (e.g. after a practice session).
    LaunchedEffect(enrolledExams.value) {
        // Only the remembered exam is reloaded, and nothing happens if it is no longer enrolled. A
        // change to selectedExamId alone does not restart this effect, because the list is its
        // only key.
        enrolledExams.value.find { it.id == selectedExamId.value }?.let {
            viewModel.loadPackagesForExam(it.id, it.subjectId)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Practice") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data -> SubjectSelectionSnackbar(snackbarHostState)(data) }
        },
        bottomBar = {
            selectedPackage?.let { pkg ->
                Button(
                    onClick = if (pkg.unlocked) {
                        // An unlocked part gets the practice handler. A locked part only sets
                        // unlockPackage, which opens the dialog further down. Both are disabled
                        // while loading.
                        SubjectSelectionActionHandler(
                            adsManager, activity, enrolledExams, selectedExamId, currentPackageId,
                            scope, viewModel, pkg, navController, snackbarHostState
                        )
                    } else {
                        { unlockPackage.value = pkg }
                    },
                    enabled = !loading,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
                ) {
                    Text(if (pkg.unlocked) "Start Practice" else "Unlock ${pkg.name}")
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            val onStartPractice = SubjectSelectionPackageClickHandler(
                scope, viewModel, adsManager, enrolledExams, selectedExamId,
                snackbarHostState, navController, currentPackageId, selectedPackageId
            )
            // Reviews a subject within the part the view model has selected, and does nothing when
            // no part is selected. Failures reach the snackbar from a coroutine on the screen's
            // scope.
            val onReview: (Long) -> Unit = { subjectId ->
                viewModel.selectedPackageId?.let { packageId ->
                    viewModel.reviewStudy(subjectId, packageId, navController) { msg ->
                        scope.launch { reviewStudyFailureReport(snackbarHostState, msg, adsManager, packageId) }
                    }
                }
            }
            val examCards = SubjectSelectionExamCards(viewModel, adsManager, enrolledExams, selectedExamId)
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    AnimatedVisibility(visible = enrolledExams.value.isNotEmpty()) { examCards(this) }
                }
                // Rows are keyed by packageId, so Compose keeps each row's state when the parts
                // are reloaded.
                items(
                    count = packages.size,
                    key = ModernPackagesItemKey({ _, pkg -> pkg.packageId }, packages),
                    contentType = ModernPackagesContentType(packages)
                ) { index ->
                    ModernPackageItemContent(packages, viewModel.selectedPackageId, onStartPractice, onReview)(this, index)
                }
                // Waits for loading to end, so the empty message does not flash while parts are
                // still being fetched.
                if (packages.isEmpty() && !loading) {
                    item { Text("No questions available for this exam yet.", color = ModernColors.onSurfaceVariant) }
                }
            }
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    unlockPackage.value?.let { pkg ->
        // Part 5 is the premium part (see showPremiumOrLockedError): it opens only by subscribing.
        val displaySubscription = pkg.packageId == 5
        // Offers exactly one route: subscribing for the premium part, or watching an ad for any
        // other part. Earning the reward unlocks the part through the view model. The upgrade path
        // clears the dialog before navigating, so the dialog is not open on return.
        ModernUnlockDialog(
            packageName = pkg.name,
            displaySubscription = displaySubscription,
            displayAds = !displaySubscription,
            onDismiss = { unlockPackage.value = null },
            onWatchAd = {
                showRewardedAd(
                    activity,
                    adsManager,
                    onRewardEarned = { viewModel.unlockPackage(pkg) },
                    onAdDismissed = { unlockPackage.value = null }
                )
            },
            onUpgradeToPremium = {
                unlockPackage.value = null
                navController.navigate("subscription")
            }
        )
    }
}

/**
 * Selects the tapped part; an unknown part or a locked one is reported in the snackbar.
 */
internal fun onPackageClicked(
    scope: CoroutineScope,
    model: SubjectSelectionViewModel,
    manager: AdsManager,
    enrolledExams: MutableState<List<ExamCard>>,
    selectedExamId: State<Long?>,
    snackbarHostState: SnackbarHostState,
    navController: NavController,
    currentPackageId: MutableState<Int?>,
    selectedPackageId: MutableState<Int?>,
    packageId: Int
) {
    // An id missing from the loaded parts only shows a snackbar and changes no selection state.
    val pkg = model.packages.find { it.packageId == packageId }
    if (pkg == null) {
        scope.launch { reportPackageNotFound(snackbarHostState, manager, packageId) }
        return
    }
    // The view model is updated first, and selectedPackageId is then copied from it, so it mirrors
    // what the view model settled on. A locked part is still selected, which turns the bottom
    // button into its unlock button.
    currentPackageId.value = packageId
    model.onPackageSelected(packageId)
    selectedPackageId.value = model.selectedPackageId
    if (!pkg.unlocked) {
        scope.launch { showPremiumOrLockedError(snackbarHostState, packageId, manager) }
    }
}

/**
 * Starts practice on an unlocked part: free users see the interstitial first (within AdsManager's
 * cap); when no ad is loaded practice starts anyway.
 */
internal fun onPackageActionClicked(
    manager: AdsManager,
    activity: ComponentActivity,
    enrolledExams: MutableState<List<ExamCard>>,
    selectedExamId: MutableState<Long?>,
    currentPackageId: MutableState<Int?>,
    scope: CoroutineScope,
    model: SubjectSelectionViewModel,
    packageModel: PackageProgressModel,
    navController: NavController,
    snackbarHostState: SnackbarHostState
) {
    currentPackageId.value = packageModel.packageId
    // The ad-less path is taken only when the user is free, the cap allows an interstitial, and
    // none has loaded. Every other case, including premium users and a reached cap, goes through
    // showInterstitialAd, and practice starts from its callback.
    if (!manager.boughtPremium && manager.canShowInterstitial() && manager.interstitialAd == null) {
        scope.launch {
            startPracticeWithoutAd(snackbarHostState, manager, model, packageModel, currentPackageId, navController, scope)
        }
    } else {
        showInterstitialAd(activity, manager) {
            startPracticeWithAd(model, packageModel, manager, navController, currentPackageId, scope, snackbarHostState)
        }
    }
}
