/*
 * Supplies AppSharedPreferences through NetworkModule's provideAppSharedPreferences, built from a
 * Context taken from a single provider. get() resolves the context and passes it to the static
 * method, which calls the module's singleton INSTANCE and refuses a null result.
 */
package com.mt.certiprep.di;

import android.content.Context;

import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NetworkModule_ProvideAppSharedPreferencesFactory implements Factory<AppSharedPreferences> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideAppSharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSharedPreferences get() {
    // Every get() makes a new call into the module. Any reuse of one preferences object comes from
    // scoping outside this factory or from the module itself.
    return provideAppSharedPreferences(contextProvider.get());
  }

  public static NetworkModule_ProvideAppSharedPreferencesFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAppSharedPreferencesFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static NetworkModule_ProvideAppSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideAppSharedPreferencesFactory(contextProvider);
  }

  public static AppSharedPreferences provideAppSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAppSharedPreferences(context));
  }
}
