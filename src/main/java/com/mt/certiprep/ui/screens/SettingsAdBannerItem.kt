/*
 * Places the ad banner inside a lazy list item and mirrors whether its load succeeded into the
 * caller-owned adLoaded state.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.mt.certiprep.ads.AdsManager

@Composable
fun LazyItemScope.SettingsAdBannerItem(
    adsManager: AdsManager,
    shouldRefreshAd: MutableState<Int>,
    adLoaded: MutableState<Boolean>
) {
    // Reading the value here makes this item recompose whenever the refresh counter changes.
    ModernAdBanner(
        adsManager = adsManager,
        shouldRefreshAd = shouldRefreshAd.value,
        onAdLoaded = { adLoaded.value = true },
        onAdFailed = { adLoaded.value = false }
    )
}
