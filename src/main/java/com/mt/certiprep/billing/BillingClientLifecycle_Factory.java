/*
 * Creates BillingClientLifecycle objects for Dagger from five dependencies: the application
 * context, analytics, crash reporting, shared preferences and a coroutine scope. The providers are
 * stored at construction and resolved together on each get(). Their results go to newInstance,
 * which calls the BillingClientLifecycle constructor directly. The create overloads differ only in
 * whether the providers must first be adapted from javax.inject to Dagger's provider type.
 */
package com.mt.certiprep.billing;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.coroutines.CoroutineScope;

public final class BillingClientLifecycle_Factory implements Factory<BillingClientLifecycle> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<AppSharedPreferences> sharedPrefsProvider;

  /**
   * Supplies the CoroutineScope that becomes the last constructor argument. The scope comes from
   * the graph instead of being created here, so its lifetime is decided outside this factory.
   */
  private final Provider<CoroutineScope> externalScopeProvider;

  public BillingClientLifecycle_Factory(Provider<Context> applicationContextProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.externalScopeProvider = externalScopeProvider;
  }

  @Override
  public BillingClientLifecycle get() {
    // Providers are read in argument order, context first and scope last, and each call constructs
    // a new BillingClientLifecycle. An exception from any provider stops the call before the
    // constructor runs.
    return newInstance(applicationContextProvider.get(), analyticsProvider.get(), crashlyticsProvider.get(), sharedPrefsProvider.get(), externalScopeProvider.get());
  }

  public static BillingClientLifecycle_Factory create(
      javax.inject.Provider<Context> applicationContextProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider,
      javax.inject.Provider<AppSharedPreferences> sharedPrefsProvider,
      javax.inject.Provider<CoroutineScope> externalScopeProvider) {
    return new BillingClientLifecycle_Factory(Providers.asDaggerProvider(applicationContextProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider), Providers.asDaggerProvider(sharedPrefsProvider), Providers.asDaggerProvider(externalScopeProvider));
  }

  public static BillingClientLifecycle_Factory create(
      Provider<Context> applicationContextProvider, Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    return new BillingClientLifecycle_Factory(applicationContextProvider, analyticsProvider, crashlyticsProvider, sharedPrefsProvider, externalScopeProvider);
  }

  /**
   * Static and separate from get(), so code that already holds all five dependencies can construct
   * the object without going through any provider.
   */
  public static BillingClientLifecycle newInstance(Context applicationContext,
      FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics,
      AppSharedPreferences sharedPrefs, CoroutineScope externalScope) {
    return new BillingClientLifecycle(applicationContext, analytics, crashlytics, sharedPrefs, externalScope);
  }
}
