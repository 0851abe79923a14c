/*
 * Stores app settings, ad configuration, counters and a purchase list in one private
 * SharedPreferences file named after the package, with a get/set pair for each key. Getters return
 * a built-in default when a key has never been written. Setters write with apply(), so the
 * in-memory value changes at once and the disk write happens in the background. Purchases are kept
 * as one Gson JSON string under a single key and rebuilt into a new list on each read. As a Hilt
 * singleton built from the application context, one instance and one prefs file serve every
 * injector.
 */
package com.mt.certiprep.data.preferences

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mt.certiprep.data.model.request.TransactionRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.reflect.Type
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppSharedPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
){
    /**
     * Parser used when reading the purchase list; setListTransaction builds its own Gson instance
     * for writing.
     */
    private val gson: Gson = Gson()
    /**
     * Key for the cached device id; the lazy getter and the explicit setter share it, so a value
     * set by hand replaces a generated one.
     */
    private val USER_DEVICE_ID: String = "user_device_id"
    /**
     * MODE_PRIVATE limits the file to this app; because the file is named after the package, every
     * component reads and writes the same file.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        context.packageName,
        Context.MODE_PRIVATE
    )

    // Property forms of the get/set pairs below, for the callers that read and write them as properties.
    var userDeviceId: String
        /**
         * JvmName gives the accessors their own JVM names, since the default
         * getUserDeviceId/setUserDeviceId names would clash with the explicit methods of the same
         * signature below.
         */
        @JvmName("userDeviceIdProperty") get() = getUserDeviceId()
        @JvmName("userDeviceIdProperty") set(value) = setUserDeviceId(value)
    /**
     * Each read parses the stored JSON again and returns a new list, so changes to the returned
     * list are not stored until the list is assigned back.
     */
    var listTransaction: ArrayList<TransactionRequest>
        @JvmName("listTransactionProperty") get() = getListTransaction()
        @JvmName("listTransactionProperty") set(value) = setListTransaction(value)
    var boughtPremium: Boolean
        @JvmName("boughtPremiumProperty") get() = getBoughtPremium()
        @JvmName("boughtPremiumProperty") set(value) = setBoughtPremium(value)
    var firstOpen: Boolean
        @JvmName("firstOpenProperty") get() = getFirstOpen()
        @JvmName("firstOpenProperty") set(value) = setFirstOpen(value)

    fun getUserDeviceId(): String {
        // Falls back to the ANDROID_ID, then to a random UUID, and remembers the result
        return prefs.getString(USER_DEVICE_ID, null) ?: run {
            val newId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: UUID.randomUUID().toString()
            // Saving the new id is what keeps it stable; without this write the UUID branch would
            // produce a different id on every call.
            prefs.edit().putString(USER_DEVICE_ID, newId).apply()
            newId
        }
    }

    fun setUserDeviceId(deviceId: String) {
        prefs.edit().putString(USER_DEVICE_ID, deviceId).apply()
    }

    /**
     * Returns an empty list when the key is missing or empty; otherwise it parses with a
     * TypeToken, so Gson builds TransactionRequest elements rather than generic maps.
     */
    fun getListTransaction(): ArrayList<TransactionRequest> {
        val listStr: String = prefs.getString("order_purchase", "") ?: ""
        return if (listStr.isNotEmpty()) {
            val listType: Type = object : TypeToken<ArrayList<TransactionRequest>>() {}.type
            // Gson returns null for the JSON literal null, which is what setListTransaction(null)
            // stores (toJson(null) gives "null"); the elvis turns that case into an empty list.
            gson.fromJson<ArrayList<TransactionRequest>>(listStr, listType) ?: arrayListOf()
        } else {
            arrayListOf()
        }
    }

    /**
     * Replaces the whole stored list, so adding one purchase means reading the list, appending to
     * it and writing it back.
     */
    fun setListTransaction(listPurchased: ArrayList<TransactionRequest>?) {
        val gSon = Gson()
        val orderList = gSon.toJson(listPurchased)
        prefs.edit().putString("order_purchase", orderList).apply()
    }


    /**
     * Both this counter and the timestamp below return 0 until first written; the timestamp is
     * stored in whatever unit the caller passes.
     */
    fun getSessionsSinceLastInter(): Int = prefs.getInt("sessions_since_last_inter", 0)
    fun setSessionsSinceLastInter(v: Int) = prefs.edit().putInt("sessions_since_last_inter", v).apply()

    fun getLastInterstitialShown(): Long = prefs.getLong("last_interstitial_shown", 0L)
    fun setLastInterstitialShown(ts: Long) = prefs.edit().putLong("last_interstitial_shown", ts).apply()

    /**
     * Returns 0 until first written; nothing in this class increments it, so callers must read it,
     * add to it and set it.
     */
    fun getTimesOpenApp(): Int = prefs.getInt("times_open_app", 0)
    fun setTimesOpenApp(value: Int) = prefs.edit().putInt("times_open_app", value).apply()

    /**
     * Defaults to 1; callers must use these methods and not the raw key.
     */
    fun getTimesToShowAds(): Int = prefs.getInt("times_to_show_ads", 1)
    fun setTimesToShowAds(value: Int) = prefs.edit().putInt("times_to_show_ads", value).apply()


    /**
     * Returns 0L until a value is written.
     */
    fun getTimeResetFreeMsg(): Long = prefs.getLong("time_reset_free", 0L)
    fun setTimeResetFreeMsg(value: Long) = prefs.edit().putLong("time_reset_free", value).apply()

    /**
     * Defaults to true, so a fresh install reports a first open until setFirstOpen(false) is
     * written.
     */
    fun getFirstOpen(): Boolean = prefs.getBoolean("first_to_app", true)
    fun setFirstOpen(value: Boolean) = prefs.edit().putBoolean("first_to_app", value).apply()

    /**
     * Returns 1 when no theme is stored; the setter stores any int with no range check.
     */
    fun getAppTheme(): Int = prefs.getInt("key_theme_of_app", 1)
    fun setAppTheme(theme: Int) = prefs.edit().putInt("key_theme_of_app", theme).apply()

    /**
     * Returns "en" when the key is missing, and also when the read yields null.
     */
    fun getLanguageSelected(): String = prefs.getString("key_language", "en") ?: "en"
    fun setLanguageSelected(language: String) = prefs.edit().putString("key_language", language).apply()

    /**
     * Returns false until setBoughtPremium(true) is written; the boughtPremium property uses the
     * same key.
     */
    fun getBoughtPremium(): Boolean = prefs.getBoolean("bought_premium", false)
    fun setBoughtPremium(value: Boolean) = prefs.edit().putBoolean("bought_premium", value).apply()

    /**
     * Each ad-unit getter returns its built-in default until a setter writes a value; after that
     * the stored value is returned across restarts.
     */
    fun getAdsRewarded(): String = prefs.getString("ads_rewarded", "YOUR_REWARDED_AD_UNIT_ID") ?: ""
    fun setAdsRewarded(adsRewarded: String) = prefs.edit().putString("ads_rewarded", adsRewarded).apply()

    fun getAdsBanner(): String = prefs.getString("ads_banner", "YOUR_BANNER_AD_UNIT_ID") ?: ""
    fun setAdsBanner(bannerAd: String) = prefs.edit().putString("ads_banner", bannerAd).apply()

    fun getAdsAppOpenWelcome(): String = prefs.getString("ads_app_open_welcome", "YOUR_APP_OPEN_AD_UNIT_ID") ?: ""
    fun setAdsAppOpenWelcome(adsAppOpenWelcome: String) = prefs.edit().putString("ads_app_open_welcome", adsAppOpenWelcome).apply()

    fun getAdsInterstitial(): String = prefs.getString("ads_interstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID") ?: ""
    fun setAdsInterstitial(adsInterstitial: String) = prefs.edit().putString("ads_interstitial", adsInterstitial).apply()

    fun getAdsNative(): String = prefs.getString("ads_native", "YOUR_NATIVE_AD_UNIT_ID") ?: ""
    fun setAdsNative(adsNative: String) = prefs.edit().putString("ads_native", adsNative).apply()


    /**
     * Returns -1 when nothing is stored, so callers can tell an unset value from any value that
     * has been written.
     */
    fun getHasNotification() = prefs.getInt("has_notification_fun", -1)
    fun setHasNotification(hasNotification: Int) = prefs.edit().putInt("has_notification_fun", hasNotification).apply()

    fun getMailToFeedback() = prefs.getString("mail_to_feed_back", "feedback@mail.example") ?: ""
    fun setMailToFeedback(mailToFeedBack: String) = prefs.edit().putString("mail_to_feed_back", mailToFeedBack).apply()

    /**
     * Returns 3 without ads and 5 with ads until these limits are overwritten.
     */
    fun getNumberFreeComic() = prefs.getInt("number_free_comic", 3)
    fun setNumberFreeComic(numberFreeComic: Int) = prefs.edit().putInt("number_free_comic", numberFreeComic).apply()

    fun getNumberFreeComicWithAds() = prefs.getInt("number_free_comic_with_ads", 5)
    fun setNumberFreeComicWithAds(numberFreeWithAdsComic: Int) = prefs.edit().putInt("number_free_comic_with_ads", numberFreeWithAdsComic).apply()

    /**
     * Returns 50 when nothing is stored; the setter accepts any int, including zero or a negative
     * number.
     */
    fun getMaxFreeQuestionsPerDay() = prefs.getInt("max_free_questions_per_day", 50)
    fun setMaxFreeQuestionsPerDay(maxFreeQuestionsPerDay: Int) = prefs.edit().putInt("max_free_questions_per_day", maxFreeQuestionsPerDay).apply()

    fun getMaxPremiumGenVideoPerDay() = prefs.getInt("max_premium_gen_video_per_day", 5)
    fun setMaxPremiumGenVideoPerDay(maxPremiumGenVideoPerDay: Int) = prefs.edit().putInt("max_premium_gen_video_per_day", maxPremiumGenVideoPerDay).apply()

    fun isComicSound() = prefs.getBoolean("is_comic_sound", false)
    fun setComicSound(comicSound: Boolean) = prefs.edit().putBoolean("is_comic_sound", comicSound).apply()

    fun getShowInterAdsOnCreateHomeComic() = prefs.getBoolean("show_inter_ads_on_create_home_comic", false)
    fun setShowInterAdsOnCreateHomeComic(showInterAdsOnCreateHomeComic: Boolean) = prefs.edit().putBoolean("show_inter_ads_on_create_home_comic", showInterAdsOnCreateHomeComic).apply()

    fun getNumRating() = prefs.getInt("number_rating", 0)
    fun setNumRating(num: Int) = prefs.edit().putInt("number_rating", num).apply()

    fun getNumberPromptCharacter() = prefs.getInt("number_prompt_character", 0)
    fun setNumberPromptCharacter(numberPromptCharacter: Int) = prefs.edit().putInt("number_prompt_character", numberPromptCharacter).apply()

    /**
     * The count is persisted like every other key, so it survives restarts; nothing here resets it
     * when a session starts.
     */
    fun getNumberInterAdsOnSession() = prefs.getInt("number_inter_ads_on_session", 0)
    fun setNumberInterAdsOnSession(numberInterAdsOnSession: Int) = prefs.edit().putInt("number_inter_ads_on_session", numberInterAdsOnSession).apply()

    /**
     * Defaults to 0, while getTimesToShowAds defaults to 1.
     */
    fun getMaxNumInterAdsOnSession() = prefs.getInt("max_num_inter_ads_on_session", 0)
    fun setMaxNumInterAdsOnSession(maxNumInterAdsOnSession: Int) = prefs.edit().putInt("max_num_inter_ads_on_session", maxNumInterAdsOnSession).apply()

    fun getShowAdsCreateComicCode() = prefs.getInt("show_ads_create_comic_code", 0)
    fun setShowAdsCreateComicCode(showAdsCreateComicCode: Int) = prefs.edit().putInt("show_ads_create_comic_code", showAdsCreateComicCode).apply()

    fun getTemplateCode() = prefs.getInt("template_code", 0)
    fun setTemplateCode(templateCode: Int) = prefs.edit().putInt("template_code", templateCode).apply()

    fun isCompletedFreeCreateTutorial() = prefs.getBoolean("completed_tutor_free_generation", false)
    fun setCompletedFreeCreateTutorial(completed: Boolean) = prefs.edit().putBoolean("completed_tutor_free_generation", completed).apply()

    fun getShowPremium() = prefs.getBoolean("show_premium", false)
    fun setShowPremium(showPremium: Boolean) = prefs.edit().putBoolean("show_premium", showPremium).apply()

    /**
     * Returns 2 until a value is written.
     */
    fun getOpenAppTimesToShowAds() = prefs.getInt("open_app_times_to_show_ads", 2)
    fun setOpenAppTimesToShowAds(open: Int) = prefs.edit().putInt("open_app_times_to_show_ads", open).apply()

    /**
     * Returns 1 until written, while the on/off flag below defaults to false.
     */
    fun getOnIntroTimesShowInterstitialAds() = prefs.getInt("intro_times_show_inter_ads", 1)
    fun setOnIntroTimesShowInterstitialAds(value: Int) = prefs.edit().putInt("intro_times_show_inter_ads", value).apply()

    fun getInterstitialAdsOnIntro() = prefs.getBoolean("interstitial_ads_on_intro", false)
    fun setInterstitialAdsOnIntro(showAds: Boolean) = prefs.edit().putBoolean("interstitial_ads_on_intro", showAds).apply()

    fun getShowFreeCreateTutor() = prefs.getBoolean("show_free_create_tutor", false)
    fun setShowFreeCreateTutor(show: Boolean) = prefs.edit().putBoolean("show_free_create_tutor", show).apply()

    fun getFirstDoneCreateScene() = prefs.getBoolean("first_done_create_scene", false)
    fun setFirstDoneCreateScene(doneCreateScene: Boolean) = prefs.edit().putBoolean("first_done_create_scene", doneCreateScene).apply()
}
