/*
 * Produces ApiRepositoryManager by passing the IApiRepository from one provider into
 * NetworkModule's provideApiRepository. get() resolves the provider and calls the static method,
 * which goes through the module's singleton INSTANCE and rejects a null result. The create
 * overloads differ only in how the provider is adapted.
 */
package com.mt.certiprep.di;

import com.mt.certiprep.data.repository.ApiRepositoryManager;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NetworkModule_ProvideApiRepositoryFactory implements Factory<ApiRepositoryManager> {
  private final Provider<IApiRepository> apiServiceProvider;

  public NetworkModule_ProvideApiRepositoryFactory(Provider<IApiRepository> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ApiRepositoryManager get() {
    // The provider and the module are consulted on each call, and this factory keeps no manager
    // between calls.
    return provideApiRepository(apiServiceProvider.get());
  }

  public static NetworkModule_ProvideApiRepositoryFactory create(
      javax.inject.Provider<IApiRepository> apiServiceProvider) {
    return new NetworkModule_ProvideApiRepositoryFactory(Providers.asDaggerProvider(apiServiceProvider));
  }

  public static NetworkModule_ProvideApiRepositoryFactory create(
      Provider<IApiRepository> apiServiceProvider) {
    return new NetworkModule_ProvideApiRepositoryFactory(apiServiceProvider);
  }

  public static ApiRepositoryManager provideApiRepository(IApiRepository apiService) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiRepository(apiService));
  }
}
