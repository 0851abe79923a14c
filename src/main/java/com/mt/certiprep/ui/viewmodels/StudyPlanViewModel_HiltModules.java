/*
 * Registers StudyPlanViewModel with Hilt. BindsModule maps its class key to the injected instance,
 * typed as ViewModel. KeyModule maps the same key to true in the key-set map, which marks the
 * class as one Hilt can build without creating an instance first.
 */
package com.mt.certiprep.ui.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StudyPlanViewModel_HiltModules {
  private StudyPlanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StudyPlanViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StudyPlanViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StudyPlanViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
