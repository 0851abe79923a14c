/*
 * Builds NetworkInterceptor objects from four providers: app shared preferences, an Android
 * Context, Firebase Analytics and Firebase Crashlytics. The dependency graph calls one of the
 * create overloads once to get a factory. It then calls get whenever an interceptor is needed.
 * Each get reads every provider once and passes the results to newInstance, which calls the
 * constructor. The factory caches nothing, so every get returns a new interceptor; any scoping has
 * to come from the providers or whatever wraps this factory.
 */
package com.mt.certiprep.utils.network;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NetworkInterceptor_Factory implements Factory<NetworkInterceptor> {
  private final Provider<AppSharedPreferences> appSharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public NetworkInterceptor_Factory(Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<Context> contextProvider, Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.appSharedPreferencesProvider = appSharedPreferencesProvider;
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public NetworkInterceptor get() {
    // Providers are read in constructor parameter order. Whether repeated calls share a dependency
    // depends only on the provider passed in for it.
    return newInstance(appSharedPreferencesProvider.get(), contextProvider.get(), analyticsProvider.get(), crashlyticsProvider.get());
  }

  public static NetworkInterceptor_Factory create(
      javax.inject.Provider<AppSharedPreferences> appSharedPreferencesProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider) {
    // This overload accepts plain javax.inject providers and wraps each with
    // Providers.asDaggerProvider, so the fields always hold Dagger's provider type.
    return new NetworkInterceptor_Factory(Providers.asDaggerProvider(appSharedPreferencesProvider), Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider));
  }

  public static NetworkInterceptor_Factory create(
      Provider<AppSharedPreferences> appSharedPreferencesProvider, Provider<Context> contextProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new NetworkInterceptor_Factory(appSharedPreferencesProvider, contextProvider, analyticsProvider, crashlyticsProvider);
  }

  public static NetworkInterceptor newInstance(AppSharedPreferences appSharedPreferences,
      Context context, FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics) {
    // Static path that skips the providers, for callers already holding the four dependencies; the
    // argument order must match the NetworkInterceptor constructor.
    return new NetworkInterceptor(appSharedPreferences, context, analytics, crashlytics);
  }
}
