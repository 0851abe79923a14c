/*
 * Picks a message from the package id, shows it in a snackbar, and after the snackbar closes
 * reports the same case to analytics and Crashlytics.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

// Helper function to show premium or locked errors
suspend fun showPremiumOrLockedError(
    snackbarHostState: SnackbarHostState,
    packageId: Int,
    adsManager: AdsManager
) {
    // Package id 5 gets the subscription message; every other id, for example 3, gets "Package is
    // locked".
    val msg = if (packageId == 5) "Premium content requires subscription" else "Package is locked"
    snackbarHostState.showSnackbar(msg)
    
    // Log to Analytics
    adsManager.analytics.logEvent("error_snackbar") {
        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        param("error_message", msg)
        param("package_id", packageId.toString())
    }
    
    // Report to Crashlytics
    adsManager.crashlytics.apply {
        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        // The same packageId == 5 test is repeated here and below, so the error type and exception
        // text match the message shown.
        setCustomKey("error_type", if (packageId == 5) "premium_content_locked" else "package_locked")
        recordException(Exception(if (packageId == 5) "Premium content requires subscription: packageId=$packageId" else "Package is locked: packageId=$packageId"))
    }
}
