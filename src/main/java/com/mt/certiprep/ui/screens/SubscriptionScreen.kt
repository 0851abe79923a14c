/*
 * Builds the premium subscription screen in Jetpack Compose from the state flows of
 * SubscriptionViewModel. When a purchase has just succeeded or the user is already premium, it
 * shows an animated success view. Otherwise it shows a scrolling list of banner, benefits, plan
 * cards, continue button and terms. While loading, the plan row fades out and a dimming overlay
 * with a spinner covers everything. Any error message appears as a card pinned near the top and is
 * logged to analytics once per distinct text. A plan click flows from ModernSubscriptionPlanBox
 * through the copied plan's onSelect into ModernPlansSection's onPlanSelected, which gets the
 * plan's index and the uncopied plan.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.R
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.ui.viewmodel.SubscriptionViewModel
import com.mt.certiprep.viewmodel.SettingsViewModel
import com.mt.certiprep.viewmodel.SettingsViewModelFactory
import kotlinx.coroutines.delay

/**
 * Entry composable for the subscription route. The view model defaults to the Hilt-provided
 * instance, but adsManager has no default, so every caller must pass one. It is used both for
 * analytics and for the child sections.
 */
@Composable
fun SubscriptionScreen(
    navController: NavController,
    viewModel: SubscriptionViewModel = hiltViewModel(),
    adsManager: AdsManager
) {
    // Each collectAsState subscribes to a view model flow and recomposes this screen on every
    // emission. Together these values decide which branch is shown and whether the overlay and
    // error card appear.
    val isLoading      by viewModel.isLoading.collectAsState()
    val errorMessage   by viewModel.errorMessage.collectAsState()
    val plans          by viewModel.plans.collectAsState()
    val selectedPlanIndex       by viewModel.selectedPlanIndex.collectAsState()
    val isPremiumUser by viewModel.isPremiumUser.collectAsState()
    val purchaseSuccess by viewModel.purchaseSuccess.collectAsState()
    val purchasedPlanName by viewModel.purchasedPlanName.collectAsState()

    val context   = LocalContext.current
    val scope     = rememberCoroutineScope()
    // Plan cards and the continue action need a real Activity. If the composition's context is not
    // one, a toast is shown and the function returns before drawing anything, so the screen stays
    // blank.
    val activity  = context as? Activity ?: run {
        Toast.makeText(context, "Could not access Activity", Toast.LENGTH_SHORT).show()
        return
    }
    // Create the SettingsViewModel via its custom factory
    val settingsViewModel: SettingsViewModel = viewModel(
        factory = SettingsViewModelFactory(context)
    )

    // Keyed on Unit, so the view event is sent once each time the screen enters composition, not
    // on every recomposition. A null device id is sent as the literal "unknown" rather than being
    // dropped.
    LaunchedEffect(Unit) {
        adsManager.analytics.logEvent("view_subscription_screen") {
            param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        }
    }

    // Animation states
    val animationAlpha by animateFloatAsState(
        targetValue = if (isLoading != true) 1f else 0f,
        animationSpec = tween(500),
        label = "fade_in"
    )

    // The Scaffold padding goes on the Box so content clears system insets. Children of the Box
    // draw in order, so the list comes first, then the loading overlay, then the error card on
    // top.
    Scaffold(
        containerColor = ModernColors.surface
    ) { padding ->
        Box(
            Modifier
                .fillMaxSize()
                .background(ModernColors.surface)
                .padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // The success view wins whenever either flag is true. If only isPremiumUser is true,
            // it renders the "already premium" variant instead of the purchase-thanks text. Both
            // callbacks clear the purchase flag before navigating so it does not stay set in the
            // view model.
            if (purchaseSuccess || isPremiumUser) {
                // Success screen
                PremiumSuccessView(
                    isPurchaseSuccess = purchaseSuccess,
                    purchasedPlanName = purchasedPlanName,
                    onContinue = {
                        viewModel.clearPurchaseSuccess()
                        navController.popBackStack()
                    },
                    onBackToDashboard = {
                        viewModel.clearPurchaseSuccess()
                        navController.navigate("dashboard") {
                            // With inclusive = true, popUpTo removes the existing dashboard entry
                            // and everything above it, so the new dashboard is the only copy on
                            // the back stack. Pressing back from it does not return here.
                            popUpTo("dashboard") { inclusive = true }
                        }
                    }
                )
            } else {
                // Main subscription content
                LazyColumn(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each section is its own lazy item, so they scroll as one column with 20dp
                    // between them. The header item receives the controller and ads manager for
                    // its own navigation.
                    item { SubscriptionHeaderNavigation(navController,adsManager) }
                    item { ModernPremiumBanner() }
                    item { ModernBenefitsSection() }
                    item {
                        // rememberUpdatedState wraps the current values in State objects that the
                        // section reads. animationAlpha targets 0 while isLoading is true and 1
                        // otherwise, animating over 500 ms. For example, when loading ends, the
                        // plan row fades from invisible to opaque in half a second.
                        SubscriptionPlansSection(
                            viewModel         = viewModel,
                            adsManager = adsManager,
                            activity    = activity,
                            plansState       = rememberUpdatedState(plans),
                            selectedPlanIndexState = rememberUpdatedState(selectedPlanIndex),
                            animationAlphaState         = rememberUpdatedState(animationAlpha)
                        )
                    }
                    // The button's enabled state is derived from these two values in
                    // ModernContinueButton. It needs a non-null selected index and loading to be
                    // false.
                    item {
                        SubscriptionContinueAction(
                            viewModel      = viewModel,
                            activity   = activity,
                            adsManager    = adsManager,
                            selectedPlanIndexState= rememberUpdatedState(selectedPlanIndex),
                            isLoadingState  = rememberUpdatedState(isLoading)
                        )
                    }
                    // The terms section gets the coroutine scope and context from this screen,
                    // plus the settings view model built with its custom factory above.
                    item { SubscriptionTermsSection(adsManager,settingsViewModel,scope,context) }
                }
            }
            // Drawn after the list and success view, so while isLoading is true it covers them and
            // catches the full screen area. It fades rather than popping in or out.
            AnimatedVisibility(
                visible = isLoading,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                ModernLoadingOverlay()
            }

            // Nothing is drawn when errorMessage is null. The effect is keyed on the message text,
            // so recomposing with the same message does not log again, while a different text
            // starts a new effect. If the message is cleared and the same text returns, the effect
            // re-enters composition and logs once more.
            errorMessage?.let { msg ->
                LaunchedEffect(msg) {
                    logErrorDisplayed(adsManager, msg)
                }
                // The caller's modifier centers the card horizontally and pushes it 100dp down, so
                // it sits over the list's upper content rather than at the very top edge.
                ModernErrorMessage(
                    message = msg,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(start = 16.dp,top=100.dp,end=16.dp)
                )
            }
        }
    }
}

/**
 * Shows a staged animation for premium users. An icon springs in, then a delayed text block slides
 * up, followed by the feature list and two navigation buttons. isPurchaseSuccess switches every
 * text between the fresh-purchase variant and the already-premium variant.
 */
@Composable
private fun PremiumSuccessView(
    isPurchaseSuccess: Boolean,
    purchasedPlanName: String?,
    onContinue: () -> Unit,
    onBackToDashboard: () -> Unit
) {
    // Starts false and flips once after the delay below. The scale, alpha and content visibility
    // all read this one flag, which keeps the three animations in sync.
    var showAnimation by remember { mutableStateOf(false) }

    // Runs once per entry into composition. The 300 ms wait lets the first frame draw at scale 0.3
    // and alpha 0 before the animations start, so they are visible.
    LaunchedEffect(Unit) {
        delay(300)
        showAnimation = true
    }

    // A damping ratio of 0.5 is underdamped, so the icon overshoots past 1x and bounces back
    // before settling. A stiffness of 200 makes the motion slow enough to notice.
    val scale by animateFloatAsState(
        targetValue = if (showAnimation) 1f else 0.3f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
        label = "success_scale"
    )

    // A linear-spec fade to full opacity over one second runs alongside the spring scale on the
    // same icon box.
    val alpha by animateFloatAsState(
        targetValue = if (showAnimation) 1f else 0f,
        animationSpec = tween(1000),
        label = "success_alpha"
    )

    // Scrolling keeps the buttons reachable on short screens. With three evenly spaced gradient
    // stops, the success tint fades into surface by halfway down, and the lower half is plain
    // surface.
    Column(
        Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        ModernColors.success.copy(alpha = 0.1f),
                        ModernColors.surface, ModernColors.surface
                    )
                )
            )
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Success icon with animation
        Box(
            modifier = Modifier
                .scale(scale)
                .alpha(alpha),
            contentAlignment = Alignment.Center
        ) {
            // A 200dp faint halo sits behind the 120dp solid circle. The enclosing Box centers
            // both, so the halo shows as a 40dp ring around the card.
            Box(
                modifier = Modifier
                    .size(200.dp)
                    .background(
                        ModernColors.success.copy(alpha = 0.1f),
                        CircleShape
                    )
            )
            // CircleShape on a fixed square size makes the card a perfect circle. The elevation
            // gives the check badge its lift over the halo.
            Card(
                modifier = Modifier.size(120.dp),
                shape = CircleShape,
                colors = CardDefaults.cardColors(containerColor = ModernColors.success),
                elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)
            ) {
                // The Box centers the 70dp check mark inside the 120dp circle.
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(70.dp)
                    )
                }
            }
        }

        Spacer(Modifier.height(40.dp))

        // Content with fade-in animation
        AnimatedVisibility(
            visible = showAnimation,
            enter = fadeIn(animationSpec = tween(800, delayMillis = 500)) +
                    slideInVertically(animationSpec = tween(800, delayMillis = 500)) { it / 2 }
        ) {
            // The enter transition waits a further 500 ms after showAnimation turns true and then
            // runs for 800 ms. The timeline is roughly 300 + 500 = 800 ms before the text starts
            // and about 1600 ms until it settles. The slide starts half the block's height below
            // its final position.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title reflects whether this visit follows a purchase or the user was already
                // premium.
                Text(
                    text = if (isPurchaseSuccess) "Purchase Successful!" else "You're Premium!",
                    color = ModernColors.success,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // isNullOrEmpty smart-casts the name to a non-null String below. A null or "" name
                // skips the card, but a name of spaces still shows it. In the already-premium case
                // the card never appears, even with a name.
                if (isPurchaseSuccess && !purchasedPlanName.isNullOrEmpty()) {
                    Card(
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = ModernColors.success.copy(alpha = 0.1f)
                        )
                    ) {
                        // Only the purchased plan name is passed, so the displayed wording comes
                        // entirely from that composable.
                        PremiumSuccessActivatedText(purchasedPlanName)
                    }
                }

                // The body text switches on the same purchase flag as the title, so the two always
                // match.
                Text(
                    text = if (isPurchaseSuccess) {
                        "Thank you for your purchase! You now have access to all premium features."
                    } else {
                        "You already have premium access. Enjoy all the exclusive features!"
                    },
                    color = ModernColors.onSurface,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )

                // A fixed gap separates the explanatory text from the features card, on top of the
                // column's 12dp spacing.
                Spacer(Modifier.height(20.dp))

                // Premium features showcase
                PremiumFeaturesCard()

                // A larger gap sets the action buttons apart from the features list.
                Spacer(Modifier.height(28.dp))

                // Action buttons
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The primary action goes to a fresh dashboard through onBackToDashboard. The
                    // outlined button below calls onContinue, which only pops this screen.
                    Button(
                        onClick = onBackToDashboard,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
                    ) {
                        // The label comes from string resources, unlike the hard-coded titles
                        // above, so it follows the device locale.
                        Text(
                            stringResource(R.string.back_to_dashboard),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }

                    // The outlined style and shorter height mark this as the secondary action next
                    // to the dashboard button.
                    OutlinedButton(
                        onClick = onContinue,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = ModernColors.primary
                        ),
                        border = BorderStroke(1.dp, ModernColors.primary)
                    ) {
                        // The secondary button's label is also loaded from string resources.
                        Text(
                            stringResource(R.string.back),
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}

/**
 * A static card that lists premium features from string resources, each with a small check mark.
 * It takes no parameters, so it looks the same for both success variants.
 */
@Composable
private fun PremiumFeaturesCard() {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The card heading, in bold title style, sits above the feature rows.
            Text(
                stringResource(R.string.Premium_features_discover_en),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = ModernColors.onSurface
            )

            // stringResource must run inside composition, so the list is built here and rebuilt on
            // each recomposition. Each entry becomes one row below, in this order.
            val features = listOf(
                stringResource(R.string.premium_text_50_3),
                stringResource(R.string.premium_shop_text_11),
                stringResource(R.string.premium_shop_text_12),
                stringResource(R.string.premium_shop_text_13),
                stringResource(R.string.premium_shop_text_14)
            )

            // Each row pairs a 16dp check icon with the feature text, centered vertically with 8dp
            // between them.
            features.forEach { feature ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // contentDescription is null because the check is decorative, and the text
                    // beside it carries the meaning.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        tint = ModernColors.success,
                        modifier = Modifier.size(16.dp)
                    )
                    // The text follows the icon in the row and uses the theme's bodyMedium style.
                    Text(
                        feature,
                        style = MaterialTheme.typography.bodyMedium,
                        color = ModernColors.onSurface
                    )
                }
            }
        }
    }
}

/**
 * A back arrow on a tinted circular button, followed by a fixed title. It has no state, and
 * clicking the arrow only calls onBack.
 */
@Composable
internal fun ModernSubscriptionHeader(onBack: () -> Unit) {
    // spacedBy 12dp keeps a fixed gap between the button and the title whatever the title's
    // length.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The 10% primary tint gives the icon button a visible circular background.
        IconButton(
            onClick = onBack,
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = ModernColors.primary.copy(alpha = 0.1f)
            )
        ) {
            // The arrow has no content description, so screen readers get no label for this
            // button.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null,
                tint = ModernColors.primary
            )
        }
        // The title is a literal string, not a resource, so it does not change with the device
        // locale.
        Text(
            text = "Premium Subscription",
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = ModernColors.onSurface
        )
    }
}

/**
 * A decorative hero card with a star icon and two resource strings. The outer shadow uses a fixed
 * bluish ambient color instead of a theme color.
 */
@Composable
private fun ModernPremiumBanner() {
    // The card's own container is transparent, so the inner Box's tinted background is what shows
    // inside the rounded shape.
    Card(
        Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(20.dp),
                ambientColor = Color(0xFF6B73FF).copy(alpha = 0.2f)
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        // The gradient background is applied before the padding, so the tint fills the whole card
        // including the 24dp inset.
        Box(
            Modifier
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            ModernColors.warning.copy(alpha = 0.1f),
                            ModernColors.warning.copy(alpha = 0.1f)
                        )
                    )
                )
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The 48dp warning-tinted star is the banner's focal icon.
                Icon(
                    imageVector = Icons.Default.Star,
                    contentDescription = null,
                    tint = ModernColors.warning,
                    modifier = Modifier.size(48.dp)
                )
                // The headline uses headlineSmall, bold and centered.
                Text(
                    text = stringResource(R.string.premium_shop_text_1),
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The subtitle is slightly translucent white, and a 20sp line height keeps wrapped
                // lines evenly spaced.
                Text(
                    text = stringResource(R.string.premium_shop_text_2),
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
        }
    }
}

/**
 * A card listing premium benefits from string resources. Each entry is drawn by ModernBenefitItem
 * in list order.
 */
@Composable
private fun ModernBenefitsSection() {
    // The shadow's shape matches the card's 16dp corners, so the shadow follows the rounded
    // outline.
    Card(
        Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 6.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = ModernColors.primary.copy(alpha = 0.1f)
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        // 16dp spacing separates the heading and each benefit row.
        Column(
            Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The section heading uses titleLarge, one step larger than the feature card's
            // heading.
            Text(
                text = stringResource(R.string.premium_shop_text_3),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = ModernColors.onSurface
            )

            // Built during composition, like the features list, because stringResource needs the
            // current configuration.
            val benefits = listOf(
                stringResource(R.string.ad_free),
                stringResource(R.string.premium_Unlock_all_app_en),
                stringResource(R.string.premium_Unlimited_practic_en),
                stringResource(R.string.premium_Export_PDF_or_CSV),
                stringResource(R.string.premium_Submit_exams_anyti),
                stringResource(R.string.premium_Create_custom_exam),
                stringResource(R.string.premium_Get_study_encoura),
                stringResource(R.string.premium_Get_study_encoura)
            )

            // Every list entry, including any repeated resource, gets its own row.
            benefits.forEach { benefit ->
                ModernBenefitItem(benefit)
            }
        }
    }
}

/**
 * One benefit row: a circular tinted badge holding a check, followed by the text.
 */
@Composable
private fun ModernBenefitItem(text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The badge is a fixed 32dp circle, so icons line up in a column regardless of text
        // length.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(
                    ModernColors.success.copy(alpha = 0.1f),
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // An 18dp check centered inside the 32dp badge.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = ModernColors.success,
                modifier = Modifier.size(18.dp)
            )
        }
        // weight(1f) gives the text all remaining row width, so long benefits wrap within the card
        // instead of overflowing.
        Text(
            text = text,
            color = ModernColors.onSurface,
            fontSize = 16.sp,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Lays out one card per plan in a single row. A null selectedIndex means no card is selected.
 * alpha fades only the cards, so the heading stays visible while loading.
 */
@Composable
internal fun ModernPlansSection(
    plans: List<SubscriptionPlan>,
    selectedIndex: Int?,
    alpha:Float,
    onPlanSelected: (Int, SubscriptionPlan) -> Unit,
    activity: Activity
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The heading is a literal string, centered by filling the column width.
        Text(
            text = "Choose Your Plan",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = ModernColors.onSurface,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )

        // Alpha is applied to the row, so the cards fade as a group while the heading above keeps
        // full opacity.
        Row(
            modifier              = Modifier
                .fillMaxWidth()
                .alpha(alpha),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment     = Alignment.Top
        ) {
            // Each card gets Modifier.weight(1f), so the row splits evenly. With three plans each
            // card gets a third of the width left after two 12dp gaps. Labels depend only on
            // position: index 0 shows "Reasonable", 1 "Popular", 2 "Best Value", and any later
            // index gets an empty label and no badge. Only index 1 is highlighted. For example,
            // with selectedIndex = 2, only the Best Value card's copy has isSelected true.
            plans.forEachIndexed { idx, plan ->
                val isSel = selectedIndex != null && idx == selectedIndex
                // The card receives a copy carrying the selection flag and a callback. The
                // callback forwards the index and the original plan from the list, not the copy,
                // to onPlanSelected.
                ModernSubscriptionPlanBox(
                    plan     = plan.copy(
                        isSelected = isSel,
                        onSelect   = { onPlanSelected(idx, plan) }
                    ),
                    modifier = Modifier.weight(1f),
                    label    = when (idx) {
                        0 -> "Reasonable"
                        1 -> "Popular"
                        2 -> "Best Value"
                        else -> ""
                    },
                    highlight = idx == 1,
                    activity= activity
                )
            }
        }
    }
}
/**
 * Draws one plan card. Selection and highlight are shown through scale, shadow, border, badge
 * color and a check icon. A click calls the plan's onSelect with the activity.
 */
@Composable
private fun ModernSubscriptionPlanBox(
    plan: SubscriptionPlan,
    modifier: Modifier = Modifier,
    label: String = "",
    highlight: Boolean = false,
    activity:Activity
) {
    // Whether the card is treated as yearly is inferred from its label text, ignoring case. Only
    // the card labelled "Best Value" (index 2 in ModernPlansSection) gets the yearly badge color
    // and savings text. Renaming that label would silently turn this off.
    val isYearly = label.equals("Best Value", ignoreCase = true)

    // Animation for selection
    val animatedScale by animateFloatAsState(
        targetValue = if (plan.isSelected) 1.05f else 1f,
        animationSpec = spring(dampingRatio = 0.8f),
        label = "card_scale"
    )

    // The content area's tint animates between transparent and 10% primary over 300 ms, in step
    // with selection changes.
    val animatedBackgroundColor by animateColorAsState(
        targetValue = if (plan.isSelected) {
            ModernColors.primary.copy(alpha = 0.1f)
        } else {
            Color.Transparent
        },
        animationSpec = tween(300),
        label = "background_color"
    )

    // Scale comes first in the chain, so the shadow drawn after it grows with the card. A selected
    // card is drawn at 1.05x with a 12dp shadow instead of 6dp.
    Card(
        modifier = modifier
            .scale(animatedScale)
            .clickable { plan.onSelect(activity) }
            .shadow(
                elevation = if (plan.isSelected) 12.dp else 6.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = if (highlight) {
                    // The popular card gets a warm warning-colored ambient shadow. All others use
                    // a faint primary tint.
                    ModernColors.warning.copy(alpha = 0.2f)
                } else {
                    // Non-highlighted cards get the faint primary-tinted ambient shadow.
                    ModernColors.primary.copy(alpha = 0.1f)
                }
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant),
        border = when {
            // Selection takes precedence over highlight. A selected Popular card gets the 2dp
            // primary border, not the warning one. Unselected, non-highlighted cards have no
            // border.
            plan.isSelected -> BorderStroke(2.dp, ModernColors.primary)
            // The warning border appears only on the highlighted card while it is unselected.
            highlight -> BorderStroke(1.dp, ModernColors.warning.copy(alpha = 0.5f))
            else -> null
        }
    ) {
        // The outer column stacks the optional badge strip above the main content.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Badge
            if (label.isNotEmpty()) {
                // Drawn only for non-empty labels, with only the top corners rounded to match the
                // card. Color precedence is selected, then highlighted, then yearly, then the
                // neutral default. For example, an unselected Best Value card uses secondary, and
                // the Popular card uses warning until it is selected.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = when {
                                // The selected card's badge takes the primary color, overriding
                                // highlight and yearly.
                                plan.isSelected -> ModernColors.primary
                                // When not selected, the highlighted card's badge uses the warning
                                // color.
                                highlight -> ModernColors.warning
                                // An unselected, non-highlighted yearly card gets the secondary
                                // color.
                                isYearly -> ModernColors.secondary
                                else -> ModernColors.onSurfaceVariant
                            },
                            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        )
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The label is uppercased for display only. The comparison that sets isYearly
                    // still uses the original text.
                    Text(
                        text = label.uppercase(),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            // Main content
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = animatedBackgroundColor)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The plan's name and price are shown exactly as the plan supplies them, with no
                // formatting here.
                Text(
                    text = plan.name,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = ModernColors.onSurface,
                    textAlign = TextAlign.Center
                )

                // The price uses a smaller, lighter style than the name.
                Text(
                    text = plan.price,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = ModernColors.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )

                // A faint divider separates the name and price from the savings line.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    color = ModernColors.onSurfaceVariant.copy(alpha = 0.2f)
                )

                // The yearly check runs before the highlight check, so each card shows one of
                // three fixed strings by position. The savings texts are literals here and are not
                // computed from the prices.
                Text(
                    text = when {
                        // Only the Best Value card matches this branch.
                        isYearly -> "save ~35%"
                        // Only the highlighted Popular card reaches this branch.
                        highlight -> "save ~15%"
                        else -> "monthly plan"
                    },
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = if (highlight || isYearly) ModernColors.success else ModernColors.onSurfaceVariant
                )
                // The check icon scales and fades in on selection and out on deselection. Its top
                // padding is inside the 24dp size, so the drawn icon is smaller.
                AnimatedVisibility(
                    visible = plan.isSelected,
                    enter = scaleIn() + fadeIn(),
                    exit = scaleOut() + fadeOut()
                ) {
                    // The check has no content description, so selection is conveyed to screen
                    // readers only by the card's other content.
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = ModernColors.primary,
                        modifier = Modifier
                            .size(24.dp)
                            .padding(top = 8.dp)
                    )
                }
            }
        }
    }
}

/**
 * The purchase trigger. It is enabled only when a plan index is selected and loading is false, so
 * a tap during processing or before any selection does nothing. Its shadow drops to 0dp when
 * disabled.
 */
@Composable
internal fun ModernContinueButton(
    selectedIndex: Int?,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    // If either condition fails, the button is disabled and drawn with the dimmed container color.
    val isEnabled = selectedIndex != null && isLoading != true

    // onClick is forwarded unchanged, and the enabled flag alone stops it from firing.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .shadow(
                elevation = if (isEnabled) 8.dp else 0.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = ModernColors.primary.copy(alpha = 0.3f)
            ),
        enabled = isEnabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = ModernColors.primary,
            contentColor = Color.White,
            disabledContainerColor = ModernColors.onSurfaceVariant.copy(alpha = 0.3f)
        )
    ) {
        // The icon slot and the text switch together on the loading flag.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // While loading, a spinner replaces the star and the label reads "Processing..." The
            // button is disabled at the same time, because isEnabled also checks loading.
            if (isLoading == true) {
                // The spinner is sized to the 20dp icon slot so the button does not change width
                // when it swaps in.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                // The star shows whenever the button is not loading, even while it is disabled for
                // lack of a selection.
                Icon(
                    imageVector = Icons.Outlined.Star,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
            // Only the idle label comes from resources, while the processing label is a literal.
            Text(
                text = if (isLoading == true) "Processing..." else stringResource(R.string.continue_change),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * The legal footer. Two text buttons only call their callbacks, so what opens on a tap is decided
 * by the caller.
 */
@Composable
internal fun ModernTermsSection(
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    // 1dp spacing keeps the note and the link row visually grouped.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(1.dp)
    ) {
        // The footer note uses small muted text with a tight line height.
        Text(
            text = stringResource(R.string.premium_shop_text_6),
            color = ModernColors.onSurfaceVariant,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )

        // The connector text, the two links and the separator sit in one row with 6dp gaps.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The connector word comes from resources and is placed before both links.
            Text(
                text = stringResource(R.string.and),
                color = ModernColors.onSurfaceVariant,
                fontSize = 12.sp
            )
            // Calls onTermsClick and nothing else.
            TextButton(
                onClick = onTermsClick,
                colors = ButtonDefaults.textButtonColors(contentColor = ModernColors.primary)
            ) {
                // The link text uses bodySmall with medium weight.
                Text(
                    stringResource(R.string.terms),
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium
                )
            }
            // The separator is a literal character, not a resource.
            Text(
                text = "|",
                color = ModernColors.onSurfaceVariant,
                fontSize = 12.sp
            )
            // Calls onPrivacyClick and nothing else.
            TextButton(
                onClick = onPrivacyClick,
                colors = ButtonDefaults.textButtonColors(contentColor = ModernColors.primary)
            ) {
                // The privacy link label uses the same style as the terms link.
                Text(
                    stringResource(R.string.privacy),
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * A 70% black scrim fills its parent and blocks the view behind it. The spinner card sits centered
 * over it.
 */
@Composable
private fun ModernLoadingOverlay() {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center
    ) {
        // The inner Box and LoadingScreen both request fillMaxSize, so the card grows to the
        // overlay's full size rather than wrapping the spinner.
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
        ) {
            // Zero padding lets the spinner area fill the card to its edges.
            Column(
                Modifier.padding(0.dp),
            ) {
                // The Box centers its content within the full card area.
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner is drawn through LoadingScreen, which centers it in the space
                    // given.
                    LoadingScreen(
                        Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}

/**
 * Centers a default-size primary-colored spinner in whatever space the modifier gives it.
 */
@Composable
private fun LoadingScreen(modifier: Modifier = Modifier) {
    // The caller's modifier sets the size, and the spinner is centered within it.
    Box(modifier, contentAlignment = Alignment.Center) {
        // The spinner has no progress value, so it spins until it leaves composition.
        CircularProgressIndicator(color = ModernColors.primary)
    }
}

/**
 * An error card with a warning icon and the message. Its position and padding come entirely from
 * the caller's modifier.
 */
@Composable
private fun ModernErrorMessage(
    message: String,
    modifier: Modifier = Modifier
) {
    // A faint error-tinted fill and a stronger 30% border set the card apart from the content
    // beneath it.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = ModernColors.error.copy(alpha = 0.1f)
        ),
        border = BorderStroke(1.dp, ModernColors.error.copy(alpha = 0.3f))
    ) {
        // The 16dp padding sits inside the border, and the icon and text share one centered row.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The icon is fixed at 24dp and carries no description, so the message text is the
            // only readable content.
            Icon(
                imageVector = Icons.Outlined.ErrorOutline,
                contentDescription = null,
                tint = ModernColors.error,
                modifier = Modifier.size(24.dp)
            )
            // The message is shown exactly as passed, with no truncation, so long texts wrap
            // inside the card.
            Text(
                text = message,
                color = ModernColors.error,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}
