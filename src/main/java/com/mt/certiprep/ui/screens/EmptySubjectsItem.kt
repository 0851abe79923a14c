/*
 * Renders the empty-subjects card as a lazy list item and logs one analytics event when it
 * appears, tagged with the stored device id.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager

class EmptySubjectsItem internal constructor(
    private val adsManager: AdsManager,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        EmptySubjectsCard()
        // Once each time the item enters composition, not on every recomposition.
        LaunchedEffect(Unit) {
            adsManager.analytics.logEvent("empty_subjects_displayed") {
                // A missing device id is sent as "unknown", so the parameter is always present.
                param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
            }
        }
    }
}
