/*
 * Gathers app-wide values in a companion object so they are read as Constant.NAME without an
 * instance. Most entries are const string identifiers and int codes. The three var entries
 * (enableAOA, wasLoadFeature, wasLoadedExits) are mutable state shared by the whole process: any
 * caller can change them at runtime, and every reader sees the latest write.
 */
package com.mt.certiprep.utils.contants

class Constant {
    companion object {
        /**
         * Holds 20, as DEFAULT_QUESTIONS_PER_DAY does. They are separate constants, so changing
         * one leaves the other at 20.
         */
        const val PAGE_SIZE = 20

        const val IS_COMIC_SOUND = "is_comic_sound"
        const val KEY_THEME_OF_APP = "key_theme_of_app"
        const val KEY_LANGUAGE = "key_language"
        const val LIGHT_MODE = 0
        const val DARK_MODE = 1
        const val TIME_RESET_FREE = "time_reset_free"
        const val TEMPLATE_CODE = "template_code"
        const val NUMBER_FREE_COMIC = "number_free_comic"
        const val NUMBER_FREE_COMIC_WITH_ADS = "number_free_comic_with_ads"


        const val DEFAULT_QUESTIONS_PER_DAY = 20
        /**
         * STATE_QUERY_IN_APP and ONETIME both hold "ONETIME", so comparing against either gives
         * the same result. STATE_QUERY_SUBS holds "SUBS" but SUBS holds "SUB", so a string equal
         * to one of those two is not equal to the other.
         */
        const val STATE_QUERY_IN_APP = "ONETIME"
        const val STATE_QUERY_SUBS = "SUBS"

        /**
         * These follow ISO 8601 duration syntax: P, then a count, then W, M or Y, so P3M reads as
         * three months.
         */
        const val PERIOD_1_WEEK = "P1W"
        const val PERIOD_1_MONTH = "P1M"
        const val PERIOD_3_MONTH = "P3M"
        const val PERIOD_6_MONTH = "P6M"
        const val PERIOD_1_YEAR = "P1Y"
        const val ONETIME = "ONETIME"
        const val SUBS = "SUB"
        /**
         * Not const, so any code can flip this flag, which starts true, and all later readers see
         * the new value.
         */
        var enableAOA: Boolean = true
        const val SHOW_ADS_CREATE_COMIC_CODE = "show_ads_create_comic_code"
        const val FIRST_TO_APP = "first_to_app"
        const val TO_SPLASH = "to_splash"

        const val MAX_NUM_INTER_ADS_ON_SESSION = "max_num_inter_ads_on_session"
        const val NUMBER_INTER_ADS_ON_SESSION = "number_inter_ads_on_session"
        const val SHOW_INTER_ADS_ON_CREATE_HOME_COMIC = "show_inter_ads_on_create_home_comic"
        const val INTERSTITIAL_ADS_ON_INTRO = "interstitial_ads_on_intro"
        const val INTRO_TIMES_SHOW_INTER_ADS = "intro_times_show_inter_ads"
        const val SESSIONS_SINCE_LAST_INTER = "sessions_since_last_inter"
        const val TIMES_OPEN_APP = "times_open_app"
        const val OPEN_APP_TIMES_TO_SHOW_ADS = "open_app_times_to_show_ads"
        const val TIMES_TO_SHOW_ADS = "times_to_show_ads"

        const val LAST_INTERSTITIAL_SHOWN = "last_interstitial_shown"

        /**
         * The L suffix makes this a Long, so it can be passed where a Long is expected without
         * conversion. Its unit is set by whatever code reads it.
         */
        const val DEFAULT_TIMEOUT = 180L
        /**
         * TERMS_OF_USE_SECOND and TERMS_OF_USE hold the same address, as do URL_POLICY_SECOND and
         * URL_POLICY below. Editing one leaves its twin unchanged.
         */
        const val TERMS_OF_USE_SECOND = "https://legal.example/docs/TermsofUse.html"
        const val TERMS_OF_USE = "https://legal.example/docs/TermsofUse.html"
        const val DEFAULT_AI_COLLAPSE_LINE = 3
        const val HAS_NOTIFICATION = "has_notification_fun"

        const val URL_POLICY_SECOND = "https://legal.example/docs/PrivacyPolicy.html"
        const val URL_POLICY = "https://legal.example/docs/PrivacyPolicy.html"

        const val NUMBER_PROMPT_CHARACTER = "number_prompt_character"

        const val ORDER_PURCHASE = "order_purchase"

        const val FIRST_DONE_CREATE_SCENE = "first_done_create_scene"
        /**
         * CHANNEL_ID_AI_CHAT and CHANNEL_NAME share one string value.
         */
        const val CHANNEL_ID_AI_CHAT = "Ai Chanel"
        const val CHANNEL_NAME = "Ai Chanel"
        const val REWARDED_AD_IMAGE_CHAT = "rewarded_ad_image_chat"
        const val GEMINI_MODEL = "Gemini"
        const val BING_MODEL = "Bing"
        const val MJ_MODEL = "MJ"
        const val CLICK_NEXT_IN_LANGUAGE = "click_next_in_language"
        const val CLICK_BUY_SUBS_IN_ACTIVITY = "click_buy_subs_activity"
        const val CLICK_BUY_SUBS_IN_POPUP = "click_buy_subs_popup"
        const val MAIL_TO_FEED_BACK = "mail_to_feed_back"

        const val COMPLETED_TUTOR_FREE_GENERATION = "completed_tutor_free_generation"
        const val SHOW_FREE_CREATE_TUTOR = "show_free_create_tutor"

        const val EXTRA_REQUEST_CODE_ALARM = "EXTRA_REQUEST_CODE_ALARM"
        const val EXTRA_EXACT_ALARM_TIME = "EXTRA_EXACT_ALARM_TIME"
        const val ACTION_SET_EXACT = "ACTION_SET_EXACT"
        const val ACTION_SET_REPETITIVE_EXACT = "ACTION_SET_REPETITIVE_EXACT"

        const val OPEN_APP_IN_SPLASH = "open_app_in_splash"
        /**
         * These mutable int counters start at 0 and live only in memory, so they go back to 0
         * whenever the process restarts.
         */
        var wasLoadFeature = 0
        var wasLoadedExits = 0


        /**
         * These are three distinct int status codes, 0, 1 and 2, so a when over them can tell each
         * state apart.
         */
        const val LOADING = 0
        const val LOAD_FAILED = 1
        const val LOAD_SUCCESS = 2

        const val ADS_BANNER = "ads_banner"
        const val ADS_INTERSTITIAL= "ads_interstitial"
        const val ADS_REWARDED = "ads_rewarded"
        const val ADS_NATIVE = "ads_native"
        const val ADS_APP_OPEN_WELCOME = "ads_app_open_welcome"

        const val SOCIAL_NEWS_LIST = "social_news_list"


        const val SETTING_CLICK_RATE = "setting_click_rate"
        /**
         * The value is "setting_click_theme", which differs from the constant's name. Code that
         * matches on the raw string must use that value.
         */
        const val SETTING_CLICK_NOTIFICATION = "setting_click_theme"
        const val NUMBER_RATING = "number_rating"
        const val SHOW_PREMIUM = "show_premium"
        const val MAX_FREE_QUESTIONS_PER_DAY = "max_free_questions_per_day"
        const val MAX_PREMIUM_GEN_VIDEO_PER_DAY = "max_premium_gen_video_per_day"
        const val BOUGHT_PREMIUM = "bought_premium"

        const val PRO = "Pro" // Premium



        const val ADMOB = "admob"

        const val SETTING_SHOW_PREMIUM_CLICK_JOIN_NOW = "setting_show_premium_click_join_now"


        const val EXTRA_TYPE_ENERGY_TO_CHANGE_SCREEN = "EXTRA_TYPE_ENERGY_TO_CHANGE_SCREEN"
        const val EXTRA_RESULT_NATIVE_AD = "EXTRA_RESULT_NATIVE_AD"
    }
}
