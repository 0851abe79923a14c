/*
 * Builds the settings screen as a scrolling list of cards that open external links, navigate to
 * the premium, ads and login screens, sign the user out, or start a premium purchase through
 * SettingsViewModel. On first composition a LaunchedEffect logs analytics events. For users
 * without premium it also raises a counter every five minutes, if the screen opened before 21:47
 * local time. The counter is passed to ModernAdBanner, whose key block rebuilds the BannerAdView
 * whenever the value changes. AdsManager.boughtPremium decides whether the purchase banner and the
 * ad card are composed at all.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdsClick
import androidx.compose.material.icons.filled.ContactSupport
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Shop
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.android.gms.ads.AdSize
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ads.BannerAdView
import com.mt.certiprep.ui.components.BottomNavigationBar
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.viewmodel.SettingsViewModel
import com.mt.certiprep.viewmodel.SettingsViewModelFactory
import java.time.LocalTime
import kotlinx.coroutines.delay

/**
 * Gathers screen-wide state and renders the list; adsManager supplies the analytics, stored
 * preferences, login state and premium flag used throughout.
 */
@Composable
fun SettingsScreen(navController: NavController, adsManager: AdsManager) {
    val coroutineScope = rememberCoroutineScope()
    // Set to true by the banner's load callback; remember keeps it across recompositions.
    val isAdLoaded = remember { mutableStateOf(false) }
    // Refresh counter handed to ModernAdBanner as its key. Each change, for example 1 to 2,
    // discards the old BannerAdView and creates a new one. While the value stays the same, the
    // current view is kept.
    val shouldReloadAd = remember { mutableStateOf(0) }
    val context = LocalContext.current
    // The factory receives the composition's Context to build SettingsViewModel; viewModel()
    // returns the same instance for the owner across recompositions.
    val viewModel: SettingsViewModel = viewModel(factory = SettingsViewModelFactory(context))

    // Keyed on Unit, so it runs once when the screen enters composition and is cancelled when it
    // leaves; that cancellation is what ends the refresh loop below.
    LaunchedEffect(Unit) {

        val params = ParametersBuilder().apply {
            // Falls back to "unknown" when no device id is stored, so the event always carries the
            // parameter.
            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        }.bundle
        // Logged once per entry into composition, before the premium check, so premium and free
        // users both record the screen view.
        adsManager.analytics.logEvent("view_settings_screen", params)

        // Premium users still get the counter set to 1, although the ad card is never composed for
        // them.
        if (adsManager.boughtPremium){
            shouldReloadAd.value = 1
        } else{
            val params = ParametersBuilder().apply {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            }.bundle
            adsManager.analytics.logEvent("load_banner_ad", params)

            // The time is checked only once, at launch. Before 21:47 the loop starts and keeps
            // running past that time until the effect is cancelled. At 21:47 or later the counter
            // is set once, so the ad loads a single time.
            val currentTime = LocalTime.now()
            val threshold = LocalTime.of(21, 47)

            if (currentTime.isBefore(threshold)) {


                // Each pass increments the counter and logs another load event, then suspends for
                // five minutes. The first pass moves the counter from 0 to 1 at once, the next
                // from 1 to 2 five minutes later, and so on. Because delay is cancellable, leaving
                // the screen stops the loop at that suspension point.
                while (true) {
                    shouldReloadAd.value += 1  // Force recomposition

                    val params = ParametersBuilder().apply {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    }.bundle
                    adsManager.analytics.logEvent("load_banner_ad", params)

                    delay(300000) // 300000 milliseconds = 300 seconds = 5 minutes
                }
            } else {
                shouldReloadAd.value = 1
            }
        }

    }
    // The bottom bar receives the "settings" route name; the container color matches the list
    // background so no seam shows behind it.
    Scaffold(
        bottomBar = { BottomNavigationBar(navController, "settings") },
        containerColor = ModernColors.surface
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(ModernColors.surface)
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                ModernSettingsHeader()
            }

            // Plain text label that introduces the support card below it, inset 4dp to line up
            // with the card edges.
            item{
                Box(modifier = Modifier.padding(horizontal = 4.dp)){
                    Text(
                        text = "Follow us on discord!",
                        color = ModernColors.primary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            item {
                // Context is read here during composition because the onClick lambda runs outside
                // composition and cannot read LocalContext itself.
                val localContext = LocalContext.current
                ModernSettingsCard {
                    Column {
                        ModernSettingsItem(
                            icon = Icons.Default.ContactSupport,
                            title = "Support",
                            subtitle = "Get help and contact support",
                            onClick = {
                                val discordUrl = "https://community.example/invite"
                                val intent = Intent(Intent.ACTION_VIEW, discordUrl.toUri()).apply {
                                    // FLAG_ACTIVITY_NEW_TASK lets the view intent start even when
                                    // the captured context is not an Activity.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                localContext.startActivity(intent)
                            }
                        )
                    }
                }
            }

            item { SettingsSupportCardItem(adsManager, viewModel) }

            // Groups the account-related rows in one card, so they share a single rounded
            // background.
            item {
                ModernSettingsCard {
                    Column {
                        ModernSettingsItem(
                            icon = Icons.Default.Subscriptions,
                            title = "Manage Premium",
                            subtitle = "Go to premium purchase",
                            onClick = {
                                navController.navigate(Screen.PremiumSub.route)
                            }
                        )

                        ModernSettingsItem(
                            icon = Icons.Default.AdsClick,
                            title = "Ads",
                            subtitle = "See your ads and remove them",
                            onClick = {
                                navController.navigate(Screen.AdsManagement.route)
                            }
                        )

                        // Title and subtitle switch on login state. When logged in, the title
                        // embeds the email that AdsManager returns. Both states navigate to the
                        // login route.
                        ModernSettingsItem(
                            icon = Icons.Default.Login,
                            title = if(adsManager.isUserLoggedIn()) "Logged in as: ${adsManager.getUserEmail()}" else "Login",
                            subtitle = if(adsManager.isUserLoggedIn())"Sync progress and more" else "Sync your account across all certPrep devices",
                            onClick = {
                                navController.navigate(Screen.Login.route)
                            }
                        )

                        // The sign-out row is composed only while logged in. After Firebase signs
                        // the user out, the app navigates to the login screen.
                        if(adsManager.isUserLoggedIn()){
                            ModernSettingsItem(
                                icon = Icons.Default.Logout ,
                                title = "Signout ",
                                onClick = {
                                    Firebase.auth.signOut()
                                    navController.navigate(Screen.Login.route)
                                }
                            )
                        }
                    }
                }
            }

            item{
                Box(modifier = Modifier.padding(horizontal = 4.dp)){
                    Text(
                        text = "Other cool things to check out!",
                        color = ModernColors.primary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            item {
                // Captured for the same reason as in the support card: the click handler needs a
                // Context it cannot read from composition.
                val localContext = LocalContext.current
                ModernSettingsCard {
                    Column {
                        ModernSettingsItem(
                            icon = Icons.Default.Shop,
                            title = "AWS Marketplace",
                            subtitle = "Easily subscribe for free",
                            onClick = {
                                val awsUrl = "https://marketplace.example/listing"
                                val intent = Intent(Intent.ACTION_VIEW, awsUrl.toUri()).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                localContext.startActivity(intent)
                            }
                        )
                    }
                }
            }
            item {
                // Rendered only for users without premium; the captured context is passed to
                // purchasePremium as an Activity.
                if (!adsManager.boughtPremium) {
                    val localContext = LocalContext.current
                    ModernPremiumBanner(onClick = {
                        viewModel.purchasePremium(localContext as Activity)
                    })
                }
            }
            // For premium users the item is left out entirely, so no BannerAdView is ever created.
            // Otherwise it reads shouldReloadAd.value, which makes this item recompose on each
            // increment.
            if (!adsManager.boughtPremium){
                item {
                    ModernAdBanner(
                        adsManager = adsManager,
                        shouldRefreshAd = shouldReloadAd.value,
                        onAdLoaded = { isAdLoaded.value = true },
                        onAdFailed = { }
                    )
                }
            }
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Title row at the top of the list. The inner column is only as wide as its text, so centering
 * inside it leaves the title at the top start of the full-width box.
 */
@Composable
private fun ModernSettingsHeader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Settings",
                color = Color.Black,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Pairs a section title with its icon in a 32dp circle tinted at 10% of the primary color. The
 * icon has no content description, so accessibility services read only the title.
 */
@Composable
private fun ModernSectionHeader(title: String, icon: ImageVector) {
    Row(
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(ModernColors.primary.copy(alpha = 0.1f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = ModernColors.primary
            )
        }

        Text(
            text = title,
            color = ModernColors.onSurface,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Wraps content in a full-width card; the shadow and the card use the same 16dp rounded shape, so
 * the shadow follows the card's corners.
 */
@Composable
internal fun ModernSettingsCard(
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = ModernColors.primary.copy(alpha = 0.05f)
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        content()
    }
}

@Composable
internal fun ModernSettingsItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit
) {
    val isPressed = remember { mutableStateOf(false) }
    // Animates the row background over 150ms between a 5% primary tint and transparent whenever
    // isPressed changes.
    val backgroundColor by animateColorAsState(
        targetValue = if (isPressed.value) ModernColors.primary.copy(alpha = 0.05f) else Color.Transparent,
        animationSpec = tween(150), label = "item_background"
    )

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                isPressed.value = true
                onClick()
                isPressed.value = false
            },
        color = backgroundColor
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = ModernColors.primary
            )
            // weight(1f) gives the text column the width left over after the 24dp icon and the
            // 16dp spacing, so long titles wrap rather than widening the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = ModernColors.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                // Rows without a subtitle, such as the sign-out item, show only the title line.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = ModernColors.onSurfaceVariant,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Full-width card that responds to onClick. Its transparent container lets the inner box's solid
 * background fill the whole card area.
 */
@Composable
private fun ModernPremiumBanner(onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = Color(0xFF6B73FF).copy(alpha = 0.2f)
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF6B73FF))
                .padding(20.dp)
        ) {
            Text(
                text = "Go Premium",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Labels and hosts a banner ad. shouldRefreshAd is used only as the key around the banner, so the
 * caller decides when the ad view is recreated. onAdLoaded is forwarded before the analytics event
 * is logged.
 */
@Composable
internal fun ModernAdBanner(
    adsManager: AdsManager,
    shouldRefreshAd: Int,
    onAdLoaded: () -> Unit,
    onAdFailed: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = "Advertisement",
                color = ModernColors.onSurfaceVariant,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )

            // A new refresh value recreates the banner view
            key(shouldRefreshAd) {
                // Read each time this block composes, including when the key changes and the
                // banner is rebuilt, so the log shows when each view was created.
                val currentTime = LocalTime.now()

                Log.i("ADS", "Show the Banner Ad at $currentTime")
                // The height comes from the standard banner ad size, so the slot keeps its space
                // before any ad arrives; the clip rounds the ad's corners inside the card.
                BannerAdView(
                    adsManager = adsManager,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(AdSize.BANNER.height.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    onAdLoaded = {
                        onAdLoaded()

                        val params = ParametersBuilder().apply {
                            // Logged after the caller's callback, once for each successful load
                            // reported by the current banner view.
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        }.bundle
                        adsManager.analytics.logEvent("banner_ad_loaded", params)
                    },
                    onAdFailed = onAdFailed,
                )
            }
        }
    }
}
