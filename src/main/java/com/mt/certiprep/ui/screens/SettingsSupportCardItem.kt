/*
 * Wraps the support card content in the shared settings card style, so the whole card sits in one
 * lazy list item.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.SettingsViewModel

@Composable
fun LazyItemScope.SettingsSupportCardItem(
    adsManager: AdsManager,
    settingsViewModel: SettingsViewModel
) {
    ModernSettingsCard { SettingsSupportCardContent(adsManager, settingsViewModel) }
}
