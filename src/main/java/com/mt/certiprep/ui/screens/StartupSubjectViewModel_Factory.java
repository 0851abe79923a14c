/*
 * Creates StartupSubjectViewModel instances for injection. get() fetches an IApiRepository and an
 * AdsManager from the stored providers and passes them to newInstance, which calls the view model
 * constructor directly. Unlike the network factories there is no null check, because a constructor
 * cannot return null. Each get() builds a new view model.
 */
package com.mt.certiprep.ui.screens;

import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StartupSubjectViewModel_Factory implements Factory<StartupSubjectViewModel> {
  private final Provider<IApiRepository> apiRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  public StartupSubjectViewModel_Factory(Provider<IApiRepository> apiRepositoryProvider,
      Provider<AdsManager> adsManagerProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  @Override
  public StartupSubjectViewModel get() {
    return newInstance(apiRepositoryProvider.get(), adsManagerProvider.get());
  }

  // Wraps javax.inject providers with Providers.asDaggerProvider; the other overload takes dagger
  // providers as they are.
  public static StartupSubjectViewModel_Factory create(
      javax.inject.Provider<IApiRepository> apiRepositoryProvider,
      javax.inject.Provider<AdsManager> adsManagerProvider) {
    return new StartupSubjectViewModel_Factory(Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(adsManagerProvider));
  }

  public static StartupSubjectViewModel_Factory create(
      Provider<IApiRepository> apiRepositoryProvider, Provider<AdsManager> adsManagerProvider) {
    return new StartupSubjectViewModel_Factory(apiRepositoryProvider, adsManagerProvider);
  }

  // Static entry point that builds the view model from resolved values and bypasses the providers.
  public static StartupSubjectViewModel newInstance(IApiRepository apiRepository,
      AdsManager adsManager) {
    return new StartupSubjectViewModel(apiRepository, adsManager);
  }
}
