/*
 * Loads one interstitial ad from Google Mobile Ads, keeps it in adsManager.interstitialAd, and
 * later shows it over an activity. loadInterstitialAd fills that slot asynchronously, and
 * showInterstitialAd reads it, so a show before a load has completed takes the no-ad path and
 * simply continues. Each load and show outcome is logged to analytics with the device id, or
 * "unknown" when none is stored, and the ad type; failures also go to crashlytics. When a shown ad
 * closes or fails to show, the slot is cleared and a new load starts, so the next show can find an
 * ad.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Returns at once; the ad arrives later in onAdLoaded, so the slot may still be empty when this
 * call returns.
 */
fun loadInterstitialAd(context: Context, adsManager: AdsManager) {
    // Premium users never request an ad, so the slot keeps whatever value it had.
    if (adsManager.boughtPremium) return

    InterstitialAd.load(
        context,
        adsManager.INTERSTITIAL_ID,
        AdRequest.Builder().build(),
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                adsManager.interstitialAd = ad
                Log.d("AdsManager", "Interstitial Ad loaded successfully")
                adsManager.analytics.logEvent("ad_load", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "interstitial")
                })
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // Clearing the slot here means a later showInterstitialAd goes down its no-ad
                // branch instead of reusing an earlier ad.
                adsManager.interstitialAd = null
                Log.e("AdsManager", "Interstitial Ad failed to load: ${error.message}")
                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    setCustomKey("ad_type", "interstitial")
                    recordException(Exception("Interstitial Ad failed to load: ${error.message}"))
                }
                adsManager.analytics.logEvent("ad_failed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "interstitial")
                    putString("error_message", error.message)
                })
            }
        }
    )
}

/**
 * The caller's flow resumes through onAdDismissed on every path: premium, a limit refusal, no ad,
 * dismissal, or a failure to show.
 */
fun showInterstitialAd(activity: Activity, adsManager: AdsManager, onAdDismissed: () -> Unit) {
    // canShowInterstitial decides frequency; when it refuses, no analytics event is logged and the
    // slot is left untouched.
    if (adsManager.boughtPremium || !adsManager.canShowInterstitial()) {
        onAdDismissed()
        return
    }

    // The callback is attached before show so the showed, dismissed, failed and clicked events of
    // this particular ad are all observed.
    adsManager.interstitialAd?.let { ad ->
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                adsManager.analytics.logEvent("ad_show", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "interstitial")
                })
            }

            override fun onAdDismissedFullScreenContent() {
                // An interstitial ad object is single-use, so it is dropped before the reload
                // below replaces it.
                adsManager.interstitialAd = null
                // Order on close: the limits are reset, the caller resumes, then a fresh load
                // starts, and analytics is logged last.
                adsManager.resetInterstitialLimits()
                onAdDismissed()
                loadInterstitialAd(activity, adsManager)
                adsManager.analytics.logEvent("ad_dismissed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "interstitial")
                })
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                adsManager.interstitialAd = null
                onAdDismissed()
                Log.e("AdsManager", "Interstitial Ad failed to show: ${error.message}")
                adsManager.crashlytics.apply {
                    setCustomKey("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    setCustomKey("ad_type", "interstitial")
                    recordException(Exception("Interstitial Ad failed to show: ${error.message}"))
                }
                adsManager.analytics.logEvent("ad_failed", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "interstitial")
                    putString("error_message", error.message)
                })
                loadInterstitialAd(activity, adsManager)
            }

            override fun onAdClicked() {
                adsManager.analytics.logEvent("ad_clicked", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                    putString("ad_type", "interstitial")
                })
            }
        }
        ad.show(activity)
    } ?: run {
        onAdDismissed()
        adsManager.analytics.logEvent("ad_failed", Bundle().apply {
            putString("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
            putString("ad_type", "interstitial")
            putString("error_message", "No interstitial ad available")
        })
    }
}
