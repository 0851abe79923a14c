/*
 * Shows a caller-supplied error message in a snackbar, then logs it as an analytics event and
 * records it as a crash-reporting exception, each tagged with the device id and the current
 * package id.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

/**
 * Reports a failure when starting a study session.
 */
suspend fun reportStartStudyFailure(
    snackbarHostState: SnackbarHostState,
    msg: String,
    adsManager: AdsManager,
    currentPackageId: MutableState<Int?>
) {
    snackbarHostState.showSnackbar(
        message = msg,
    )

    adsManager.analytics.logEvent("error_snackbar") {
        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
        param("error_message", msg)
        // A null package id is sent as the text "null", since toString on a nullable value does
        // not fail.
        param("package_id", currentPackageId.value.toString())
    }

    val crashlytics = adsManager.crashlytics
    crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
    crashlytics.setCustomKey("error_type", "start_study_error")
    crashlytics.recordException(Exception("Start study failed: $msg, packageId=${currentPackageId.value}"))
}
