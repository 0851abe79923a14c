/*
 * Reports a failed review attempt: the message is shown in a snackbar, then logged as an
 * error_snackbar analytics event and recorded as a non-fatal Crashlytics exception tagged
 * review_study_error.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager

internal suspend fun reviewStudyFailureReport(
    snackbarHostState: SnackbarHostState,
    msg: String,
    adsManager: AdsManager,
    packageId: Int
) {
    // showSnackbar suspends until the snackbar is dismissed or times out, so both reports are sent
    // only after that.
    snackbarHostState.showSnackbar(msg)
    val builder = ParametersBuilder()
    builder.param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
    builder.param("error_message", msg)
    builder.param("package_id", packageId.toString())
    adsManager.analytics.logEvent("error_snackbar", builder.bundle)
    val crashlytics = adsManager.crashlytics
    crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
    crashlytics.setCustomKey("error_type", "review_study_error")
    crashlytics.recordException(Exception("Review study failed: $msg, packageId=$packageId"))
}
