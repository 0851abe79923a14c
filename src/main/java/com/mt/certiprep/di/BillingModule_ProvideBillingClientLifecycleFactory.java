/*
 * Provides BillingClientLifecycle to Dagger through BillingModule's provideBillingClientLifecycle.
 * The module receives the context, analytics, crash reporting and shared preferences, each
 * obtained from its own provider. Each get() resolves the providers and calls the static
 * provideBillingClientLifecycle, which delegates to the module's singleton INSTANCE and rejects a
 * null result. The create overloads differ only in whether javax.inject providers must first be
 * adapted with Providers.asDaggerProvider.
 */
package com.mt.certiprep.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.billing.BillingClientLifecycle;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BillingModule_ProvideBillingClientLifecycleFactory implements Factory<BillingClientLifecycle> {
  /**
   * Only these four dependencies are held, and the module method receives no coroutine scope from
   * this factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<AppSharedPreferences> sharedPrefsProvider;

  public BillingModule_ProvideBillingClientLifecycleFactory(Provider<Context> contextProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<AppSharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public BillingClientLifecycle get() {
    // Arguments are evaluated left to right, so the context provider is queried first and shared
    // preferences last. The module is called again on each get(), and no result is cached here.
    return provideBillingClientLifecycle(contextProvider.get(), analyticsProvider.get(), crashlyticsProvider.get(), sharedPrefsProvider.get());
  }

  public static BillingModule_ProvideBillingClientLifecycleFactory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider,
      javax.inject.Provider<AppSharedPreferences> sharedPrefsProvider) {
    return new BillingModule_ProvideBillingClientLifecycleFactory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider), Providers.asDaggerProvider(sharedPrefsProvider));
  }

  public static BillingModule_ProvideBillingClientLifecycleFactory create(
      Provider<Context> contextProvider, Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<AppSharedPreferences> sharedPrefsProvider) {
    return new BillingModule_ProvideBillingClientLifecycleFactory(contextProvider, analyticsProvider, crashlyticsProvider, sharedPrefsProvider);
  }

  public static BillingClientLifecycle provideBillingClientLifecycle(Context context,
      FirebaseAnalytics analytics, FirebaseCrashlytics crashlytics,
      AppSharedPreferences sharedPrefs) {
    // A null return from the module method becomes a NullPointerException here, instead of a null
    // being injected elsewhere in the graph.
    return Preconditions.checkNotNullFromProvides(BillingModule.INSTANCE.provideBillingClientLifecycle(context, analytics, crashlytics, sharedPrefs));
  }
}
