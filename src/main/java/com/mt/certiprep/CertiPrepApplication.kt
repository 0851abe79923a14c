/*
 * Runs the app's process-wide startup and records memory events. After Hilt injection it sets up
 * the network helper and resolves a country code into the shared `countryCode` field. It then
 * registers the billing observer on the process lifecycle. Finally it either starts ads, analytics
 * and crash reporting, or reports that Play Services are missing. The country code is resolved
 * before the Google services step because that step writes it as a crash-report key. The companion
 * object holds mutable fields that live as long as the process; of these, this class writes only
 * `countryCode`.
 */
package com.mt.certiprep

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.billing.BillingClientLifecycle
import com.mt.certiprep.data.model.subs.ProductSubs
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.utils.network.NetworkUtils
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import javax.inject.Inject

@HiltAndroidApp
class CertiPrepApplication : Hilt_CertiPrepApplication() {

    /**
     * This is `lateinit`, so reading it before `super.onCreate()` has run throws
     * `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var billingClientLifecycle: BillingClientLifecycle

    @Inject
    lateinit var appSharedPreferences: AppSharedPreferences

    /**
     * The order matters. `super.onCreate()` must come first so that injected fields exist.
     * `countryCode` must be set before `initializeGoogleServices` copies it into Crashlytics.
     */
    override fun onCreate() {
        super.onCreate()

        // Hilt is now initialized, safe to use injected dependencies
        Log.d(TAG, "CertiPrepApplication onCreate - Hilt is initialized")

        // Initialize NetworkUtils with proper error handling
        try {
            // A failure here is logged and recorded but does not stop startup, so later calls into
            // `NetworkUtils` may run on an uninitialized helper.
            NetworkUtils.initialize(this)
            Log.d(TAG, "NetworkUtils initialized successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize NetworkUtils", e)
            FirebaseCrashlytics.getInstance().recordException(
                Exception("NetworkUtils initialization failed", e)
            )
        }

        // Get safe country code
        countryCode = getSafeUserCountry(applicationContext)
        Log.d(TAG, "Country code detected: $countryCode")

        // Initialize billing lifecycle observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(billingClientLifecycle)
        // `ProcessLifecycleOwner` reports the lifecycle of the whole app rather than one screen.
        // An observer added here also receives the events up to the current state.
        Log.d(TAG, "BillingClientLifecycle observer registered")

        // Only initialize Google services if Play Services are available
        if (isGooglePlayServicesAvailable()) {
            // Reached only when the availability check returned `ConnectionResult.SUCCESS`.
            initializeGoogleServices()
        } else {
            Log.e(TAG, "Google Play Services unavailable - skipping Google services initialization")
            // Crashlytics is still used on this path, so missing Play Services are reported as a
            // non-fatal issue.
            logPlayServicesUnavailable()
        }
    }

    /**
     * All steps share one try block. If any call throws, the steps after it are skipped, for
     * example the remaining custom keys. `MobileAds.initialize` finishes asynchronously, and its
     * callback logs the analytics event later.
     */
    private fun initializeGoogleServices() {
        try {
            // Initialize Mobile Ads SDK
            MobileAds.initialize(this) { initializationStatus ->
                Log.d(TAG, "Google Mobile Ads SDK initialized: $initializationStatus")
                FirebaseAnalytics.getInstance(this).logEvent("ads_sdk_initialized", null)
            }

            // Initialize Firebase Analytics
            FirebaseAnalytics.getInstance(this)
            Log.d(TAG, "Firebase Analytics initialized")

            // Initialize Firebase Crashlytics with user context
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Collection is switched on explicitly here, so reports are sent only when this method
            // gets this far.
            crashlytics.setCrashlyticsCollectionEnabled(true)

            // Set user-specific data for better crash reports
            crashlytics.setCustomKey("user_device_id", appSharedPreferences.getUserDeviceId() ?: "unknown")
            crashlytics.setCustomKey("country_code", countryCode)
            crashlytics.setCustomKey("app_version", getAppVersion())
            crashlytics.setCustomKey("network_available", NetworkUtils.isNetworkAvailable())

            Log.d(TAG, "Firebase Crashlytics initialized with custom keys")

        } catch (e: Exception) {
            Log.e(TAG, "Error initializing Google services", e)
        }
    }

    /**
     * Queries the result code again instead of receiving it from `isGooglePlayServicesAvailable`.
     * It then records a non-fatal exception carrying that code.
     */
    private fun logPlayServicesUnavailable() {
        try {
            val availability = GoogleApiAvailability.getInstance()
            val resultCode = availability.isGooglePlayServicesAvailable(this)
            Log.w(TAG, "Play Services unavailable - result code: $resultCode")

            // Log to Crashlytics for tracking
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("play_services_available", false)
            crashlytics.setCustomKey("play_services_result_code", resultCode)
            crashlytics.recordException(Exception("Google Play Services unavailable, code: $resultCode"))

        } catch (e: Exception) {
            Log.e(TAG, "Could not log Play Services unavailable event", e)
        }
    }

    /**
     * Builds "versionName (versionCode)", for example "1.4.0 (23)". A null `versionName`
     * interpolates as "null", and any lookup failure yields "unknown".
     */
    private fun getAppVersion(): String {
        return try {
            // PackageInfoCompat reads versionCode below API 28, where longVersionCode is missing.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            "${packageInfo.versionName} (${PackageInfoCompat.getLongVersionCode(packageInfo)})"
        } catch (e: Exception) {
            Log.w(TAG, "Could not get app version", e)
            "unknown"
        }
    }

    /**
     * Tries four sources in turn: SIM, network operator, default locale, then the configuration's
     * first locale. The first usable value is returned uppercased with `Locale.ROOT`, so "gb"
     * becomes "GB" whatever the device language. The two telephony values must be exactly two
     * characters, while the locale values only need to be non-blank. If the system service is not
     * a `TelephonyManager`, the safe cast gives null and both telephony steps are skipped. Both
     * the no-match case and any exception return "US"; an exception is also recorded to
     * Crashlytics.
     */
    fun getSafeUserCountry(context: Context): String {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

            // Priority 1: Get country from SIM card
            val simCountry = telephonyManager?.simCountryIso?.takeIf { it.isNotBlank() && it.length == 2 }
            if (!simCountry.isNullOrEmpty()) {
                Log.d(TAG, "Country from SIM: $simCountry")
                return simCountry.uppercase(Locale.ROOT)
            }

            // Priority 2: Get country from network operator
            val networkCountry = telephonyManager?.networkCountryIso?.takeIf { it.isNotBlank() && it.length == 2 }
            if (!networkCountry.isNullOrEmpty()) {
                Log.d(TAG, "Country from Network: $networkCountry")
                return networkCountry.uppercase(Locale.ROOT)
            }

            // Priority 3: Get country from system locale
            val systemLocaleCountry = Locale.getDefault().country.takeIf { it.isNotBlank() }
            if (!systemLocaleCountry.isNullOrEmpty()) {
                Log.d(TAG, "Country from System Locale: $systemLocaleCountry")
                return systemLocaleCountry.uppercase(Locale.ROOT)
            }

            // Priority 4: Get country from application configuration
            val configCountry = resources.configuration.locales[0].country.takeIf { it.isNotBlank() }
            if (!configCountry.isNullOrEmpty()) {
                Log.d(TAG, "Country from Configuration: $configCountry")
                return configCountry.uppercase(Locale.ROOT)
            }

            // Fallback: Return default country (USA)
            Log.w(TAG, "Could not determine country, using default: US")
            "US"

        } catch (e: Exception) {
            Log.e(TAG, "Error getting user country", e)
            FirebaseCrashlytics.getInstance().recordException(
                Exception("Failed to get user country", e)
            )
            "US" // Fallback to USA on any error
        }
    }

    /**
     * Only `ConnectionResult.SUCCESS` counts as available. Any other code, or an exception during
     * the check, returns false.
     */
    private fun isGooglePlayServicesAvailable(): Boolean {
        return try {
            val availability = GoogleApiAvailability.getInstance()
            val resultCode = availability.isGooglePlayServicesAvailable(this)
            val isAvailable = resultCode == ConnectionResult.SUCCESS

            if (!isAvailable) {
                Log.e(TAG, "Google Play Services unavailable, resultCode: $resultCode")
            } else {
                Log.d(TAG, "Google Play Services available")
            }

            isAvailable
        } catch (e: Exception) {
            Log.e(TAG, "Error checking Google Play Services availability", e)
            false
        }
    }

    /**
     * The platform calls `onTerminate` only in emulated process environments, so this cleanup does
     * not run on real devices.
     */
    override fun onTerminate() {
        Log.d(TAG, "CertiPrepApplication onTerminate")

        // Clean up NetworkUtils
        try {
            NetworkUtils.cleanup()
            Log.d(TAG, "NetworkUtils cleanup completed")
        } catch (e: Exception) {
            Log.e(TAG, "Error during NetworkUtils cleanup", e)
        }

        // `super.onTerminate()` runs last, after cleanup, so `NetworkUtils` is torn down while the
        // application is still intact.
        super.onTerminate()
    }

    /**
     * Records a non-fatal exception along with a heap snapshot. Nothing is actually freed here.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Log.w(TAG, "Application onLowMemory - system is running low on memory")

        // Log memory warning to Crashlytics
        try {
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("memory_warning", "low_memory")
                setCustomKey("available_memory", getAvailableMemory())
                recordException(Exception("Application received onLowMemory callback"))
            }
        } catch (e: Exception) {
            // Don't crash on crash reporting failure during low memory situations
            Log.e(TAG, "Could not log memory warning", e)
        }
    }

    /**
     * The trim level and memory keys are written on every call. The `when` only logs for the four
     * listed levels; any other level passes through with no action.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Log.w(TAG, "Application onTrimMemory - level: $level")

        try {
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("memory_trim_level", level)
                setCustomKey("available_memory", getAvailableMemory())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Could not log memory trim event", e)
        }

        when (level) {
            TRIM_MEMORY_UI_HIDDEN -> {
                Log.d(TAG, "UI is hidden, can free some memory")
            }
            TRIM_MEMORY_RUNNING_MODERATE -> {
                Log.d(TAG, "Memory is getting moderate, consider freeing memory")
            }
            TRIM_MEMORY_RUNNING_LOW -> {
                Log.w(TAG, "Memory is running low, should free memory")
            }
            TRIM_MEMORY_RUNNING_CRITICAL -> {
                Log.w(TAG, "Memory is critically low, must free memory")
            }
        }
    }

    /**
     * Sizes are truncated to whole MB before "Used" is computed. For example, a total of
     * 105,800,000 bytes gives 100 MB and free memory of 42,500,000 bytes gives 40 MB, so "Used" is
     * 60 MB. "Max" is the heap limit from `maxMemory()`, not device RAM.
     */
    private fun getAvailableMemory(): String {
        return try {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val totalMemory = runtime.totalMemory()
            val freeMemory = runtime.freeMemory()

            val maxMB = maxMemory / 1024 / 1024
            val totalMB = totalMemory / 1024 / 1024
            val freeMB = freeMemory / 1024 / 1024

            "Max: ${maxMB}MB, Used: ${totalMB - freeMB}MB, Free: ${freeMB}MB"
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * These are plain static fields with no synchronization. They keep their values until the
     * process ends, and `mListOnetimeProduct` is a shared mutable list.
     */
    companion object {
        private const val TAG = "CertiPrepApplication"
        var isShowDialog = false

        var interFullComic: InterstitialAd? = null

        var androidId: String? = null

        val mListOnetimeProduct: ArrayList<ProductSubs> = ArrayList()

        var purchaseToken: String? = null

        var purchaseTime: Long? = null

        var productID: String? = null

        var wasBoughtSubs: Boolean = false

        var posBuySubs = ""

        var loadBilling = false
        var divTime: Long = 0
        /**
         * Empty until `onCreate` runs. After that it holds a non-blank uppercase code from
         * `getSafeUserCountry`, or "US".
         */
        var countryCode: String = ""

        var eneryPerGen: Int? = null

        var transacted = false
    }
}
