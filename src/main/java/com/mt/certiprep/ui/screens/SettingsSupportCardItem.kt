package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.SettingsViewModel

/**
 * Lazy list item that wraps the support content in a ModernSettingsCard; the item scope is
 * received but not used.
 */
class SettingsSupportCardItem(
    private val adsManager: AdsManager,
    private val settingsViewModel: SettingsViewModel
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A new content instance is built on each recomposition.
        ModernSettingsCard(SettingsSupportCardContent(adsManager, settingsViewModel))
    }
}
