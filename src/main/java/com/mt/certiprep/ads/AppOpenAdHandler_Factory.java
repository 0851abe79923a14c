/*
 * Supplies AppOpenAdHandler instances to Dagger, building each one around an AdsManager obtained
 * from a single provider.
 */
package com.mt.certiprep.ads;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppOpenAdHandler_Factory implements Factory<AppOpenAdHandler> {
  private final Provider<AdsManager> adsManagerProvider;

  public AppOpenAdHandler_Factory(Provider<AdsManager> adsManagerProvider) {
    this.adsManagerProvider = adsManagerProvider;
  }

  @Override
  public AppOpenAdHandler get() {
    // The provider is queried on every get(), so whether handlers share one AdsManager depends on
    // that provider's scoping, not on this factory.
    return newInstance(adsManagerProvider.get());
  }

  public static AppOpenAdHandler_Factory create(
      javax.inject.Provider<AdsManager> adsManagerProvider) {
    // Adapts the javax.inject provider to Dagger's own provider type before storing it.
    return new AppOpenAdHandler_Factory(Providers.asDaggerProvider(adsManagerProvider));
  }

  public static AppOpenAdHandler_Factory create(Provider<AdsManager> adsManagerProvider) {
    return new AppOpenAdHandler_Factory(adsManagerProvider);
  }

  public static AppOpenAdHandler newInstance(AdsManager adsManager) {
    return new AppOpenAdHandler(adsManager);
  }
}
