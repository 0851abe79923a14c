/*
 * Loads one rewarded ad from Google Mobile Ads into adsManager.rewardedAd and shows it over an
 * activity with separate reward and dismissal callbacks. loadRewardedAd fills the slot
 * asynchronously; showRewardedAd only displays what is already there and otherwise reports a miss.
 * Premium users skip both the request and the ad but are still granted the reward. Every load,
 * show, click, reward and failure is logged to analytics with the device id or "unknown", and
 * failures also go to crashlytics. After a shown ad closes or fails, the slot is cleared and a
 * reload is started so the next call has an ad ready.
 */
package com.mt.certiprep.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Asynchronous: the slot is set only when onAdLoaded fires, not when this function returns.
 */
fun loadRewardedAd(context: Context, adsManager: AdsManager) {
    if (adsManager.boughtPremium) return

    RewardedAd.load(
        context,
        adsManager.REWARDED_ID,
        AdRequest.Builder().build(),
        object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                adsManager.rewardedAd = ad
                Log.d("AdsManager", "Rewarded Ad loaded successfully")
                adsManager.analytics.logEvent("ad_load", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "rewarded")
                })
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // An empty slot after a failed load sends the next showRewardedAd to its no-ad
                // branch.
                adsManager.rewardedAd = null
                Log.e("AdsManager", "Rewarded Ad failed to load: ${error.message}")
                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    setCustomKey("ad_type", "rewarded")
                    recordException(Exception("Rewarded Ad failed to load: ${error.message}"))
                }
                adsManager.analytics.logEvent("ad_failed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "rewarded")
                    putString("error_message", error.message)
                })
            }
        }
    )
}

/**
 * onRewardEarned and onAdDismissed are independent: a viewer who finishes the ad gets both,
 * someone who closes early gets only onAdDismissed.
 */
fun showRewardedAd(
    activity: Activity,
    adsManager: AdsManager,
    onRewardEarned: () -> Unit,
    onAdDismissed: () -> Unit
) {
    // The reward is granted without an ad; onAdDismissed is not called on this path, so only
    // onRewardEarned resumes the caller.
    if (adsManager.boughtPremium) {
        onRewardEarned()
        return
    }

    // No frequency limit is checked here; only premium status and whether an ad is loaded decide
    // what happens.
    adsManager.rewardedAd?.let { ad ->
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                adsManager.analytics.logEvent("ad_show", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "rewarded")
                })
            }

            override fun onAdDismissedFullScreenContent() {
                // The used ad is discarded before the caller resumes and a replacement load is
                // started.
                adsManager.rewardedAd = null
                onAdDismissed()
                loadRewardedAd(activity, adsManager)
                adsManager.analytics.logEvent("ad_dismissed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "rewarded")
                })
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                // A failed show grants no reward; the caller resumes through onAdDismissed and a
                // new ad is requested.
                adsManager.rewardedAd = null
                onAdDismissed()
                Log.e("AdsManager", "Rewarded Ad failed to show: ${error.message}")
                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    setCustomKey("ad_type", "rewarded")
                    recordException(Exception("Rewarded Ad failed to show: ${error.message}"))
                }
                adsManager.analytics.logEvent("ad_failed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "rewarded")
                    putString("error_message", error.message)
                })
                loadRewardedAd(activity, adsManager)
            }

            override fun onAdClicked() {
                adsManager.analytics.logEvent("ad_clicked", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "rewarded")
                })
            }
        }
        // This lambda runs when the SDK reports the reward, apart from dismissal; the amount is
        // logged as text, so an amount of 10 becomes "10".
        ad.show(activity) { rewardItem ->
            onRewardEarned()
            adsManager.analytics.logEvent("ad_reward_earned", Bundle().apply {
                putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                putString("ad_type", "rewarded")
                putString("reward_amount", rewardItem.amount.toString())
                putString("reward_type", rewardItem.type)
            })
        }
    } ?: run {
        // No ad was loaded, so the reward is withheld and the caller continues at once through
        // onAdDismissed.
        onAdDismissed()
        adsManager.analytics.logEvent("ad_failed", Bundle().apply {
            putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
            putString("ad_type", "rewarded")
            putString("error_message", "No rewarded ad available")
        })
    }
}
