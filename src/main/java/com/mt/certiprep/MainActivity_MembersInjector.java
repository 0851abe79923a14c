/*
 * Fills MainActivity's three injected fields, the shared preferences, the app-open ad handler and
 * the ads manager, from providers given at construction. A component obtains it through a create
 * overload and calls injectMembers, which resolves each provider and assigns the result. The
 * static inject methods let a caller that already holds an instance set a single field.
 */
package com.mt.certiprep;

import com.mt.certiprep.ads.AdsManager;
import com.mt.certiprep.ads.AppOpenAdHandler;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppSharedPreferences> sharedPrefsProvider;

  private final Provider<AppOpenAdHandler> appOpenAdHandlerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  public MainActivity_MembersInjector(Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<AppOpenAdHandler> appOpenAdHandlerProvider,
      Provider<AdsManager> adsManagerProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appOpenAdHandlerProvider = appOpenAdHandlerProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<AppSharedPreferences> sharedPrefsProvider,
      Provider<AppOpenAdHandler> appOpenAdHandlerProvider,
      Provider<AdsManager> adsManagerProvider) {
    return new MainActivity_MembersInjector(sharedPrefsProvider, appOpenAdHandlerProvider, adsManagerProvider);
  }

  // Accepts javax.inject providers and wraps each with Providers.asDaggerProvider, keeping the
  // argument order of preferences, app-open handler, then ads manager.
  public static MembersInjector<MainActivity> create(
      javax.inject.Provider<AppSharedPreferences> sharedPrefsProvider,
      javax.inject.Provider<AppOpenAdHandler> appOpenAdHandlerProvider,
      javax.inject.Provider<AdsManager> adsManagerProvider) {
    return new MainActivity_MembersInjector(Providers.asDaggerProvider(sharedPrefsProvider), Providers.asDaggerProvider(appOpenAdHandlerProvider), Providers.asDaggerProvider(adsManagerProvider));
  }

  // Injects in field order, preferences first and the ads manager last, by calling each provider's
  // get().
  @Override
  public void injectMembers(MainActivity instance) {
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectAppOpenAdHandler(instance, appOpenAdHandlerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
  }

  // The direct assignments here and below require MainActivity's sharedPrefs, appOpenAdHandler and
  // adsManager fields to stay non-private within this package.
  public static void injectSharedPrefs(MainActivity instance, AppSharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectAppOpenAdHandler(MainActivity instance,
      AppOpenAdHandler appOpenAdHandler) {
    instance.appOpenAdHandler = appOpenAdHandler;
  }

  public static void injectAdsManager(MainActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }
}
