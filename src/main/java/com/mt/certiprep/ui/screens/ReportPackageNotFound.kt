/*
 * Shows a fixed "Package not found" snackbar, then reports the same error to analytics and to
 * crash reporting, tagged with the device id and package id through the services held by the ads
 * manager.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

/**
 * Reports that a package is not found.
 */
suspend fun reportPackageNotFound(
    snackbarHostState: SnackbarHostState,
    adsManager: AdsManager,
    packageId: Int
) {
    // This suspends until the snackbar leaves the screen, so both reports below are sent only
    // after that.
    snackbarHostState.showSnackbar(
        message = "Package not found"
    )

    adsManager.analytics.logEvent("error_snackbar") {
        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        param("error_message", "Package not found")
        param("package_id", packageId.toString())
    }

    val crashlytics = adsManager.crashlytics
    crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
    crashlytics.setCustomKey("error_type", "package_not_found")
    crashlytics.recordException(Exception("Package not found: packageId=$packageId"))
}
