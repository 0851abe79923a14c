/*
 * Loads an app-open ad, keeps it for up to four hours, and shows it when the whole app returns to
 * the foreground. Activity lifecycle callbacks registered on the main activity keep
 * currentActivity up to date, and a process-wide lifecycle observer calls showAdIfAvailable on
 * each process start. appOpenAd, loadTime and isShowingAd are shared between the load callback,
 * the show callbacks and the observer. fetchAd refills appOpenAd after each dismissal, or whenever
 * a show is attempted without a usable ad. Constructing the manager wires both observers, so it
 * must be created while the main activity is alive.
 */
package com.mt.certiprep.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.mt.certiprep.MainActivity
import java.util.Date

class AppOpenManager(private val mainActivity: MainActivity) : Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var splashActivity: Activity? = null
    private var currentActivity: Activity? = null
    private val splashName: String = "SplashActivity"
    private var loadTime: Long = 0
    /**
     * Set once the ad is on screen and cleared on dismissal; while true, a second show is blocked.
     */
    private var isShowingAd = false
    private lateinit var defaultLifecycleObserver: DefaultLifecycleObserver

    init {
        mainActivity.registerActivityLifecycleCallbacks(this)
        addDefaultLifeCycleObserver()
    }

    private fun addDefaultLifeCycleObserver() {
        defaultLifecycleObserver = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                Log.d("Main", "DefaultLifecycleObserver - onCreate")
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                showAdIfAvailable()
            }
        }
        // Process-wide onStart runs once when the first activity starts after all were stopped,
        // not on every activity switch. It is removed when the main activity is destroyed.
        ProcessLifecycleOwner.get().lifecycle.addObserver(defaultLifecycleObserver)
    }

    fun fetchAd() {
        // A fresh ad already held makes this a no-op, so repeated calls start no extra loads; a
        // stale one is replaced.
        if (isAdAvailable()) {
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                startMainActivity()
            }
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
                loadTime = Date().time
                // An ad that arrives while the splash activity is current is shown at once;
                // otherwise it waits for the next process start.
                if (currentActivity != null) {
                    if (currentActivity!!::class.simpleName == splashName) {
                        showAdIfAvailable()
                    }
                }
            }
        }
        val request: AdRequest = getAdRequest()
        AppOpenAd.load(
            mainActivity,
            "ca-app-pub-0000000000000000/0000000000",
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback as AppOpenAd.AppOpenAdLoadCallback
        )
    }

    private fun showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            val fullCallback = object : FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    // Clearing the ad makes isAdAvailable false until the follow-up fetchAd loads
                    // a new one.
                    appOpenAd = null
                    isShowingAd = false
                    fetchAd()
                    startMainActivity()
                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    startMainActivity()
                }
                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }

            // The callback is attached before show so the showed and dismissed events reach it.
            appOpenAd!!.fullScreenContentCallback = fullCallback
            // The main activity is current here: the process observer that calls this goes with it.
            appOpenAd!!.show(currentActivity!!)
        } else {
            // With no usable ad nothing is shown and a load starts, so the next foreground return
            // can show one.
            fetchAd()
        }
    }

    private fun startMainActivity() {
    }

    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }
    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, below 4 × 3,600,000 = 14,400,000,
        // so it is still usable; at 5 hours it is not, and fetchAd replaces it.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Both started and resumed update currentActivity, which is the activity that show() is
        // given.
        currentActivity = activity
        if (activity::class.simpleName == splashName) {
            splashActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the main activity reports here; with it gone, the manager stops showing ads.
        currentActivity = null
        ProcessLifecycleOwner.get().lifecycle.removeObserver(defaultLifecycleObserver)
    }

}
