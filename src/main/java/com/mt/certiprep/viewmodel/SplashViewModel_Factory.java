/*
 * Creates SplashViewModel instances from three providers: an API repository, a billing client
 * lifecycle object and app shared preferences. The graph builds the factory through one of the
 * create overloads. Each get then resolves all three providers and passes them to newInstance,
 * which calls the constructor. So every call yields a new view model, and the factory holds no
 * state beyond its providers.
 */
package com.mt.certiprep.viewmodel;

import com.mt.certiprep.billing.BillingClientLifecycle;
import com.mt.certiprep.data.preferences.AppSharedPreferences;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<IApiRepository> apiRepositoryProvider;

  private final Provider<BillingClientLifecycle> billingClientLifecycleProvider;

  private final Provider<AppSharedPreferences> sharedPreferencesProvider;

  public SplashViewModel_Factory(Provider<IApiRepository> apiRepositoryProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<AppSharedPreferences> sharedPreferencesProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.billingClientLifecycleProvider = billingClientLifecycleProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SplashViewModel get() {
    // Each provider is read once per call, in constructor order: repository, billing lifecycle,
    // preferences.
    return newInstance(apiRepositoryProvider.get(), billingClientLifecycleProvider.get(), sharedPreferencesProvider.get());
  }

  public static SplashViewModel_Factory create(
      javax.inject.Provider<IApiRepository> apiRepositoryProvider,
      javax.inject.Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      javax.inject.Provider<AppSharedPreferences> sharedPreferencesProvider) {
    // Overload for javax.inject providers, each wrapped with Providers.asDaggerProvider so the
    // fields hold Dagger's provider type.
    return new SplashViewModel_Factory(Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(billingClientLifecycleProvider), Providers.asDaggerProvider(sharedPreferencesProvider));
  }

  public static SplashViewModel_Factory create(Provider<IApiRepository> apiRepositoryProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<AppSharedPreferences> sharedPreferencesProvider) {
    return new SplashViewModel_Factory(apiRepositoryProvider, billingClientLifecycleProvider, sharedPreferencesProvider);
  }

  public static SplashViewModel newInstance(IApiRepository apiRepository,
      BillingClientLifecycle billingClientLifecycle,
      AppSharedPreferences sharedPreferences) {
    // Static path that builds the view model from already resolved dependencies; the parameter
    // order must match the SplashViewModel constructor.
    return new SplashViewModel(apiRepository, billingClientLifecycle, sharedPreferences);
  }
}
