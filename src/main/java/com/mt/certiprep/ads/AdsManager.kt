/*
 * Central helper for ads and premium state, shared as a singleton. It reads and writes purchase
 * status, interstitial pacing counters and ad unit IDs through AppSharedPreferences, and loads and
 * shows rewarded ads with the Google Mobile Ads SDK. Each state change or ad event is logged to
 * Firebase Analytics with the stored device id, or "unknown" when it is null, and load or show
 * failures also go to Crashlytics as recorded exceptions. The rewarded flow expects loadRewardedAd
 * before showRewardedAd. After a dismissal or failed show the ad is cleared and a new load starts,
 * so the field holds at most one ready ad.
 */
package com.mt.certiprep.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.mt.certiprep.data.preferences.AppSharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdsManager @Inject constructor(
    val sharedPrefs: AppSharedPreferences,
    val analytics: FirebaseAnalytics,
    val crashlytics: FirebaseCrashlytics
) {

    /**
     * Backed entirely by preferences, so the value survives restarts and is re-read on every
     * access. The private setter means setPremiumStatus is the only way to change it from outside.
     */
    var boughtPremium: Boolean
        get() = sharedPrefs.getBoughtPremium()
        private set(value) {
            sharedPrefs.setBoughtPremium(value)
        }

    /**
     * Writes the flag first, then logs it; the logged value is the argument as a string, such as
     * "true".
     */
    fun setPremiumStatus(isPremium: Boolean) {
        boughtPremium = isPremium
        analytics.logEvent("premium_status_updated", bundleOf(
            "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
            "is_premium" to isPremium.toString()
        ))
    }

    /**
     * The counter is read back after incrementing, so the logged session_count is the new value: a
     * stored 2 becomes 3 and "3" is logged.
     */
    fun onSessionCompleted() {
        sharedPrefs.setSessionsSinceLastInter(sharedPrefs.getSessionsSinceLastInter() + 1)
        analytics.logEvent("session_completed", bundleOf(
            "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
            "session_count" to sharedPrefs.getSessionsSinceLastInter().toString()
        ))
    }

    /**
     * Either condition is enough. With 3 or more counted sessions it returns true at once;
     * otherwise it needs more than 60 minutes since the last recorded show. For example, 1 session
     * and a last show 90 minutes ago gives 90 > 60, so true; 2 sessions and 20 minutes gives
     * false.
     */
    fun canShowInterstitial(): Boolean {
        val sessionCount = sharedPrefs.getSessionsSinceLastInter()
        val lastShown = sharedPrefs.getLastInterstitialShown()
        val currentTime = System.currentTimeMillis()
        val sixtyMinInMillis = 60 * 60 * 1000L

        return sessionCount >= 3 || (currentTime - lastShown) > sixtyMinInMillis
    }

    /**
     * Zeroing the counter and stamping the current time makes canShowInterstitial return false
     * until three more onSessionCompleted calls or until more than an hour passes.
     */
    fun resetInterstitialLimits() {
        sharedPrefs.setSessionsSinceLastInter(0)
        sharedPrefs.setLastInterstitialShown(System.currentTimeMillis())
        analytics.logEvent("interstitial_limits_reset", bundleOf(
            "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown")
        ))
    }
    
    /** Signed in through Firebase Auth (Settings' login line). */
    fun isUserLoggedIn(): Boolean = Firebase.auth.currentUser != null

    /**
     * Returns null both when nobody is signed in and when the signed-in user has no email.
     */
    fun getUserEmail(): String? = Firebase.auth.currentUser?.email

    // REWARDED AD MANAGEMENT
    var rewardedAd: RewardedAd? = null

    var interstitialAd: InterstitialAd? = null

    var appOpenAd: AppOpenAd? = null
    
    /**
     * Premium users never load an ad. The unit ID is read from preferences on each call, so a
     * newly stored ID takes effect at the next load.
     */
    fun loadRewardedAd(context: Context) {
        if (boughtPremium) return
        
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, REWARDED_ID, adRequest, object : RewardedAdLoadCallback() {
            // The loaded ad is kept for showRewardedAd; a later successful load replaces it.
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                Log.d("AdsManager", "Rewarded Ad loaded successfully")
                analytics.logEvent("ad_load", bundleOf(
                    "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                    "ad_type" to "rewarded"
                ))
            }
            
            override fun onAdFailedToLoad(error: LoadAdError) {
                // Clearing the field sends showRewardedAd down its no-ad path instead of showing
                // an earlier ad.
                rewardedAd = null
                Log.e("AdsManager", "Rewarded Ad failed to load: ${error.message}")
                
                // Custom keys are set before recordException so they are attached to this report.
                crashlytics.setCustomKey("user_device_id", sharedPrefs.getUserDeviceId() ?: "unknown")
                crashlytics.setCustomKey("ad_type", "rewarded")
                crashlytics.recordException(Exception("Rewarded Ad failed to load: ${error.message}"))
                
                analytics.logEvent("ad_failed", bundleOf(
                    "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                    "ad_type" to "rewarded",
                    "error_message" to error.message
                ))
            }
        })
    }
    
    /**
     * Callers must handle three outcomes. Premium users get only onRewardEarned, with no ad and no
     * onAdDismissed. With no loaded ad, only onAdDismissed runs. With an ad, onRewardEarned runs
     * when the SDK grants the reward and onAdDismissed when the ad closes or fails to show.
     */
    fun showRewardedAd(
        activity: Activity,
        onRewardEarned: () -> Unit,
        onAdDismissed: () -> Unit
    ) {
        if (boughtPremium) {
            onRewardEarned()
            return
        }
        
        if (rewardedAd != null) {
            // The callback is attached before show, so dismissal, failure, impression and click
            // events from this showing are all observed.
            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Each ad object is used once: it is cleared and a new load starts with the
                    // activity as context, so the next call has a fresh ad if that load succeeds.
                    rewardedAd = null
                    onAdDismissed()
                    loadRewardedAd(activity)
                    analytics.logEvent("ad_dismissed", bundleOf(
                        "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                        "ad_type" to "rewarded"
                    ))
                }
                
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // A failed show still releases the caller through onAdDismissed, and a fresh
                    // load is requested after the failure is logged.
                    rewardedAd = null
                    onAdDismissed()
                    Log.e("AdsManager", "Rewarded Ad failed to show: ${adError.message}")
                    
                    crashlytics.setCustomKey("user_device_id", sharedPrefs.getUserDeviceId() ?: "unknown")
                    crashlytics.setCustomKey("ad_type", "rewarded")
                    crashlytics.recordException(Exception("Rewarded Ad failed to show: ${adError.message}"))
                    
                    analytics.logEvent("ad_failed", bundleOf(
                        "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                        "ad_type" to "rewarded",
                        "error_message" to adError.message
                    ))
                    
                    loadRewardedAd(activity)
                }
                
                override fun onAdShowedFullScreenContent() {
                    analytics.logEvent("ad_show", bundleOf(
                        "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                        "ad_type" to "rewarded"
                    ))
                }
                
                override fun onAdClicked() {
                    analytics.logEvent("ad_clicked", bundleOf(
                        "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                        "ad_type" to "rewarded"
                    ))
                }
            }
            
            // The reward callback is separate from dismissal, so both onRewardEarned and
            // onAdDismissed can fire for a single showing.
            rewardedAd?.show(activity) { rewardItem ->
                onRewardEarned()
                analytics.logEvent("ad_reward_earned", bundleOf(
                    "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                    "ad_type" to "rewarded",
                    "reward_amount" to rewardItem.amount.toString(),
                    "reward_type" to rewardItem.type
                ))
            }
        } else {
            // No ad available, just continue
            onAdDismissed()
            // This case is logged as ad_failed but is not sent to Crashlytics.
            analytics.logEvent("ad_failed", bundleOf(
                "user_device_id" to (sharedPrefs.getUserDeviceId() ?: "unknown"),
                "ad_type" to "rewarded",
                "error_message" to "No rewarded ad available"
            ))
        }
    }

    // TEST AD UNIT IDS
    private val testBanner = "ca-app-pub-3940256099942544/6300978111"
    private val testInterstitialKey = "ca-app-pub-3940256099942544/1033173712"
    private val testNativeAdvanced = "ca-app-pub-3940256099942544/2247696110"
    private val testRewarded = "ca-app-pub-3940256099942544/5224354917"
    private val testAppOpenKey = "ca-app-pub-3940256099942544/9257395921"

    // PRODUCTION IDs: stored value from preferences, with a built-in fallback when empty
    val BANNER_ID: String
        get() = sharedPrefs.getAdsBanner().ifEmpty { "YOUR_BANNER_AD_UNIT_ID" }
    
    /**
     * Like BANNER_ID above, this getter re-reads preferences on every access, so an ID stored
     * later is used without recreating this singleton.
     */
    val INTERSTITIAL_ID: String
        get() = sharedPrefs.getAdsInterstitial().ifEmpty { "YOUR_INTERSTITIAL_AD_UNIT_ID" }
    
    val NATIVE_ID: String
        get() = sharedPrefs.getAdsNative().ifEmpty { "YOUR_NATIVE_AD_UNIT_ID" }
    
    val REWARDED_ID: String
        get() = sharedPrefs.getAdsRewarded().ifEmpty { "YOUR_REWARDED_AD_UNIT_ID" }
    
    val APP_OPEN_ID: String
        get() = sharedPrefs.getAdsAppOpenWelcome().ifEmpty { "YOUR_APP_OPEN_AD_UNIT_ID" }

    // Native ad unit key
    val keyNative: String
        get() = NATIVE_ID
}
