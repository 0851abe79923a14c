/*
 * Supplies AdsManager to Dagger by calling AdsModule's provideAdsManager with shared preferences,
 * analytics and crash reporting taken from three providers. Unlike a constructor-based factory,
 * the object comes from the module's singleton INSTANCE, and the result is checked for null before
 * it leaves this class. The create overloads store the providers; get() resolves them and hands
 * off to the static provideAdsManager.
 */
package com.mt.certiprep.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AdsModule_ProvideAdsManagerFactory implements Factory<AdsManager> {
  private final Provider<AppSharedPreferences> sharedPrefsProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public AdsModule_ProvideAdsManagerFactory(Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public AdsManager get() {
    // All three providers are queried on every call, in field order, before the module method
    // runs.
    return provideAdsManager(sharedPrefsProvider.get(), analyticsProvider.get(), crashlyticsProvider.get());
  }

  public static AdsModule_ProvideAdsManagerFactory create(
      javax.inject.Provider<AppSharedPreferences> sharedPrefsProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new AdsModule_ProvideAdsManagerFactory(Providers.asDaggerProvider(sharedPrefsProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider));
  }

  public static AdsModule_ProvideAdsManagerFactory create(
      Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new AdsModule_ProvideAdsManagerFactory(sharedPrefsProvider, analyticsProvider, crashlyticsProvider);
  }

  public static AdsManager provideAdsManager(AppSharedPreferences sharedPrefs,
      FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this factory never hands out a null AdsManager.
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideAdsManager(sharedPrefs, analytics, crashlytics));
  }
}
