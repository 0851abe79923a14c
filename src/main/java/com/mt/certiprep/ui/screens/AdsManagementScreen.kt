/*
 * Compose screen that reports whether ads are shown and, for free users, whether a full-screen ad
 * may show now. Everything comes from the activity's AdsManager: boughtPremium chooses the status
 * texts and hides the lower section, canShowInterstitial picks the full-screen message, and the
 * session count comes from the manager's shared preferences. The only actions are going back and
 * opening the premium subscription route.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mt.certiprep.MainActivity
import com.mt.certiprep.ui.theme.ModernColors

/**
 * The user's ad state as AdsManager holds it: whether ads are shown (free) or not (premium), the
 * interstitial cap, and the way to remove ads through the subscription screen.
 */
@Composable
fun AdsManagementScreen(navController: NavController) {
    // The composition's context must be MainActivity itself; any other context, such as a wrapper
    // around it, makes this cast throw.
    val adsManager = (LocalContext.current as MainActivity).adsManager
    // Read into one local, so both status texts and the free-user section agree within a
    // composition.
    val premium = adsManager.boughtPremium

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ModernColors.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // popBackStack returns to the entry below; when nothing can be popped it returns false
            // and this screen stays.
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = ModernColors.primary)
            }
            Text("Ads", color = ModernColors.onSurface, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        }
        ModernSettingsCard {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = if (premium) "Ads are off" else "Ads are on",
                    color = ModernColors.onSurface,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = if (premium) "Premium: no ads are shown to you." else "Free version: ads are shown.",
                    color = ModernColors.onSurfaceVariant,
                    fontSize = 14.sp
                )
            }
        }
        // Premium users see only the status card; the full-screen ad details and the upgrade
        // button appear only while ads are shown.
        if (!premium) {
            ModernSettingsCard {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        text = "Full-screen ads",
                        color = ModernColors.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // When canShowInterstitial() is false, the message adds the session count kept
                    // in shared preferences, so a count of 2 gives "(2 so far)"; the limits named
                    // in the text are fixed wording, not values read from the manager.
                    Text(
                        text = if (adsManager.canShowInterstitial()) "A full-screen ad may show now."
                        else "Paused: at most one per hour or every 3 sessions " +
                            "(${adsManager.sharedPrefs.getSessionsSinceLastInter()} so far).",
                        color = ModernColors.onSurfaceVariant,
                        fontSize = 14.sp
                    )
                }
            }
            // Navigates forward to the subscription route and leaves this screen on the back
            // stack.
            Button(
                onClick = { navController.navigate(Screen.PremiumSub.route) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
            ) {
                Text("Remove ads with Premium")
            }
        }
    }
}
