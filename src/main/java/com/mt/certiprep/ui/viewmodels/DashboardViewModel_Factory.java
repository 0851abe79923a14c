/*
 * Builds DashboardViewModel instances for Dagger from four providers: shared preferences, the API
 * repository manager, Firebase Analytics and Firebase Crashlytics. Each get() call resolves all
 * four once, in constructor order, then calls newInstance, which invokes the constructor. The
 * create overloads take either javax.inject or Dagger providers, and the javax ones are wrapped
 * first.
 */
package com.mt.certiprep.ui.viewmodels;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mt.certiprep.data.preferences.AppSharedPreferences;
import com.mt.certiprep.data.repository.ApiRepositoryManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<AppSharedPreferences> appSharedPreferencesProvider;

  /**
   * Typed to the concrete ApiRepositoryManager, not the IApiRepository interface that
   * StudyPlanViewModel_Factory uses. Dagger therefore looks up the binding for the concrete class
   * here.
   */
  private final Provider<ApiRepositoryManager> apiRepositoryProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  public DashboardViewModel_Factory(Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<ApiRepositoryManager> apiRepositoryProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    this.appSharedPreferencesProvider = appSharedPreferencesProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Resolves the four dependencies in constructor order and returns a new DashboardViewModel on
    // every call. The factory holds no instance between calls.
    return newInstance(appSharedPreferencesProvider.get(), apiRepositoryProvider.get(), analyticsProvider.get(), crashlyticsProvider.get());
  }

  public static DashboardViewModel_Factory create(
      javax.inject.Provider<AppSharedPreferences> appSharedPreferencesProvider,
      javax.inject.Provider<ApiRepositoryManager> apiRepositoryProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider,
      javax.inject.Provider<FirebaseCrashlytics> crashlyticsProvider) {
    // The wrapped javax.inject providers still resolve lazily, only when get() calls them.
    return new DashboardViewModel_Factory(Providers.asDaggerProvider(appSharedPreferencesProvider), Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(crashlyticsProvider));
  }

  public static DashboardViewModel_Factory create(
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<ApiRepositoryManager> apiRepositoryProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider) {
    return new DashboardViewModel_Factory(appSharedPreferencesProvider, apiRepositoryProvider, analyticsProvider, crashlyticsProvider);
  }

  /**
   * Static, so it can build the view model from values that are already resolved, with no
   * providers involved.
   */
  public static DashboardViewModel newInstance(AppSharedPreferences appSharedPreferences,
      ApiRepositoryManager apiRepository, FirebaseAnalytics analytics,
      FirebaseCrashlytics crashlytics) {
    return new DashboardViewModel(appSharedPreferences, apiRepository, analytics, crashlytics);
  }
}
