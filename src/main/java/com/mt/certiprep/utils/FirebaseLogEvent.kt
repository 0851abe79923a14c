/*
 * Records user actions, screen openings and ad-load results as Firebase Analytics events. Each
 * public function takes the analytics instance and the app preferences, reads the firstOpen flag,
 * and logs events whose names come from the private constants. Most functions log a first_ variant
 * while firstOpen is true and then always log the plain event, so one call can produce two events.
 * The reward ad, IronSource ad, comic voice, scene-success and leave-create functions log exactly
 * one of the two instead. Every event is sent without a parameter bundle, so any detail such as a
 * series name, scene or order is appended to the event name itself.
 */
package com.mt.certiprep.utils

import com.google.firebase.analytics.FirebaseAnalytics
import com.mt.certiprep.data.preferences.AppSharedPreferences

/**
 * Singleton with no mutable state of its own. Every call gets its collaborators as arguments, so
 * the result depends only on the analytics instance passed in and on the firstOpen value at the
 * moment of the call.
 */
object FirebaseLogEvent {

    /**
     * Prefix, not a full event name; the trailing underscore separates it from the series name
     * appended in requestMoreEpisode. For example, series "Hero" gives
     * "request_more_episode_Hero".
     */
    private const val request_more_episode = "request_more_episode_"

    /**
     * Prefix completed with the scene number in openReadShowcaseComic; scene 4 gives
     * "open_read_showcase_comic_4". Each distinct scene value becomes its own event name.
     */
    private const val open_read_showcase_comic = "open_read_showcase_comic_"

    /**
     * Prefix completed with the scene number in openReadSceneComic, following the same pattern as
     * the showcase prefix above.
     */
    private const val open_read_scene_comic = "open_read_scene_comic_"
    /**
     * Logged only from the else branch of openLeaveCreateComic, so it never fires while firstOpen
     * is true.
     */
    private const val open_leave_create_comic = "open_leave_create_comic"
    /**
     * Logged by openAddComic on every call, together with its first_ counterpart whenever
     * firstOpen is true.
     */
    private const val open_add_comic = "open_add_comic"
    /**
     * Logged by openSplash on every call; the first_ counterpart is declared under the Open Page
     * block below.
     */
    private const val open_splash = "open_splash"

    /**
     * Sent only when firstOpen is false; on first open turnOnComicVoice sends
     * first_turn_on_comic_voice in its place.
     */
    private const val turn_on_comic_voice = "turn_on_comic_voice"

    /**
     * Sent only when firstOpen is false, which mirrors the handling of the turn-on event above.
     */
    private const val turn_off_comic_voice = "turn_off_comic_voice"

    /**
     * Constants come in pairs: the first_ string is logged only while firstOpen is true, and the
     * plain string is logged by the same function. Only the string values reach analytics, so
     * renaming a Kotlin constant does not change reporting, while editing a string starts a new
     * event series.
     */
    private const val first_comic_click_creation = "first_comic_click_creation"

    private const val comic_click_creation = "comic_click_creation"

    private const val first_comic_click_showcase_creation = "first_comic_click_showcase_creation"

    private const val comic_click_showcase_creation = "comic_click_showcase_creation"

    private const val first_comic_click_create_script = "first_comic_click_create_script"

    private const val comic_click_create_script = "comic_click_create_script"

    private const val first_comic_click_history_item = "first_comic_click_history_item"

    private const val comic_click_history_item = "comic_click_history_item"

    /**
     * The string is abbreviated to notif, while its counterpart spells out
     * settings_click_notification; both are logged by clickSettingsNotification.
     */
    private const val first_settings_click_notif = "first_settings_click_notif"

    private const val settings_click_notification = "settings_click_notification"
    private const val first_settings_click_rate_us = "first_settings_click_rate_us"

    private const val settings_click_rate_us = "settings_click_rate_us"

    private const val first_settings_click_policy = "first_settings_click_policy"

    private const val settings_click_policy = "settings_click_policy"

    private const val first_settings_click_feedback = "first_settings_click_feedback"

    private const val settings_click_feedback = "settings_click_feedback"

    private const val first_click_report_scene = "first_click_report_scene"

    private const val click_report_scene = "click_report_scene"

    private const val first_home_click_shop = "first_home_click_shop"

    private const val home_click_shop = "home_click_shop"

    private const val first_home_click_energy = "first_home_click_energy"

    private const val home_click_energy = "home_click_energy"

    private const val first_home_click_prompt_input = "first_home_click_prompt_input"

    private const val home_click_prompt_input = "home_click_prompt_input"

    /**
     * The matching plain event, click_showcase, is declared further down; clickHomeShowcase logs
     * this pair.
     */
    private const val first_click_showcase = "first_click_showcase"

    private const val first_click_create_comic_in_contest = "first_click_create_comic_in_contest"

    private const val click_create_comic_in_contest = "click_create_comic_in_contest"

    private const val first_click_show_new_comics = "first_click_show_new_comics"

    private const val click_show_new_comics = "click_show_new_comics"

    private const val first_click_show_contest = "first_click_show_contest"

    private const val click_show_contest = "click_show_contest"

    /**
     * The plain counterpart click_next_episode is declared further down and is logged by
     * clickNextEpisode.
     */
    private const val first_click_next_episode = "first_click_next_episode"

    private const val first_click_sent_edit_prompt = "first_click_sent_edit_prompt"

    private const val click_sent_edit_prompt = "click_sent_edit_prompt"

    private const val first_click_accept_notify = "first_click_accept_notify"

    private const val click_accept_notify = "click_accept_notify"

    private const val click_showcase = "click_showcase"

    private const val first_click_purchase_tutorial = "first_click_purchase_tutorial"

    private const val click_purchase_tutorial = "click_purchase_tutorial"

    private const val click_next_episode = "click_next_episode"

    private const val first_click_show_full_comic = "first_click_show_full_comic"

    private const val click_show_full_comic = "click_show_full_comic"


    private const val first_click_social_news = "first_click_social_news"

    private const val click_social_news = "click_social_news"

    /**
     * Logged by clickSelectProModel, which, unlike the neighbouring functions, has no GEMINI
     * segment in its event names.
     */
    private const val first_click_select_pro_model = "first_click_select_pro_model"

    private const val click_select_pro_model = "click_select_pro_model"

    /**
     * Unlike most names here, these strings contain an upper-case segment. Reports match the exact
     * string, so any edit has to keep the same case to keep counting into the same event.
     */
    private const val first_gemini_click_select_model = "first_GEMINI_click_select_model"

    private const val gemini_click_select_model = "GEMINI_click_select_model"

    private const val first_gemini_click_create_scene = "first_GEMINI_click_create_scene"

    private const val gemini_click_create_scene = "GEMINI_click_create_scene"

    /**
     * Prefix for geminiClickCreateSceneOrder; the order number is appended after the trailing
     * underscore, for example order 2 gives "first_GEMINI_click_create_scene_2".
     */
    private const val first_gemini_click_create_scene_order = "first_GEMINI_click_create_scene_"

    /**
     * This prefix is the one geminiClickCreateSceneOrder logs on every call. It pairs with the
     * first_ prefix above even though its name and string contain a different segment.
     */
    private const val bing_click_create_scene_order = "BING_click_create_scene_"

    private const val first_gemini_click_other_scene = "first_GEMINI_click_other_scene"

    private const val gemini_click_other_scene = "GEMINI_click_other_scene"

    private const val first_gemini_click_download = "first_GEMINI_click_download"

    private const val gemini_click_download = "GEMINI_click_download"

    private const val first_click_deny_notify = "first_click_deny_notify"

    private const val click_deny_notify = "click_deny_notify"

    private const val first_click_comic_in_contest = "first_click_comic_in_contest"

    private const val click_comic_in_contest = "click_comic_in_contest"

    private const val first_click_exit_create_comic = "first_click_exit_create_comic"

    private const val click_exit_create_comic = "click_exit_create_comic"

    private const val first_click_stay_create_comic = "first_click_stay_create_comic"

    private const val click_stay_create_comic = "click_stay_create_comic"

    /**
     * Open Page
     */

    private const val first_open_splash = "first_open_splash"

    /**
     * The first_open_ constants below pair with the open_ constants declared after them and are
     * used by the open* functions further down.
     */
    private const val first_open_comic_home = "first_open_comic_home"

    private const val first_open_comic_history = "first_open_comic_history"

    private const val first_open_settings = "first_open_settings"

    private const val first_open_comic_showcase = "first_open_comic_showcase"

    private const val first_open_in_app_purchase = "first_open_in_app_purchase"

    private const val open_comic_home = "open_comic_home"

    private const val open_comic_history = "open_comic_history"

    private const val open_settings = "open_settings"

    private const val open_comic_showcase = "open_comic_showcase"

    private const val open_in_app_purchase = "open_in_app_purchase"

    /**
     * The logged string is the value on the right; clickBanner sends it only while firstOpen is
     * true, and it pairs with click_banner.
     */
    private const val first_click_banner = "first_open_click_banner"

    private const val click_banner = "click_banner"

    /**
     * Logged by clickAddComic during first open; its string differs from
     * first_open_open_add_comic, which openAddComic uses.
     */
    private const val first_click_add_comic = "first_open_click_add_comic"

    private const val click_add_comic = "click_add_comic"

    /**
     * Prefix completed with the scene number; the full name for scene 12 is
     * "first_open_read_showcase_comic_12", 33 characters long.
     */
    private const val first_open_read_showcase_comic = "first_open_read_showcase_comic_"

    /**
     * Prefix of 27 characters completed with the series name in requestMoreEpisode.
     */
    private const val first_request_more_episode = "first_request_more_episode_"

    /**
     * Prefix completed with the scene number in openReadSceneComic during first open.
     */
    private const val first_open_read_scene_comic = "first_open_read_scene_comic_"

    private const val first_open_leave_create_comic = "first_open_leave_create_comic"

    private const val first_open_open_add_comic = "first_open_open_add_comic"

    /**
     * The constants from here to the download ones pair first_open_click_* strings with click_*
     * strings; the suggest-prompt one holds "first_open_suggest_prompt" without a click segment.
     */
    private const val first_open_click_reload_comic = "first_open_click_reload_comic"

    private const val first_open_click_suggest_prompt = "first_open_suggest_prompt"

    private const val first_open_click_download_showcase = "first_open_click_download_showcase"

    private const val first_open_click_download_scene_view = "first_open_click_download_scene_view"

    private const val click_reload_comic = "click_reload_comic"

    private const val click_suggest_prompt = "click_suggest_prompt"

    private const val click_download_showcase = "click_download_showcase"

    private const val click_download_scene_view = "click_download_scene_view"

    /**
     * The constants from here to the end of the block feed the either-or functions, in which the
     * first_ name replaces the plain one instead of being added to it.
     */
    private const val first_turn_on_comic_voice = "first_turn_on_comic_voice"

    private const val first_turn_off_comic_voice = "first_turn_off_comic_voice"

    /**
     * The value is the logged name; its prefix has no underscore after "first", unlike the other
     * first_ strings.
     */
    private const val firstGeminiRequestCreateSceneSuccess = "firstGEMINI_REQUEST_create_scene_success"

    private const val geminiRequestCreateSceneSuccess = "GEMINI_request_create_scene_success"

    /**
     * The reward-ad and IronSource constants below are sent by the ad-load functions, once per
     * load result, choosing between the first_ and plain name.
     */
    private const val firstLoadRewardAdFailed = "first_load_reward_ad_failed"

    private const val loadRewardAdFailed = "load_reward_ad_failed"

    private const val firstLoadRewardAdSuccess = "first_load_reward_ad_success"

    private const val loadRewardAdSuccess = "load_reward_ad_success"

    private const val firstLoadIronSourceAdFailed = "first_load_iron_source_ad_failed"

    private const val loadIronSourceAdFailed = "load_iron_source_ad_failed"

    private const val firstLoadIronSourceAdSuccess = "first_load_iron_source_ad_success"

    private const val loadIronSourceAdSuccess = "load_iron_source_ad_success"

    /**
     * When firstOpen is true, two events are sent in a fixed order, first the first_ variant and
     * then the plain one. In the plain event's count every call therefore appears, while first_
     * counts only the subset made during first open. Example: three clicks during first open and
     * two after give first_click_report_scene = 3 and click_report_scene = 5.
     */
    fun clickReportScene(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_report_scene, null)
        }
        firebaseAnalytics.logEvent(click_report_scene, null)
    }

    /**
     * Same both-events pattern as clickReportScene: the plain event is sent on every call,
     * regardless of firstOpen.
     */
    fun clickHomeEnergy(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_home_click_energy, null)
        }
        firebaseAnalytics.logEvent(home_click_energy, null)
    }

    fun clickHomeShop(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_home_click_shop, null)
        }
        firebaseAnalytics.logEvent(home_click_shop, null)
    }

    /**
     * The settings click functions from here to clickSettingsNotification all follow the
     * both-events pattern with their own constant pairs.
     */
    fun clickSettingsFeedback(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_settings_click_feedback, null)
        }
        firebaseAnalytics.logEvent(settings_click_feedback, null)
    }

    fun clickSettingsPolicy(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_settings_click_policy, null)
        }
        firebaseAnalytics.logEvent(settings_click_policy, null)
    }

    fun clickSettingsRateUs(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_settings_click_rate_us, null)
        }
        firebaseAnalytics.logEvent(settings_click_rate_us, null)
    }

    fun clickSettingsNotification(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_settings_click_notif, null)
        }
        firebaseAnalytics.logEvent(settings_click_notification, null)
    }

    /**
     * The blank line before the plain log has no effect; the plain event still follows the first_
     * check on every call.
     */
    fun clickComicHistoryItem(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_comic_click_history_item, null)
        }

        firebaseAnalytics.logEvent(comic_click_history_item, null)
    }

    fun clickComicCreation(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_comic_click_creation, null)
        }
        firebaseAnalytics.logEvent(comic_click_creation, null)
    }

    fun clickComicShowcaseCreation(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_comic_click_showcase_creation, null)
        }
        firebaseAnalytics.logEvent(comic_click_showcase_creation, null)
    }

    fun clickComicCreateScript(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_comic_click_create_script, null)
        }
        firebaseAnalytics.logEvent(comic_click_create_script, null)
    }

    fun clickHomePromptInput(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_home_click_prompt_input, null)
        }
        firebaseAnalytics.logEvent(home_click_prompt_input, null)
    }

    /**
     * The constants logged here are declared far apart, and the plain string click_showcase has no
     * home segment even though the function name does.
     */
    fun clickHomeShowcase(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_showcase, null)
        }
        firebaseAnalytics.logEvent(click_showcase, null)
    }

    fun clickPurchaseTutorial(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_purchase_tutorial, null)
        }
        firebaseAnalytics.logEvent(click_purchase_tutorial, null)
    }

    fun clickShowFullComic(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_show_full_comic, null)
        }
        firebaseAnalytics.logEvent(click_show_full_comic, null)
    }

    fun clickSocialNews(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_social_news, null)
        }
        firebaseAnalytics.logEvent(click_social_news, null)
    }

    /**
     * The GEMINI functions log fixed names from the GEMINI constants. Only
     * geminiClickCreateSceneOrder adds a number to the name.
     */
    fun geminiClickSelectModel(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_gemini_click_select_model, null)
        }
        firebaseAnalytics.logEvent(gemini_click_select_model, null)
    }

    fun clickSelectProModel(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_select_pro_model, null)
        }
        firebaseAnalytics.logEvent(click_select_pro_model, null)
    }

    fun geminiClickCreateScene(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_gemini_click_create_scene, null)
        }
        firebaseAnalytics.logEvent(gemini_click_create_scene, null)
    }

    /**
     * Appends order to both prefixes so that each position gets its own event. Example: order 3
     * with firstOpen true sends the first_GEMINI prefix plus "3", then the BING prefix plus "3".
     * With firstOpen false, only the second is sent.
     */
    fun geminiClickCreateSceneOrder(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences,
        order: Int
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(
                first_gemini_click_create_scene_order + order.toString(),
                null
            )
        }
        // This log is outside the if, so it fires on every call, as the plain logs in the other
        // both-events functions do.
        firebaseAnalytics.logEvent(
            bing_click_create_scene_order + order.toString(),
            null
        )
    }

    fun geminiClickOtherScene(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_gemini_click_other_scene, null)
        }
        firebaseAnalytics.logEvent(gemini_click_other_scene, null)
    }

    fun geminiClickDownload(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_gemini_click_download, null)
        }
        firebaseAnalytics.logEvent(gemini_click_download, null)
    }

    fun clickAcceptNotify(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_accept_notify, null)
        }
        firebaseAnalytics.logEvent(click_accept_notify, null)
    }

    fun clickSentEditPrompt(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_sent_edit_prompt, null)
        }
        firebaseAnalytics.logEvent(click_sent_edit_prompt, null)
    }

    /**
     * Pairs first_click_next_episode with click_next_episode. The blank line does not change the
     * both-events order.
     */
    fun clickNextEpisode(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_next_episode, null)
        }

        firebaseAnalytics.logEvent(click_next_episode, null)
    }

    fun clickShowContest(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_show_contest, null)
        }
        firebaseAnalytics.logEvent(click_show_contest, null)
    }

    fun clickNewComics(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_show_new_comics, null)
        }
        firebaseAnalytics.logEvent(click_show_new_comics, null)
    }

    fun clickCreateComicInContest(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_create_comic_in_contest, null)
        }
        firebaseAnalytics.logEvent(click_create_comic_in_contest, null)
    }

    fun clickComicInContest(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_comic_in_contest, null)
        }
        firebaseAnalytics.logEvent(click_comic_in_contest, null)
    }

    fun clickDenyNotify(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_deny_notify, null)
        }
        firebaseAnalytics.logEvent(click_deny_notify, null)
    }

    fun clickExitCreateComic(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_exit_create_comic, null)
        }
        firebaseAnalytics.logEvent(click_exit_create_comic, null)
    }

    fun clickStayCreateComic(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_stay_create_comic, null)
        }
        firebaseAnalytics.logEvent(click_stay_create_comic, null)
    }

    /**
     * Both-events pattern. The first_ constant comes from the Open Page block and the plain one
     * from the top of the object.
     */
    fun openSplash(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_splash, null)
        }
        firebaseAnalytics.logEvent(open_splash, null)
    }

    fun openComicHome(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_comic_home, null)
        }
        firebaseAnalytics.logEvent(open_comic_home, null)
    }

    fun openComicHistory(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_comic_history, null)
        }
        firebaseAnalytics.logEvent(open_comic_history, null)
    }

    fun openSettings(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_settings, null)
        }
        firebaseAnalytics.logEvent(open_settings, null)
    }

    fun openComicShowcase(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_comic_showcase, null)
        }
        firebaseAnalytics.logEvent(open_comic_showcase, null)
    }

    fun openInAppPurchase(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_in_app_purchase, null)
        }
        firebaseAnalytics.logEvent(open_in_app_purchase, null)
    }

    /**
     * Uses first_click_add_comic, whose string is "first_open_click_add_comic", alongside
     * click_add_comic. Keep it distinct from openAddComic, which logs open_add_comic.
     */
    fun clickAddComic(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_add_comic, null)
        }
        firebaseAnalytics.logEvent(click_add_comic, null)
    }

    /**
     * Both-events pattern. The first_ string logged here is "first_open_click_banner".
     */
    fun clickBanner(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_click_banner, null)
        }
        firebaseAnalytics.logEvent(click_banner, null)
    }


    /**
     * Unlike the other functions, the detail argument comes first. Firebase Analytics limits event
     * names to 40 characters of letters, digits and underscores. With the 27-character first_
     * prefix, seriesName can add 13 characters at most, and 19 with the 21-character plain prefix.
     * Example: "Hero" gives "first_request_more_episode_Hero" and "request_more_episode_Hero".
     */
    fun requestMoreEpisode(seriesName: String, firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            // seriesName is appended to the name as given, so any character or length outside the
            // event-name rules ends up in the name as well.
            firebaseAnalytics.logEvent(first_request_more_episode + seriesName, null)
        }
        firebaseAnalytics.logEvent(request_more_episode + seriesName, null)


    }

    /**
     * The Int is turned into decimal text by string concatenation. Scene 7 with firstOpen true
     * sends "first_open_read_showcase_comic_7" and then "open_read_showcase_comic_7".
     */
    fun openReadShowcaseComic(
        scene: Int,
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_read_showcase_comic + scene, null)
        }
        firebaseAnalytics.logEvent(open_read_showcase_comic + scene, null)
    }

    /**
     * Same pattern as openReadShowcaseComic with the scene-comic prefixes. Scene 12 gives
     * "open_read_scene_comic_12" on every call.
     */
    fun openReadSceneComic(
        scene: Int,
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_read_scene_comic + scene, null)
        }
        firebaseAnalytics.logEvent(open_read_scene_comic + scene, null)
    }

    /**
     * Both-events pattern. It logs first_open_open_add_comic and open_add_comic, which are
     * separate from the click_add_comic pair used by clickAddComic.
     */
    fun openAddComic(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_open_add_comic, null)
        }
        firebaseAnalytics.logEvent(open_add_comic, null)
    }


    /**
     * The click functions from here to clickSceneDownload pair first_open_click_* strings with
     * click_* strings in the both-events pattern.
     */
    fun clickReloadComic(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_click_reload_comic, null)
        }
        firebaseAnalytics.logEvent(click_reload_comic, null)
    }

    /**
     * The first_ string logged here is "first_open_suggest_prompt", while the plain one is
     * "click_suggest_prompt".
     */
    fun clickSuggestPrompt(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_click_suggest_prompt, null)
        }
        firebaseAnalytics.logEvent(click_suggest_prompt, null)
    }

    /**
     * Sends the first_open_click_download_showcase and click_download_showcase pair; the scene
     * counterpart follows below.
     */
    fun clickShowcaseDownload(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_click_download_showcase, null)
        }
        firebaseAnalytics.logEvent(click_download_showcase, null)
    }

    fun clickSceneDownload(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_click_download_scene_view, null)
        }
        firebaseAnalytics.logEvent(click_download_scene_view, null)
    }

    /**
     * Either-or pattern: exactly one event per call, so turn_on_comic_voice leaves out every
     * first-open toggle. Example: two toggles during first open and three after give
     * first_turn_on_comic_voice = 2 and turn_on_comic_voice = 3, and the total is 5 only when both
     * are added.
     */
    fun turnOnComicVoice(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_turn_on_comic_voice, null)
        } else {
            firebaseAnalytics.logEvent(turn_on_comic_voice, null)
        }

    }

    /**
     * Either-or pattern, the same as turnOnComicVoice: first open sends only the first_ name, and
     * later calls send only the plain name.
     */
    fun turnOffComicVoice(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_turn_off_comic_voice, null)
        } else {
            firebaseAnalytics.logEvent(turn_off_comic_voice, null)
        }

    }

    /**
     * Either-or pattern, so the success count is split between the two names according to
     * firstOpen at the time of the call.
     */
    fun geminiRequestCreateSceneSuccess(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(firstGeminiRequestCreateSceneSuccess, null)
        } else {
            firebaseAnalytics.logEvent(geminiRequestCreateSceneSuccess, null)
        }

    }

    /**
     * One event per failed load. The two names together give the total number of failures, and the
     * first_ name holds only those that happened while firstOpen was true.
     */
    fun loadRewardAdFailed(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(firstLoadRewardAdFailed, null)
        } else {
            firebaseAnalytics.logEvent(loadRewardAdFailed, null)
        }

    }

    /**
     * Success counterpart of loadRewardAdFailed with the same either-or split; comparing the plain
     * names gives the ratio for loads outside first open.
     */
    fun loadRewardAdSuccess(firebaseAnalytics: FirebaseAnalytics, appSharedPreferences: AppSharedPreferences) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(firstLoadRewardAdSuccess, null)
        } else {
            firebaseAnalytics.logEvent(loadRewardAdSuccess, null)
        }

    }

    /**
     * Either-or pattern for IronSource load failures, using its own constant pair separate from
     * the reward ad events.
     */
    fun loadIronSourceAdFailed(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(firstLoadIronSourceAdFailed, null)
        } else {
            firebaseAnalytics.logEvent(loadIronSourceAdFailed, null)
        }

    }

    /**
     * Either-or pattern for IronSource load successes. Summing the first_ and plain counts gives
     * the total number of successful loads.
     */
    fun loadIronSourceAdSuccess(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(firstLoadIronSourceAdSuccess, null)
        } else {
            firebaseAnalytics.logEvent(loadIronSourceAdSuccess, null)
        }

    }


    /**
     * Either-or pattern, so open_leave_create_comic never counts first-open calls. This differs
     * from clickExitCreateComic and clickStayCreateComic, which log both events.
     */
    fun openLeaveCreateComic(
        firebaseAnalytics: FirebaseAnalytics,
        appSharedPreferences: AppSharedPreferences
    ) {
        if (appSharedPreferences.firstOpen) {
            firebaseAnalytics.logEvent(first_open_leave_create_comic, null)
        } else {
            firebaseAnalytics.logEvent(open_leave_create_comic, null)
        }

    }


}
