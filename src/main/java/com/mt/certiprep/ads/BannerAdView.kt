/*
 * Shows a standard banner ad as a Compose element by wrapping a classic AdView in AndroidView, set
 * to full width and 50 dp tall, which is the height of AdSize.BANNER. The AdView is built, given
 * its unit id and listener, and told to load inside the factory, so one request goes out each time
 * the element enters composition. Load success or failure is passed to the caller through
 * onAdLoaded and onAdFailed. Every listener event is logged to Firebase Analytics with the device
 * id or "unknown", and failures also go to Crashlytics.
 */
package com.mt.certiprep.ads

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.ktx.logEvent

/**
 * Nothing here checks boughtPremium, so callers decide whether to place the banner at all.
 */
@Composable
fun BannerAdView(
    adsManager: AdsManager,
    modifier: Modifier = Modifier,
    onAdLoaded: () -> Unit,
    onAdFailed: () -> Unit
) {
    // This log runs on every recomposition, while the factory's log below appears only when an
    // AdView is created.
    Log.d("BANNER_VIEW", "BannerAdView called, premium: ${adsManager.boughtPremium}, BANNER_ID: ${adsManager.BANNER_ID}")
    val context = LocalContext.current

    // The factory runs only once per AdView, so the listener keeps the onAdLoaded and onAdFailed
    // values from that first run, and new lambdas passed on recomposition never reach it.
    AndroidView(
        factory = { ctx: Context ->
            Log.d("BANNER_FACTORY", "Creating AdView, ID: ${adsManager.BANNER_ID}")
            AdView(ctx).apply {
                setAdSize(AdSize.BANNER)
                // The unit id is read only when the view is built, so a changed BANNER_ID takes
                // effect only in a new AdView.
                adUnitId = adsManager.BANNER_ID
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        onAdLoaded()
                        Log.d("BANNER_LOAD", "Banner Ad loaded successfully")
                        // Log Firebase event
                        adsManager.analytics.logEvent("ad_load") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("ad_type", "banner")
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        onAdFailed()
                        // The error code goes only to logcat, while Crashlytics and Analytics
                        // receive just the message.
                        Log.e("BANNER_LOAD", "Banner Ad failed to load: ${error.message}, code: ${error.code}")
                        // Log Firebase Crashlytics
                        adsManager.crashlytics.apply {
                            setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            setCustomKey("ad_type", "banner")
                            recordException(Exception("Banner Ad failed to load: ${error.message}"))
                        }
                        // Log Firebase event
                        adsManager.analytics.logEvent("ad_failed") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("ad_type", "banner")
                            param("error_message", error.message)
                        }
                    }

                    override fun onAdOpened() {
                        Log.d("BANNER_OPEN", "Banner Ad opened")
                        // Log Firebase event
                        adsManager.analytics.logEvent("ad_opened") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("ad_type", "banner")
                        }
                    }

                    override fun onAdClosed() {
                        Log.d("BANNER_CLOSE", "Banner Ad closed")
                        // Log Firebase event
                        adsManager.analytics.logEvent("ad_closed") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("ad_type", "banner")
                        }
                    }

                    override fun onAdClicked() {
                        // Log Firebase event
                        adsManager.analytics.logEvent("ad_clicked") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("ad_type", "banner")
                        }
                    }
                }
                // This is the only loadAd call, made once while the view is built.
                loadAd(AdRequest.Builder().build())
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        // Leaving composition destroys the AdView and frees its ad.
        onRelease = { it.destroy() }
    )
}
