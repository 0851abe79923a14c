/*
 * Reports a failed enrollment: it shows the error in a snackbar, logs an analytics event, then
 * records a non-fatal Crashlytics exception keyed with the device id and error type.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

internal suspend fun showEnrollErrorSnackbar(
    state: SnackbarHostState,
    error: String,
    subjectId: Long,
    adsManager: AdsManager,
) {
    // showSnackbar suspends until the snackbar is dismissed, so the logging below runs only after
    // that.
    state.showSnackbar(error)
    adsManager.analytics.logEvent("error_snackbar") {
        param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        param("error_message", error)
        param("subject_id", subjectId.toString())
    }
    val crashlytics = adsManager.crashlytics
    crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
    crashlytics.setCustomKey("error_type", "enroll_subject_error")
    crashlytics.recordException(Exception("Failed to enroll subject: $error, subjectId=$subjectId"))
}
