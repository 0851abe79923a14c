/*
 * Shows the launch screen while app data and billing state load, then navigates to the dashboard
 * or the subject picker. SplashScreen keeps two saveable flags, dataLoading and billingLoading,
 * which separate LaunchedEffects clear: the view model's loadSplashData clears the data flag, and
 * billing readiness, purchases or timeouts clear the billing flag. A completion effect keyed on
 * both flags and the error message navigates once both are false and no error is set. Billing
 * setup checks the connection with retries through checkBillingConnection, then loadInAppPurchase
 * pushes product details, premium status and stored transactions into the view model and shared
 * preferences. Private composables draw the title, progress bar and error card, whose retry sets
 * both flags again so the effects rerun.
 */
package com.mt.certiprep.ui.screens

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.mt.certiprep.CertiPrepApplication
import com.mt.certiprep.R
import com.mt.certiprep.billing.BillingClientLifecycle
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.response.DebugInfo
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.viewmodel.SplashViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

@Composable
fun SplashScreen(
    navController: NavController
) {
    // All loading state and the billing client come from this view model; the screen reads them
    // and calls setError, retry, loadSplashData and the billing helpers below.
    val viewModel: SplashViewModel = hiltViewModel()
    val tag = "SplashScreen"
    
    // Loading states from the view model
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    // loadingProgress drives the bar through animatedProgress, loadingStage supplies its text
    // while data loads, and a non-null errorMessage both replaces the loading UI and blocks
    // navigation.
    val loadingProgress by viewModel.loadingProgress.collectAsStateWithLifecycle()
    val loadingStage by viewModel.loadingStage.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    
    // Component loading states
    var billingLoading by rememberSaveable { mutableStateOf(true) }
    // Kept as the raw MutableState as well as delegated, so the same state object can be handed to
    // loadSplashData, which writes to it; the delegated dataLoading below reads and writes that
    // same object. These flags are saveable, so a load that already finished stays finished when
    // the activity is recreated.
    val dataLoadingState = rememberSaveable { mutableStateOf(true) }
    var dataLoading by dataLoadingState
    var initializationComplete by rememberSaveable { mutableStateOf(false) }
    
    // Animation states
    var logoVisible by rememberSaveable { mutableStateOf(false) }
    // Because these are saveable and animateFloatAsState starts at its first target, a recreated
    // screen shows the logo and content at once instead of replaying the entrance.
    var contentVisible by rememberSaveable { mutableStateOf(false) }

    // Logo animation
    val logoScale by animateFloatAsState(
        targetValue = if (logoVisible) 1f else 0.3f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        ),
        label = "logo_scale"
    )
    
    // Alpha fades in over 1000 ms, while the scale above springs from 0.3 with a bouncy,
    // low-stiffness spring, so the logo can overshoot full size before settling.
    val logoAlpha by animateFloatAsState(
        targetValue = if (logoVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
        label = "logo_alpha"
    )
    
    // Content animation
    val contentAlpha by animateFloatAsState(
        targetValue = if (contentVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 800, delayMillis = 500, easing = FastOutSlowInEasing),
        label = "content_alpha"
    )

    // Smooth progress animation
    val animatedProgress by animateFloatAsState(
        targetValue = loadingProgress,
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "progress"
    )

    // Billing state observation
    val productsWithProductDetails by viewModel.billingClientLifecycle.productsWithProductDetails.observeAsState(emptyMap())
    // Until the first emission the effects below see these defaults (empty map, false, empty list,
    // false), so billing starts out counted as not ready and not bought.
    val wasBought by viewModel.billingClientLifecycle.wasBoughtLiveData.observeAsState(false)
    val purchases by viewModel.billingClientLifecycle.purchases.collectAsStateWithLifecycle(emptyList())
    val billingClientReady by viewModel.billingClientLifecycle.billingClientReady.collectAsStateWithLifecycle(false)

    // Splash initialization logging
    LaunchedEffect(Unit) {
        Log.d(tag, "SplashScreen started")
        Log.d(tag, "Initial sharedPreferences.boughtPremium: ${viewModel.sharedPreferences.boughtPremium}")
    }

    // Overall timeout so the splash never hangs
    LaunchedEffect(dataLoading) {
        // Each timer is its own LaunchedEffect, started again when its loading flag changes, so a
        // retry gets a fresh timeout. Setting the error here blocks navigation, because the
        // completion check requires errorMessage == null, so a 20 s stall ends on the error
        // section, not the next screen.
        delay(20000)
        // isLoading is checked too, so the error is also set when the view model still reports
        // loading after both local flags have cleared. When dataLoading turns false the timer
        // restarts, so if data finishes at 3 s the check runs at 23 s; by then the 10 s billing
        // fallback will normally have cleared billingLoading.
        if (isLoading || billingLoading || dataLoading) {
            Log.w(tag, "Splash timeout reached, forcing completion")
            viewModel.setError("Loading took too long. Please check your connection and try again.")
            billingLoading = false
            dataLoading = false
        }
    }

    // Staggered animation sequence
    LaunchedEffect(Unit) {
        // The logo starts at 300 ms and the hero and loading sections at 800 ms; the loading
        // section's own fadeIn waits another 800 ms, so it appears at about 1.6 s.
        delay(300)
        logoVisible = true
        delay(500)
        contentVisible = true
    }

    // Billing state monitoring
    // billingLoading is a key too, so a retry that sets it again is checked against the client.
    LaunchedEffect(wasBought, purchases, billingClientReady, billingLoading) {
        Log.d(tag, "=== BILLING STATE UPDATE ===")
        Log.d(tag, "wasBought: $wasBought")
        Log.d(tag, "purchases.size: ${purchases.size}")
        Log.d(tag, "billingClientReady: $billingClientReady")
        Log.d(tag, "sharedPreferences.boughtPremium: ${viewModel.sharedPreferences.boughtPremium}")

        if (purchases.isNotEmpty()) {
            purchases.forEachIndexed { index, purchase ->
                Log.d(tag, "Purchase[$index]: orderId=${purchase.orderId}, product=${purchase.products.firstOrNull()}")
            }
        }
        
        // Billing is done loading once the client is ready or purchases are known
        if (billingClientReady || purchases.isNotEmpty()) {
            // On the normal path only this effect and the timeouts clear billingLoading; the setup
            // effect below clears it only on failure. A successful connection therefore still
            // waits here for billingClientReady or a purchase.
            Log.d(tag, "Billing loading completed")
            billingLoading = false
        }

        Log.d(tag, "billingLoading: $billingLoading")
        Log.d(tag, "===============================")
    }

    // Billing timeout fallback, again on each retry that sets billingLoading
    LaunchedEffect(billingLoading) {
        // Ten seconds after billingLoading last became true, at start or on retry, it is forced
        // false so the splash can go on without billing. The run started when it turns false finds
        // it false and does nothing.
        delay(10000)
        if (billingLoading) {
            Log.w(tag, "Billing timeout, proceeding without billing data")
            billingLoading = false
        }
    }

    // Billing setup
    LaunchedEffect(billingClientReady, wasBought, purchases) {
        // Reruns whenever readiness, the bought flag or the purchase list changes, and cancels any
        // earlier run still waiting inside checkBillingConnection.
        try {
            val billingClient = viewModel.billingClientLifecycle
            
            if (checkBillingConnection(billingClient)) {
                // With a connection, the current products, bought flag and purchases are pushed
                // into the view model and preferences; each rerun repeats this with the newer
                // values.
                loadInAppPurchase(
                    billingClient,
                    viewModel,
                    productsWithProductDetails,
                    wasBought,
                    purchases,
                    viewModel.sharedPreferences
                )
            } else {
                // Reached after checkBillingConnection's attempts fail, which with its defaults
                // means up to three 5 s waits. Clearing the flag lets navigation go ahead without
                // billing data.
                Log.e(tag, "Billing client not ready, proceeding without billing")
                billingLoading = false
            }
        } catch (e: Exception) {
            // A restarted or departed effect is not a billing error.
            ensureActive()
            Log.e(tag, "Billing setup error: ${e.message}", e)
            billingLoading = false
        }
    }

    // App data initialization, again on each retry that sets dataLoading
    LaunchedEffect(dataLoading) {
        // Returning when the flag is false stops the change from true to false, made by
        // loadSplashData itself, from starting another load.
        if (!dataLoading) return@LaunchedEffect
        // Dispatchers.IO keeps the load off the main thread. The load is cancelled with the effect
        // if dataLoading changes or the screen leaves composition.
        withContext(Dispatchers.IO) {
            // loadSplashData clears dataLoading on every exit path, which lets the completion
            // check go ahead.
            viewModel.loadSplashData(tag, dataLoadingState)
        }
    }

    // Navigate once all loading has finished without errors
    LaunchedEffect(dataLoading, billingLoading, errorMessage) {
        Log.d(tag, "=== COMPLETION CHECK ===")
        Log.d(tag, "dataLoading: $dataLoading")
        Log.d(tag, "billingLoading: $billingLoading")
        Log.d(tag, "errorMessage: $errorMessage")

        // All three keys are rechecked on every change, so navigation waits for the later of data
        // and billing. A retry that sets either flag true again makes this run do nothing.
        if (!dataLoading && !billingLoading && errorMessage == null) {
            Log.d(tag, "All loading completed, preparing navigation")
            // initializationComplete switches the UI to the 100% "Launching app..." state for the
            // 1 s pause. If any key changes during the delay, for example an error being set, this
            // run is cancelled before it navigates.
            initializationComplete = true
            delay(1000)

            // Enrolled exams are read once, after the pause, as a snapshot of the DataStoreManager
            // value. A non-empty list goes to dashboard and an empty one to startup_subject.
            val enrolledExams = DataStoreManager.enrolledExams.value
            Log.d(tag, "Navigation: examsCount=${enrolledExams.size}")
            try {
                if (enrolledExams.isNotEmpty()) {
                    Log.d(tag, "Navigating to dashboard")
                    // popUpTo with inclusive removes the splash entry from the back stack, so Back
                    // from the next screen does not return here.
                    navController.navigate("dashboard") {
                        popUpTo("splash") { inclusive = true }
                    }
                } else {
                    Log.d(tag, "Navigating to startup_subject")
                    navController.navigate("startup_subject") {
                        popUpTo("splash") { inclusive = true }
                    }
                }
            } catch (e: Exception) {
                // A navigation failure surfaces as the view model's error. The error branch is
                // tested first below, so it replaces the launching state even though
                // initializationComplete is still true.
                Log.e(tag, "Navigation error: ${e.message}", e)
                viewModel.setError("Navigation failed. Please restart the app.")
            }
        }
        Log.d(tag, "=======================")
    }

    // Modern gradient background with pattern
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        ModernColors.primary.copy(alpha = 0.9f),
                        ModernColors.secondary.copy(alpha = 0.8f),
                        ModernColors.surface
                    )
                )
            )
    ) {
        // Background pattern
        Image(
            painter = painterResource(id = R.drawable.img_splash_screen),
            contentDescription = "Background",
            modifier = Modifier
                .fillMaxSize()
                .scale(1.1f),
            contentScale = ContentScale.Crop,
            alpha = 0.1f
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo section
            Box(
                modifier = Modifier
                    .scale(logoScale)
                    .wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
                // Logo background with glow effect
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .background(
                            color = Color.White.copy(alpha = 0.15f),
                            shape = CircleShape
                        )
                        .shadow(
                            elevation = 20.dp,
                            shape = CircleShape,
                            ambientColor = ModernColors.primary.copy(alpha = 0.3f)
                        )
                )
                
                // Main logo container
                Card(
                    modifier = Modifier.size(100.dp),
                    shape = CircleShape,
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 8.dp
                    )
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon is scaled here and again by the outer box, so the two factors
                        // multiply. At the starting 0.3 it draws at 0.09 of its 60 dp size, and
                        // both reach 1 together.
                        Image(
                            painter = painterResource(id = R.drawable.ic_icon_app),
                            contentDescription = "App Icon",
                            modifier = Modifier
                                .size(60.dp)
                                .scale(logoScale),
                            alpha = logoAlpha
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(40.dp))

            // App title with animation
            AnimatedVisibility(
                visible = contentVisible,
                enter = fadeIn() + slideInVertically { it / 2 }
            ) {
                // The hero fades in while sliding up from half its own height below its place.
                ModernHeroSection()
            }

            Spacer(modifier = Modifier.height(60.dp))

            // Loading section
            AnimatedVisibility(
                visible = contentVisible,
                enter = fadeIn(tween(600, 800))
            ) {
                // Branches are tried in order: any error wins over loading and completion, and the
                // loading branch shows only before initializationComplete. When nothing matches,
                // such as the moment both flags clear before the completion effect runs, the
                // section is empty.
                when {
                    errorMessage != null -> {
                        // The retry handler calls viewModel.retry() and then sets both flags back
                        // to true, which restarts the data load, both timeouts and the billing
                        // monitor. Resetting initializationComplete lets the loading branch show
                        // again. Navigation still waits for errorMessage to be null.
                        ModernErrorSection(
                            message = errorMessage!!,
                            onRetry = {
                                viewModel.retry()
                                billingLoading = true
                                dataLoading = true
                                initializationComplete = false
                            }
                        )
                    }
                    (dataLoading || billingLoading) && !initializationComplete -> {
                        // While data is pending, the view model's stage text is shown; once only
                        // billing remains, a fixed billing message replaces it. animatedProgress
                        // eases each change in loadingProgress over 300 ms.
                        ModernLoadingSection(
                            progress = animatedProgress,
                            text = if (dataLoading) loadingStage else "Setting up billing...",
                            showBackdrop = false,
                            billingPending = billingLoading,
                            dataPending = dataLoading
                        )
                    }
                    initializationComplete -> {
                        // Completion state shown before navigating
                        ModernLoadingSection(
                            progress = 1.0f,
                            text = "Launching app...",
                            showBackdrop = false,
                            billingPending = false,
                            dataPending = false
                        )
                    }
                }
            }
        }
    }
}

/**
 * The app's name and tagline under the logo.
 */
@Composable
private fun ModernHeroSection() {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.app_name),
            color = Color.White,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = "Prepare smarter for your certification exams",
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws a bar filled to progress, the caller's text, and the percentage truncated toward zero, so
 * 0.456 shows as 45%. The pending flags only reach DebugInfo, which is drawn only when
 * showBackdrop is true; every call in this file passes false.
 */
@Composable
private fun ModernLoadingSection(
    progress: Float,
    text: String,
    showBackdrop: Boolean = false,
    dataPending: Boolean = false,
    billingPending: Boolean = false
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Progress indicator
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp),
            shape = RoundedCornerShape(4.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White.copy(alpha = 0.2f)
            )
        ) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // progress is used as a fraction of the track width, so 0.5 fills half of it.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    Color.White,
                                    Color.White.copy(alpha = 0.8f)
                                )
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
            }
        }

        // Loading text
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )

        // Progress percentage
        Text(
            text = "${(progress * 100).toInt()}%",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )

        if (showBackdrop) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Black.copy(alpha = 0.3f)
                )
            ) {
                DebugInfo(dataPending, billingPending)
            }
        }
    }
}

/**
 * Shows the message in a card under a fixed "Connection Error" heading, whatever the error was,
 * and calls onRetry from the full-width button.
 */
@Composable
private fun ModernErrorSection(
    message: String,
    onRetry: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White.copy(alpha = 0.1f)
            )
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Outlined.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.White.copy(alpha = 0.8f)
                )
                
                Text(
                    text = "Connection Error",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                
                Text(
                    text = message,
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
        }

        Button(
            onClick = onRetry,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = ModernColors.primary
            )
        ) {
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Try Again",
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

// Helper functions
private suspend fun checkBillingConnection(
    billingClientLifecycle: BillingClientLifecycle,
    timeoutMillis: Long = 5000L,
    maxRetries: Int = 3
): Boolean = withContext(Dispatchers.IO) {

    // Returns true at once if the client is ready. Otherwise it makes up to maxRetries attempts,
    // each calling reconnect and waiting up to timeoutMillis; with the defaults that is at most
    // three 5 s waits, about 15 s, before a final isReady() decides. All of it runs on
    // Dispatchers.IO.
    val TAG = "BillingCheck"
    Log.d(TAG, "Checking billing connection...")

    try {
        // If already ready, return immediately
        if (billingClientLifecycle.isReady()) {
            Log.d(TAG, "Billing client is already ready")
            return@withContext true
        }

        repeat(maxRetries) { attempt ->
            Log.w(TAG, "Billing client is not ready, attempting to reconnect (attempt ${attempt + 1})")

            try {
                billingClientLifecycle.reconnect()

                // withTimeoutOrNull gives null when the wait exceeds timeoutMillis, so ready ==
                // true counts both a timeout and any non-true result as a failed attempt and moves
                // on.
                val ready = withTimeoutOrNull(timeoutMillis) {
                    waitUntilReady(billingClientLifecycle, TAG)
                }

                if (ready == true) {
                    return@withContext true
                } else {
                    Log.e(TAG, "Billing client connection timed out after $timeoutMillis ms (attempt ${attempt + 1})")
                }
            } catch (e: Exception) {
                // ensureActive rethrows if the calling coroutine was cancelled, so a cancelled
                // check stops retrying instead of logging the cancellation as a failed attempt.
                ensureActive()
                Log.e(TAG, "Billing reconnect attempt ${attempt + 1} failed: ${e.message}")
            }
        }

        // Once every attempt has failed, readiness is read once more, since the client may have
        // connected after the last wait ended.
        val finalStatus = billingClientLifecycle.isReady()
        Log.d(TAG, "Final billing client ready state: $finalStatus")
        return@withContext finalStatus

    } catch (e: Exception) {
        // Any exception outside the attempts, including one from the first isReady() call, reports
        // the client as not ready.
        Log.e(TAG, "Billing client check failed", e)
        return@withContext false
    }
}

private suspend fun loadInAppPurchase(
    billingClientLifecycle: BillingClientLifecycle,
    viewModel: SplashViewModel,
    productsWithProductDetails: Map<String, ProductDetails>,
    wasBought: Boolean,
    purchases: List<Purchase>,
    sharedPreferences: AppSharedPreferences
) {
    // Each of the three steps has its own try, so a failure in one is logged and the next still
    // runs.
    Log.d("InAppPurchase", "=== LOADING IN-APP PURCHASE ===")
    Log.d("InAppPurchase", "wasBought: $wasBought")
    Log.d("InAppPurchase", "purchaseCount: ${purchases.size}")
    Log.d("InAppPurchase", "productsCount: ${productsWithProductDetails.size}")
    Log.d("InAppPurchase", "sharedPreferences.boughtPremium: ${sharedPreferences.boughtPremium}")
    
    // Step 1: Update ViewModel with latest product details
    try {
        viewModel.updateProducts(productsWithProductDetails)
        Log.d("InAppPurchase", "Products updated successfully")
    } catch (e: Exception) {
        Log.e("InAppPurchase", "Failed to update products: ${e.message}", e)
    }

    // Step 2: Update premium status in SharedPreferences
    try {
        val previousPremiumStatus = sharedPreferences.boughtPremium
        // boughtPremium is overwritten with wasBought on every run, so a false wasBought clears a
        // premium flag stored earlier; true in preferences and false here logs "true -> false".
        sharedPreferences.boughtPremium = wasBought
        Log.d("InAppPurchase", "Premium status updated: $previousPremiumStatus -> $wasBought")
    } catch (e: Exception) {
        Log.e("InAppPurchase", "Failed to update premium status in SharedPreferences: ${e.message}", e)
    }

    // Step 3: Process stored transactions if any purchases exist
    if (purchases.isNotEmpty()) {
        try {
            Log.d("InAppPurchase", "Processing ${purchases.size} purchases")
            // The purchase list only gates this step. The transactions handed on are those stored
            // in listTransaction, and the view model gets them only when that list is non-empty.
            val transactions = sharedPreferences.listTransaction
            if (transactions.isNotEmpty()) {
                Log.d("InAppPurchase", "Found ${transactions.size} transactions in SharedPreferences")
                viewModel.transaction(transactions)
                // transacted is set only after viewModel.transaction returns without throwing.
                CertiPrepApplication.transacted = true
                Log.d("InAppPurchase", "Transactions processed successfully")
            } else {
                Log.w("InAppPurchase", "No transactions found in SharedPreferences")
            }
        } catch (e: Exception) {
            Log.e("InAppPurchase", "Failed to process transactions: ${e.message}", e)
        }
    } else {
        Log.d("InAppPurchase", "No purchases to process")
    }
    
    Log.d("InAppPurchase", "===============================")
}
