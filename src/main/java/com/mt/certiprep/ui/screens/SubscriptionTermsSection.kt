/*
 * Handles the two links in the subscription terms area. A privacy tap logs an event and then asks
 * the settings view model to open the policy. A terms tap logs a send_feedback event. Then, in a
 * coroutine on the given scope, it opens a chooser for an email draft with a preset subject, and
 * shows a toast if that fails.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.core.net.toUri
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SubscriptionTermsSection(
    adsManager: AdsManager,
    settingsViewModel: SettingsViewModel,
    coroutineScope: CoroutineScope,
    context: Context
) {
    ModernTermsSection(
        onPrivacyClick = {
            adsManager.analytics.logEvent(
                "navigate_to_privacy_policy",
                Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("destination_screen", "privacy_policy")
                }
            )
            settingsViewModel.openPrivacyPolicy()
        },
        onTermsClick = {
            adsManager.analytics.logEvent(
                "send_feedback",
                Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                }
            )
            coroutineScope.launch {
                // If the context is not an Activity, the cast throws. That error, like any failure
                // from startActivity, goes to the catch below.
                try {
                    // ACTION_SENDTO with a mailto address limits the chooser to apps that handle
                    // mail.
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        data = "mailto:feedback@mail.example".toUri()
                        putExtra(Intent.EXTRA_SUBJECT, "Feedback for CertiPrep")
                    }
                    (context as Activity).startActivity(Intent.createChooser(emailIntent, "Send Feedback"))
                } catch (e: Exception) {
                    adsManager.analytics.logEvent(
                        "feedback_error",
                        Bundle().apply {
                            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            // A null exception message is logged as Unknown error.
                            putString("error_message", e.message ?: "Unknown error")
                        }
                    )
                    Toast.makeText(
                        context,
                        "No email client found. Please contact feedback@mail.example directly.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    )
}
