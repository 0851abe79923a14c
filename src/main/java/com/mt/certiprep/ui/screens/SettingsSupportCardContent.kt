/*
 * Builds the support card body, which has two tappable rows for the privacy policy and for
 * feedback, separated by a faint divider. Each tap first logs a navigation event to Firebase
 * Analytics through the ads manager, tagged with the device id and the destination. Only after
 * logging does it hand the action to the settings view model, so the event is recorded before the
 * view model acts.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.viewmodel.SettingsViewModel

/**
 * Composable content of the support card.
 */
@Composable
fun SettingsSupportCardContent(
    adsManager: AdsManager,
    settingsViewModel: SettingsViewModel
) {
    Column {
        ModernSettingsItem(
            icon = Icons.Outlined.HelpOutline,
            title = "Privacy Policy",
            subtitle = "View our privacy policy",
            onClick = {
                adsManager.analytics.logEvent("navigate_to_privacy_policy") {
                    // When no device id is stored, the literal "unknown" is logged, so the event
                    // always carries this parameter.
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("destination_screen", "privacy_policy")
                }
                settingsViewModel.openPrivacyPolicy()
            }
        )

        // The 16dp horizontal inset and 10% opacity keep the line a light separator that does not
        // reach the card edges.
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = ModernColors.onSurfaceVariant.copy(alpha = 0.1f)
        )

        ModernSettingsItem(
            icon = Icons.Outlined.Feedback,
            title = "Send Feedback",
            subtitle = "Share your thoughts with us",
            onClick = {
                adsManager.analytics.logEvent("navigate_to_feedback") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("destination_screen", "feedback")
                }
                settingsViewModel.sendFeedbackEmail()
            }
        )
    }
}
