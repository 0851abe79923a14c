/*
 * Builds AdsManager objects for Dagger from shared preferences, analytics and crash reporting,
 * each taken from its own provider and passed to the AdsManager constructor. Either create
 * overload stores the providers. get() resolves them on every call, and newInstance holds the
 * single construction step that both paths share.
 */
package com.mt.certiprep.ads;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AdsManager_Factory implements Factory<AdsManager> {
  private final Provider<AppSharedPreferences> sharedPrefsProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public AdsManager_Factory(Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public AdsManager get() {
    // Each call queries all three providers left to right and builds a fresh AdsManager. This
    // factory keeps no instance, so any reuse depends on how the providers are scoped.
    return newInstance(sharedPrefsProvider.get(), analyticsProvider.get(), crashlyticsProvider.get());
  }

  public static AdsManager_Factory create(
      javax.inject.Provider<AppSharedPreferences> sharedPrefsProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider) {
    // Wraps each javax.inject provider with Providers.asDaggerProvider, so callers that hold the
    // older provider type reach the same constructor path.
    return new AdsManager_Factory(Providers.asDaggerProvider(sharedPrefsProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider));
  }

  public static AdsManager_Factory create(Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new AdsManager_Factory(sharedPrefsProvider, analyticsProvider, crashlyticsProvider);
  }

  public static AdsManager newInstance(AppSharedPreferences sharedPrefs,
      FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics) {
    return new AdsManager(sharedPrefs, analytics, crashlytics);
  }
}
