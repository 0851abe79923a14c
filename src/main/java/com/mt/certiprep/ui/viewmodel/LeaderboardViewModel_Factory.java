/*
 * Builds LeaderboardViewModel instances for Dagger from an API repository provider and an ads
 * manager provider. Each get() call pulls one value from each provider and passes both to
 * newInstance, which calls the constructor. The two create overloads differ only in the provider
 * type they accept.
 */
package com.mt.certiprep.ui.viewmodel;

import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LeaderboardViewModel_Factory implements Factory<LeaderboardViewModel> {
  private final Provider<IApiRepository> apiRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  public LeaderboardViewModel_Factory(Provider<IApiRepository> apiRepositoryProvider,
      Provider<AdsManager> adsManagerProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  @Override
  public LeaderboardViewModel get() {
    // Providers are queried in constructor-parameter order. Whether each call yields a shared or a
    // new dependency depends on that provider's binding, not on this class.
    return newInstance(apiRepositoryProvider.get(), adsManagerProvider.get());
  }

  public static LeaderboardViewModel_Factory create(
      javax.inject.Provider<IApiRepository> apiRepositoryProvider,
      javax.inject.Provider<AdsManager> adsManagerProvider) {
    // Wraps the javax.inject providers so that both fields hold Dagger providers.
    return new LeaderboardViewModel_Factory(Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(adsManagerProvider));
  }

  public static LeaderboardViewModel_Factory create(
      Provider<IApiRepository> apiRepositoryProvider, Provider<AdsManager> adsManagerProvider) {
    return new LeaderboardViewModel_Factory(apiRepositoryProvider, adsManagerProvider);
  }

  public static LeaderboardViewModel newInstance(IApiRepository apiRepository,
      AdsManager adsManager) {
    return new LeaderboardViewModel(apiRepository, adsManager);
  }
}
