/*
 * Reports a failed study start like the review failure report, but tags it start_study_error and
 * reads the package id from shared state rather than taking a plain value.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager

internal suspend fun startStudyFailureReport(
    snackbarHostState: SnackbarHostState,
    msg: String,
    adsManager: AdsManager,
    currentPackageId: MutableState<Int?>
) {
    snackbarHostState.showSnackbar(msg)
    val builder = ParametersBuilder()
    builder.param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
    builder.param("error_message", msg)
    // Read after the snackbar finishes, so this is the value at that moment; a null id becomes the
    // text "null" here and in the exception message.
    builder.param("package_id", currentPackageId.value.toString())
    adsManager.analytics.logEvent("error_snackbar", builder.bundle)
    val crashlytics = adsManager.crashlytics
    crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
    crashlytics.setCustomKey("error_type", "start_study_error")
    crashlytics.recordException(Exception("Start study failed: $msg, packageId=${currentPackageId.value}"))
}
