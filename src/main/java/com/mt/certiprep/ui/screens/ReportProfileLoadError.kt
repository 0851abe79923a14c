/*
 * Shows a profile load failure to the user and reports it to analytics and crash reporting. It
 * stores the message and flags it as a network error when the text contains a connection-related
 * word. Then it opens the error dialog, logs an error_displayed event and records an exception
 * with custom keys.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.runtime.MutableState
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager

internal fun reportProfileLoadError(
    error: String,
    adsManager: AdsManager,
    errorMessage: MutableState<String>,
    isNetworkError: MutableState<Boolean>,
    showErrorDialog: MutableState<Boolean>
) {
    setErrorMessage(errorMessage, error)
    // Classify the error by keywords in its message
    setIsNetworkError(
        isNetworkError,
        error.contains("network", ignoreCase = true) ||
            error.contains("connection", ignoreCase = true) ||
            error.contains("timeout", ignoreCase = true) ||
            error.contains("connect", ignoreCase = true) ||
            error.contains("internet", ignoreCase = true) ||
            error.contains("Unable to resolve host", ignoreCase = true)
    )
    setShowErrorDialog(showErrorDialog, true)
    adsManager.analytics.logEvent("error_displayed", ParametersBuilder().apply {
        param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        param("error_message", error)
        // Reads back the flag set above, so the logged type matches the classification; for
        // example, "Unable to resolve host" gives "network".
        param("error_type", if (readIsNetworkError(isNetworkError)) "network" else "general")
    }.bundle)
    adsManager.crashlytics.apply {
        setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        setCustomKey("error_type", "profile_load_error")
        setCustomKey("error_category", if (readIsNetworkError(isNetworkError)) "network" else "general")
        recordException(Exception("Profile load error: $error"))
    }
}
