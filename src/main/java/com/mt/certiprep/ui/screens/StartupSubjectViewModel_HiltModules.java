/*
 * Registers StartupSubjectViewModel with Hilt. BindsModule maps its class key to the injected
 * instance in the ViewModel map, and KeyModule adds the same key to Hilt's view model key set.
 */
package com.mt.certiprep.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StartupSubjectViewModel_HiltModules {
  private StartupSubjectViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StartupSubjectViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StartupSubjectViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StartupSubjectViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of the key matters; the value true carries no information.
      return true;
    }
  }
}
