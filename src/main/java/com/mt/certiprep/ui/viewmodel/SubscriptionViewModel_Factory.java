/*
 * Builds SubscriptionViewModel instances for Dagger from five providers: context, billing
 * lifecycle, API repository, ads manager and shared preferences. Each get() call asks every
 * provider once, in constructor order, and hands the values to newInstance, which calls the
 * constructor directly. The create overloads accept either javax.inject or Dagger providers. The
 * javax ones are wrapped first, so the stored fields always have one type.
 */
package com.mt.certiprep.ui.viewmodel;

import android.content.Context;

import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.billing.BillingClientLifecycle;
import com.mt.certiprep.data.preferences.AppSharedPreferences;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  /**
   * Each field is final and set once in the constructor. The factory keeps providers rather than
   * values, so no dependency is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<BillingClientLifecycle> billingClientLifecycleProvider;

  private final Provider<IApiRepository> apiRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppSharedPreferences> sharedPreferencesProvider;

  public SubscriptionViewModel_Factory(Provider<Context> contextProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<IApiRepository> apiRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<AppSharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.billingClientLifecycleProvider = billingClientLifecycleProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // The argument order must match the SubscriptionViewModel constructor. The order of the get()
    // calls also decides which dependency is resolved first, which matters if a provider builds
    // its value on demand.
    return newInstance(contextProvider.get(), billingClientLifecycleProvider.get(), apiRepositoryProvider.get(), adsManagerProvider.get(), sharedPreferencesProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      javax.inject.Provider<IApiRepository> apiRepositoryProvider,
      javax.inject.Provider<AdsManager> adsManagerProvider,
      javax.inject.Provider<AppSharedPreferences> sharedPreferencesProvider) {
    return new SubscriptionViewModel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(billingClientLifecycleProvider), Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(adsManagerProvider), Providers.asDaggerProvider(sharedPreferencesProvider));
  }

  public static SubscriptionViewModel_Factory create(Provider<Context> contextProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<IApiRepository> apiRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<AppSharedPreferences> sharedPreferencesProvider) {
    return new SubscriptionViewModel_Factory(contextProvider, billingClientLifecycleProvider, apiRepositoryProvider, adsManagerProvider, sharedPreferencesProvider);
  }

  /**
   * Static, so callers that already hold resolved values can build the view model without any
   * providers. It adds no checks, so null arguments pass straight to the constructor.
   */
  public static SubscriptionViewModel newInstance(Context context,
      BillingClientLifecycle billingClientLifecycle, IApiRepository apiRepository,
      AdsManager adsManager, AppSharedPreferences sharedPreferences) {
    return new SubscriptionViewModel(context, billingClientLifecycle, apiRepository, adsManager, sharedPreferences);
  }
}
