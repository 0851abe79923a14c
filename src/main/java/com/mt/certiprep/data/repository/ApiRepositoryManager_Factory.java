/*
 * Produces ApiRepositoryManager objects for Dagger, each wrapping the IApiRepository returned by
 * the single stored provider. get() resolves that provider and delegates to newInstance, which
 * calls the constructor.
 */
package com.mt.certiprep.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ApiRepositoryManager_Factory implements Factory<ApiRepositoryManager> {
  private final Provider<IApiRepository> apiServiceProvider;

  public ApiRepositoryManager_Factory(Provider<IApiRepository> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ApiRepositoryManager get() {
    // Each call builds a new manager. Whether managers share one IApiRepository depends on how its
    // provider is scoped.
    return newInstance(apiServiceProvider.get());
  }

  public static ApiRepositoryManager_Factory create(
      javax.inject.Provider<IApiRepository> apiServiceProvider) {
    return new ApiRepositoryManager_Factory(Providers.asDaggerProvider(apiServiceProvider));
  }

  public static ApiRepositoryManager_Factory create(Provider<IApiRepository> apiServiceProvider) {
    return new ApiRepositoryManager_Factory(apiServiceProvider);
  }

  public static ApiRepositoryManager newInstance(IApiRepository apiService) {
    return new ApiRepositoryManager(apiService);
  }
}
