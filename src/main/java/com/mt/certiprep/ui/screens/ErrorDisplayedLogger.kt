package com.mt.certiprep.ui.screens

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

/**
 * 🐛 ERROR DISPLAYED LOGGER
 * Simple utility to log when error messages are shown to users
 */

fun logErrorDisplayed(adsManager: AdsManager, error: String) {
    // Every error shown is sent with its full message text under the "error_displayed" event, so a
    // message must not carry data that should not reach analytics.
    adsManager.analytics.logEvent("error_displayed") {
        // A missing device id falls back to "unknown", so such events still log but cannot be told
        // apart by device.
        param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
        param("error_message", error)
    }
}
