/*
 * Shows an interstitial ad through showInterstitialAd and passes it a callback. The callback logs
 * an analytics event, resets the interstitial limits and then launches claimNextLevel on the given
 * coroutine scope.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ads.showInterstitialAd
import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class ShowInterstitialAdAction(
    val activity: Activity,
    val adsManager: AdsManager,
    val coroutineScope: CoroutineScope,
    val currentUser: UserProfile,
    val viewModel : LeaderboardViewModel
) {
    fun show() {
        showInterstitialAd(activity, adsManager) {
            adsManager.analytics.logEvent("show_interstitial_ad") {
                // A null device id is logged as the literal unknown rather than being left out.
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("user_id", currentUser.id.toString())
            }
            adsManager.resetInterstitialLimits()
            coroutineScope.launch {
                viewModel.claimNextLevel()
            }
        }
    }

}
