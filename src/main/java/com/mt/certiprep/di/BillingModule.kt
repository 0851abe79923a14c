/*
 * Registers with Hilt a single application-scoped BillingClientLifecycle, built from the
 * application Context plus the same Firebase and preference singletons the other modules use.
 */
package com.mt.certiprep.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.billing.BillingClientLifecycle
import com.mt.certiprep.data.preferences.AppSharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object BillingModule {

    @Provides
    @Singleton
    fun provideBillingClientLifecycle(
        @ApplicationContext context: Context,
        analytics: FirebaseAnalytics,
        crashlytics: FirebaseCrashlytics,
        sharedPrefs: AppSharedPreferences
    ): BillingClientLifecycle {
        // The application Context is passed, not an Activity, so this long-lived singleton never
        // holds on to a destroyed screen.
        return BillingClientLifecycle(context, analytics, crashlytics, sharedPrefs)
    }
}
