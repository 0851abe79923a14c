/*
 * Shows the given error in a snackbar, then logs it as an analytics event and records it in
 * Crashlytics as a non-fatal exception carrying the message and package id.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

// Helper function to report start study errors
suspend fun reportStartStudyError(
    snackbarHostState: SnackbarHostState,
    msg: String,
    adsManager: AdsManager,
    packageId: Int
) {
    // This suspends until the snackbar closes, so both reports are sent only afterwards.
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
        setCustomKey("error_type", "start_study_error")
        recordException(Exception("Start study failed: $msg, packageId=$packageId"))
    }
}
