package com.mt.certiprep.ui.screens

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.SplashViewModel

suspend fun SplashViewModel.backToPractice(
    onPractice: () -> Unit,
    adsManager: AdsManager,
    isReviewMode: Boolean
) {
    // Any exception from reload, navigation or logging lands here, so a reload failure skips both
    // onPractice and the analytics event.
    try {
        reloadData()
        onPractice()
        adsManager.analytics.
        logEvent("back_to_practice", ParametersBuilder().apply {
            param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
            param("is_review_mode", isReviewMode.toString())
        }.bundle)
    } catch (e: Exception) {
        adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        adsManager.crashlytics.setCustomKey("error_type", "reload_data_error")
        // Wraps only the message in a new exception, so the original type and stack trace are not
        // recorded.
        adsManager.crashlytics.recordException(Exception("Failed to reload data: ${e.message}"))
    }
}
