package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.mt.certiprep.ads.AdsManager

/**
 * Lazy list item showing the banner ad and writing its load result back to shared state.
 */
class SettingsAdBannerItem(
    private val adsManager: AdsManager,
    private val shouldRefreshAdDelegate: MutableState<Int>,
    private val adLoadedDelegate: MutableState<Boolean>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ModernAdBanner(
            adsManager = adsManager,
            shouldRefresh = shouldRefreshAdDelegate.value,
            onAdLoaded = { adLoadedDelegate.value = true },
            onAdFailed = { adLoadedDelegate.value = false }
        )
    }
}
