/*
 * Loads one app-open ad into the shared slot on AdsManager and later shows it from that slot, and
 * skips both steps when boughtPremium is true. loadAppOpenAd must succeed before showAppOpenAd can
 * display anything; otherwise the show call goes straight to its callback. Each load result and
 * display event is logged to Firebase Analytics, and failures also go to Crashlytics, tagged with
 * the stored device id or "unknown" when none is stored. The slot is cleared once an ad is
 * dismissed or fails to show, so a new load is needed before the next show.
 */
package com.mt.certiprep.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.ktx.logEvent
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppOpenAdHandler @Inject constructor(
    private val adsManager: AdsManager
) {

    fun loadAppOpenAd(context: Context) {
        // Premium users send no request at all, so appOpenAd is left as it was.
        if (adsManager.boughtPremium) return

        AppOpenAd.load(
            context,
            adsManager.APP_OPEN_ID,
            AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Keeping the ad in AdsManager rather than here is what lets showAppOpenAd
                    // find it, and a later successful load replaces any ad already held.
                    adsManager.appOpenAd = ad
                    Log.d("AdsManager", "App Open Ad loaded successfully")

                    // Log Firebase event
                    adsManager.analytics.logEvent("ad_load") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("ad_type", "app_open")
                    }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Clearing the slot on failure drops any older ad too, so a later
                    // showAppOpenAd call goes straight to its callback instead of showing it.
                    adsManager.appOpenAd = null
                    Log.e("AdsManager", "App Open Ad failed to load: ${error.message}")

                    // Log Firebase Crashlytics
                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("ad_type", "app_open")
                        recordException(Exception("App Open Ad failed to load: ${error.message}"))
                    }

                    // Log Firebase event
                    adsManager.analytics.logEvent("ad_failed") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("ad_type", "app_open")
                        param("error_message", error.message)
                    }
                }
            }
        )
    }

    fun showAppOpenAd(activity: Activity, onAdDismissed: () -> Unit) {
        // Premium users still get the callback, so the caller's flow carries on as if an ad had
        // been closed.
        if (adsManager.boughtPremium) {
            onAdDismissed()
            return
        }

        // The callback is attached before show so display, click and dismiss events reach it.
        // ad.show returns Unit, which is never null, so the trailing elvis branch runs only when
        // no ad is stored and sends the caller on at once.
        adsManager.appOpenAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    // Log Firebase event
                    adsManager.analytics.logEvent("ad_show") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("ad_type", "app_open")
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    // Emptying the slot first keeps a used ad from being shown twice, and the
                    // caller's continuation runs before the analytics event is logged.
                    adsManager.appOpenAd = null
                    onAdDismissed()

                    // Log Firebase event
                    adsManager.analytics.logEvent("ad_dismissed") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("ad_type", "app_open")
                    }
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    adsManager.appOpenAd = null
                    // A failed show still releases the caller, so the caller does not wait on an
                    // ad that never appeared.
                    onAdDismissed()
                    Log.e("AdsManager", "App Open Ad failed to show: ${error.message}")

                    // Log Firebase Crashlytics
                    adsManager.crashlytics.apply {
                        setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        setCustomKey("ad_type", "app_open")
                        recordException(Exception("App Open Ad failed to show: ${error.message}"))
                    }

                    // Log Firebase event
                    adsManager.analytics.logEvent("ad_failed") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("ad_type", "app_open")
                        param("error_message", error.message)
                    }
                }

                override fun onAdClicked() {
                    // Log Firebase event
                    adsManager.analytics.logEvent("ad_clicked") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("ad_type", "app_open")
                    }
                }
            }

            ad.show(activity)
        } ?: onAdDismissed()
    }
}
