/*
 * Builds AppSharedPreferences from a Context for Dagger. It resolves the context provider each
 * time get() runs and passes the result to the constructor through newInstance.
 */
package com.mt.certiprep.data.preferences;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppSharedPreferences_Factory implements Factory<AppSharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppSharedPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSharedPreferences get() {
    // Nothing is cached here. Every call constructs a new AppSharedPreferences around whatever
    // Context the provider returns.
    return newInstance(contextProvider.get());
  }

  public static AppSharedPreferences_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new AppSharedPreferences_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static AppSharedPreferences_Factory create(Provider<Context> contextProvider) {
    return new AppSharedPreferences_Factory(contextProvider);
  }

  public static AppSharedPreferences newInstance(Context context) {
    return new AppSharedPreferences(context);
  }
}
