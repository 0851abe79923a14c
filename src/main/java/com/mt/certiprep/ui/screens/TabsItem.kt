/*
 * Draws the tab row inside a lazy-list item and handles taps on it. Each tap writes the chosen
 * index to the shared selectedTab state and logs a select_tab analytics event. Reading
 * selectedTab.value here makes the item recompose whenever the selection changes.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager

internal class TabsItem(
    private val tabs: List<String>,
    private val adsManager: AdsManager,
    private val selectedTab: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The callback is remembered per adsManager. While that stays the same, the callback
        // created first is reused, together with the tabs and selectedTab it captured.
        val onTabSelected: (Int) -> Unit = remember(adsManager) {
            { index: Int ->
                selectedTab.value = index
                val builder = ParametersBuilder()
                // The device id falls back to "unknown" when none is stored.
                builder.param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                builder.param("tab_index", index.toString())
                // The index must be valid in tabs; for example, index 1 with two tabs logs the
                // second name.
                builder.param("tab_name", tabs[index])
                adsManager.analytics.logEvent("select_tab", builder.bundle)
            }
        }
        TabSection(
            tabs,
            selectedTab.value,
            onTabSelected,
        )
    }
}
