/*
 * Connects the subscription header's back action to navigation: it pops the back stack and then
 * logs an analytics event with the device id.
 */
package com.mt.certiprep.ui.screens

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.mt.certiprep.ads.AdsManager

@Composable
internal fun SubscriptionHeaderNavigation(
    navController: NavController,
    adsManager: AdsManager
) {
    ModernSubscriptionHeader(
        onBack = {
            navController.popBackStack()
            adsManager.analytics.logEvent(
                "navigate_back_from_subscription",
                Bundle().apply {
                    // A missing device id is logged as unknown.
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                }
            )
        }
    )
}
