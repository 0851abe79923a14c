/*
 * Builds the NetworkInterceptor for dependency injection. get() pulls one value from each of the
 * four stored providers and hands them to provideNetworkInterceptor. That method delegates to
 * NetworkModule.INSTANCE and rejects a null result. The two create overloads differ only in
 * provider type; the javax.inject one wraps each argument with Providers.asDaggerProvider first.
 * The factory keeps no instance of its own, so every get() call asks each provider again and
 * builds a fresh interceptor.
 */
package com.mt.certiprep.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.data.preferences.AppSharedPreferences;
import com.mt.certiprep.utils.network.NetworkInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideNetworkInterceptorFactory implements Factory<NetworkInterceptor> {
  private final Provider<AppSharedPreferences> appSharedPreferencesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  // Stores the providers exactly as given, without a null check, so a null provider only fails
  // when get() calls it.
  public NetworkModule_ProvideNetworkInterceptorFactory(
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<Context> contextProvider, Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.appSharedPreferencesProvider = appSharedPreferencesProvider;
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public NetworkInterceptor get() {
    // Java evaluates arguments left to right, so preferences, context, analytics and crashlytics
    // are fetched in that order before the module builds the interceptor.
    return provideNetworkInterceptor(appSharedPreferencesProvider.get(), contextProvider.get(), analyticsProvider.get(), crashlyticsProvider.get());
  }

  // Accepts javax.inject providers and adapts each one to the dagger.internal type, so the
  // constructor only ever receives one provider type.
  public static NetworkModule_ProvideNetworkInterceptorFactory create(
      javax.inject.Provider<AppSharedPreferences> appSharedPreferencesProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new NetworkModule_ProvideNetworkInterceptorFactory(Providers.asDaggerProvider(appSharedPreferencesProvider), Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider));
  }

  public static NetworkModule_ProvideNetworkInterceptorFactory create(
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<Context> contextProvider, Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new NetworkModule_ProvideNetworkInterceptorFactory(appSharedPreferencesProvider, contextProvider, analyticsProvider, crashlyticsProvider);
  }

  // Static so the interceptor can be built from values that are already resolved, without a
  // factory. checkNotNullFromProvides throws a NullPointerException if the module returns null,
  // because the binding is non-nullable.
  public static NetworkInterceptor provideNetworkInterceptor(AppSharedPreferences appSharedPreferences,
      Context context, FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideNetworkInterceptor(appSharedPreferences, context, analytics, crashlytics));
  }
}
