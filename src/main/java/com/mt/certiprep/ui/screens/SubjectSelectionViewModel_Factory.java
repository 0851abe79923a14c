/*
 * Creates SubjectSelectionViewModel instances for injection. get() draws an ApiRepositoryManager,
 * an AdsManager and AppSharedPreferences from the three stored providers, in that order. It passes
 * them to newInstance, which calls the constructor. The repository dependency is the concrete
 * ApiRepositoryManager type, not the IApiRepository interface used by the startup view model
 * factory, so the bindings must supply that class. Nothing is cached, so every get() yields a new
 * view model.
 */
package com.mt.certiprep.ui.screens;

import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.data.preferences.AppSharedPreferences;
import com.mt.certiprep.data.repository.ApiRepositoryManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SubjectSelectionViewModel_Factory implements Factory<SubjectSelectionViewModel> {
  // Typed to the concrete ApiRepositoryManager. Changing it to the interface would also mean
  // changing newInstance and the view model constructor, which take the same type.
  private final Provider<ApiRepositoryManager> apiRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<AppSharedPreferences> sharedPreferencesProvider;

  public SubjectSelectionViewModel_Factory(Provider<ApiRepositoryManager> apiRepositoryProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<AppSharedPreferences> sharedPreferencesProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SubjectSelectionViewModel get() {
    // Argument order must match newInstance's parameters: repository, ads manager, then
    // preferences.
    return newInstance(apiRepositoryProvider.get(), adsManagerProvider.get(), sharedPreferencesProvider.get());
  }

  // Wraps each javax.inject provider with Providers.asDaggerProvider before delegating to the
  // constructor.
  public static SubjectSelectionViewModel_Factory create(
      javax.inject.Provider<ApiRepositoryManager> apiRepositoryProvider,
      javax.inject.Provider<AdsManager> adsManagerProvider,
      javax.inject.Provider<AppSharedPreferences> sharedPreferencesProvider) {
    return new SubjectSelectionViewModel_Factory(Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(adsManagerProvider), Providers.asDaggerProvider(sharedPreferencesProvider));
  }

  public static SubjectSelectionViewModel_Factory create(
      Provider<ApiRepositoryManager> apiRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<AppSharedPreferences> sharedPreferencesProvider) {
    return new SubjectSelectionViewModel_Factory(apiRepositoryProvider, adsManagerProvider, sharedPreferencesProvider);
  }

  public static SubjectSelectionViewModel newInstance(ApiRepositoryManager apiRepository,
      AdsManager adsManager, AppSharedPreferences sharedPreferences) {
    return new SubjectSelectionViewModel(apiRepository, adsManager, sharedPreferences);
  }
}
