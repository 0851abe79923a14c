/*
 * Shows a native ad across the item's full width with 1 dp above and below it. The ad view sits
 * inside a key on the shared refresh counter, so any holder of that MutableState can force a new
 * ad by changing its value. Reading the value here also makes this item recompose on each change.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ads.NativeAdView

internal class NativeAdItem(
    private val adsManager: AdsManager,
    private val shouldRefreshAd: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A new refresh value recreates the ad view
        key(shouldRefreshAd.value) {
            // padding(0.dp, 1.dp) sets horizontal then vertical padding: no side inset, and 1 dp
            // at the top and bottom.
            NativeAdView(
                adsManager,
                Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 1.dp),
            )
        }
    }
}
