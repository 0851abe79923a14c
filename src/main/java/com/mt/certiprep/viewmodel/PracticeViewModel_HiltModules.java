/*
 * Registers PracticeViewModel with Hilt's view model maps through two Dagger modules. BindsModule
 * maps the view model's class key to the instance bound as a ViewModel. KeyModule adds the same
 * key with the value true to the key-set map.
 */
package com.mt.certiprep.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PracticeViewModel_HiltModules {
  private PracticeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PracticeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PracticeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PracticeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
