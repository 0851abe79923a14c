/*
 * Creates PracticeViewModel instances from four providers: an API repository, app shared
 * preferences, an ads manager and a SavedStateHandle. The graph obtains the factory through one of
 * the create overloads. Each get call then resolves all four providers and hands them to
 * newInstance, so every call returns a new view model. The only state the factory keeps is the
 * four provider references fixed at construction.
 */
package com.mt.certiprep.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.data.preferences.AppSharedPreferences;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PracticeViewModel_Factory implements Factory<PracticeViewModel> {
  private final Provider<IApiRepository> apiRepositoryProvider;

  private final Provider<AppSharedPreferences> appSharedPreferencesProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PracticeViewModel_Factory(Provider<IApiRepository> apiRepositoryProvider,
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.appSharedPreferencesProvider = appSharedPreferencesProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PracticeViewModel get() {
    // Arguments follow the PracticeViewModel constructor order: repository, preferences, ads
    // manager, saved state. A change to that constructor must be mirrored here and in newInstance.
    return newInstance(apiRepositoryProvider.get(), appSharedPreferencesProvider.get(), adsManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static PracticeViewModel_Factory create(
      javax.inject.Provider<IApiRepository> apiRepositoryProvider,
      javax.inject.Provider<AppSharedPreferences> appSharedPreferencesProvider,
      javax.inject.Provider<AdsManager> adsManagerProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider) {
    // Overload for javax.inject providers; each one is adapted with Providers.asDaggerProvider
    // before being stored.
    return new PracticeViewModel_Factory(Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(appSharedPreferencesProvider), Providers.asDaggerProvider(adsManagerProvider), Providers.asDaggerProvider(savedStateHandleProvider));
  }

  public static PracticeViewModel_Factory create(Provider<IApiRepository> apiRepositoryProvider,
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PracticeViewModel_Factory(apiRepositoryProvider, appSharedPreferencesProvider, adsManagerProvider, savedStateHandleProvider);
  }

  public static PracticeViewModel newInstance(IApiRepository apiRepository,
      AppSharedPreferences appSharedPreferences, AdsManager adsManager,
      SavedStateHandle savedStateHandle) {
    // Static shortcut for building the view model directly from already resolved dependencies,
    // without going through the providers.
    return new PracticeViewModel(apiRepository, appSharedPreferences, adsManager, savedStateHandle);
  }
}
