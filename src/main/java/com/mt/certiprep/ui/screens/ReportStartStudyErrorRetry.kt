/*
 * Displays a start-study failure in a snackbar and, once it is gone, reports it to analytics under
 * error_snackbar and to Crashlytics with error_type start_study_error.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

// Helper function to report start study error for retry
suspend fun reportStartStudyErrorRetry(
    snackbarHostState: SnackbarHostState,
    msg: String,
    adsManager: AdsManager,
    packageId: Int
) {
    snackbarHostState.showSnackbar(msg)
    
    // Log to Analytics
    adsManager.analytics.logEvent("error_snackbar") {
        // A null device id is sent as "unknown", so this parameter is always present.
        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        param("error_message", msg)
        param("package_id", packageId.toString())
    }
    
    // Report to Crashlytics
    adsManager.crashlytics.apply {
        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        setCustomKey("error_type", "start_study_error")
        // The exception is created, not thrown.
        recordException(Exception("Start study failed: $msg, packageId=$packageId"))
    }
}
