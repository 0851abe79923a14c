/*
 * Supplies the OkHttpClient binding. get() resolves the network interceptor and the HTTP logging
 * interceptor from their providers and passes both to provideOkHttpClient. That method calls
 * NetworkModule.INSTANCE and rejects a null client. Nothing is cached here, so each get() returns
 * whatever the module builds from freshly fetched inputs.
 */
package com.mt.certiprep.di;

import com.mt.certiprep.utils.network.NetworkInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<NetworkInterceptor> networkInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<NetworkInterceptor> networkInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.networkInterceptorProvider = networkInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The network interceptor is fetched before the logging interceptor, and both reach the module
    // in that order.
    return provideOkHttpClient(networkInterceptorProvider.get(), loggingInterceptorProvider.get());
  }

  // Adapter overload that wraps both javax.inject providers with Providers.asDaggerProvider before
  // delegating to the constructor.
  public static NetworkModule_ProvideOkHttpClientFactory create(
      javax.inject.Provider<NetworkInterceptor> networkInterceptorProvider,
      javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(Providers.asDaggerProvider(networkInterceptorProvider), Providers.asDaggerProvider(loggingInterceptorProvider));
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<NetworkInterceptor> networkInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(networkInterceptorProvider, loggingInterceptorProvider);
  }

  // A null client from the module raises a NullPointerException here instead of reaching callers.
  public static OkHttpClient provideOkHttpClient(NetworkInterceptor networkInterceptor,
      HttpLoggingInterceptor loggingInterceptor) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(networkInterceptor, loggingInterceptor));
  }
}
