/*
 * Tells Hilt how to build the app-wide AdsManager: one instance per application, made from the
 * shared preferences, Firebase Analytics and Crashlytics found in the singleton graph.
 */
package com.mt.certiprep.di

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.preferences.AppSharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AdsModule {
    @Provides
    @Singleton
    fun provideAdsManager(
        sharedPrefs: AppSharedPreferences,
        analytics: FirebaseAnalytics,
        crashlytics: FirebaseCrashlytics
    ): AdsManager {
        // Arguments are passed by position, so their order must match the AdsManager constructor.
        return AdsManager(sharedPrefs, analytics, crashlytics)
    }
}
