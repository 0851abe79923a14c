/*
 * Fetches the app's Firebase Remote Config and copies its values into AppSharedPreferences, plus
 * one in-memory field, modelShowReward. init must be called first: it builds the config object,
 * starts an asynchronous fetch-and-activate, and stores the instance in remoteConfig, which the
 * completion listener reads. Values are written only after a successful fetch, so code that reads
 * preferences right after init may still see earlier stored values. Each key is read in its own
 * try block, so one missing or malformed value skips only its own setters.
 */
package com.mt.certiprep.utils

import android.content.Context
import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.mt.certiprep.data.preferences.AppSharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

object RemoteConfigUtils {
    /**
     * Holds the same instance that getFirebaseRemoteConfig returns, and the completion listener
     * reads it. If it were still unset when the listener runs, each access would throw and be
     * caught by that block's handler.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private val gson = Gson()
    /**
     * This Remote Config key holds a string that is a JSON object with the ad unit values and the
     * feedback email.
     */
    private const val KEY_REMOTE_CONFIG = "in_app_config"
    private const val KEY_REWARD = "reward"

    var showLanguage: Boolean = false

    /**
     * Starts as "admob" and is replaced by the "reward" value after each successful fetch. It
     * lives only in memory and is not written to preferences.
     */
    var modelShowReward: String = "admob"
    fun init(context: Context, configPreferences: AppSharedPreferences) {
        remoteConfig = getFirebaseRemoteConfig(context, configPreferences)
    }

    private fun getFirebaseRemoteConfig(
        context: Context,
        configPreferences: AppSharedPreferences
    ): FirebaseRemoteConfig {
        val configSettings = remoteConfigSettings {
            // With a one-hour interval, a fetchAndActivate call within an hour of the last fetch
            // uses cached values instead of calling the server.
            minimumFetchIntervalInSeconds = 3600
        }
        val firebaseRemoteConfig = Firebase.remoteConfig
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // The listener runs on the main thread when the task ends. On failure it does nothing, so
        // preferences keep the values they already had.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener() { task ->
                if (task.isSuccessful) {
                    try {
                        // If any of the six keys is missing, getString throws JSONException and
                        // the rest of this block is skipped, while earlier writes stay. For
                        // example, a missing "ads_native" leaves the app-open, interstitial and
                        // banner values updated, but not the rewarded or email values.
                        val json = remoteConfig.getString(KEY_REMOTE_CONFIG)
                        val jObject = JSONObject(json)
                        configPreferences.setAdsAppOpenWelcome(jObject.getString("ads_app_open_welcome"))
                        configPreferences.setAdsInterstitial(jObject.getString("inter_in_app"))
                        configPreferences.setAdsBanner(jObject.getString("ads_banner"))
                        configPreferences.setAdsNative(jObject.getString("ads_native"))
                        configPreferences.setAdsRewarded(jObject.getString("ads_rewarded"))
                        configPreferences.setMailToFeedback(jObject.getString("email"))
                    } catch (e: Exception) {
                        Log.d("Error from remote", e.message.toString())
                    }
                    try{
                        val showPremium = remoteConfig.getBoolean("show_premium")
                        configPreferences.setShowPremium(showPremium)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        // getLong returns a Long, and toInt keeps only its low 32 bits, so values
                        // outside the Int range wrap around.
                        val openAppTimesToShowAds = remoteConfig.getLong("open_app_times_to_show_ads").toInt()
                        configPreferences.setOpenAppTimesToShowAds(openAppTimesToShowAds)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        val onIntroTimesShowInterstitialAds = remoteConfig.getLong("intro_times_show_inter_ads").toInt()
                        configPreferences.setOnIntroTimesShowInterstitialAds(onIntroTimesShowInterstitialAds)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        val interstitialAdsOnIntro = remoteConfig.getBoolean("interstitial_ads_on_intro")
                        configPreferences.setInterstitialAdsOnIntro(interstitialAdsOnIntro)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try {
                        val socialChannel: String =
                            remoteConfig.getString("social_chanel")

                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                    try{
                        // Both counts share one try block, so an exception in the second read
                        // still leaves the first count saved.
                        val numberFreeComic = remoteConfig.getLong("number_free_comic").toInt()
                        configPreferences.setNumberFreeComic(numberFreeComic)
                        val numberFreeComicWithAds = remoteConfig.getLong("number_free_comic_with_ads").toInt()
                        configPreferences.setNumberFreeComicWithAds(numberFreeComicWithAds)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        val numberPromptCharacter = remoteConfig.getLong("number_prompt_character").toInt()
                        configPreferences.setNumberPromptCharacter(numberPromptCharacter)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        modelShowReward= remoteConfig.getString(KEY_REWARD)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        val showTutorial = remoteConfig.getBoolean("show_tutorial")
                        configPreferences.setShowFreeCreateTutor(showTutorial)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        val showAdsCreateComicCode = remoteConfig.getLong("show_ads_create_comic").toInt()
                        configPreferences.setShowAdsCreateComicCode(showAdsCreateComicCode)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    try{
                        val templateCode = remoteConfig.getLong("template_code").toInt()
                        configPreferences.setTemplateCode(templateCode)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }

        return firebaseRemoteConfig
    }

    private fun convertUTCToLocalDate(millisecondsUTC: String): String {
        // The string must hold epoch milliseconds, or toLong throws NumberFormatException. The
        // date is formatted in the device's zone, so "0" gives 1970-01-01 in UTC but 1969-12-31 in
        // a zone behind UTC.
        val date = Date(millisecondsUTC.toLong())
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(date)
    }
}
