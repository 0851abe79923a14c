/*
 * Factory for the KeyModule map entry; get always returns true by delegating to KeyModule.provide.
 */
package com.mt.certiprep.viewmodel;

import dagger.internal.Factory;

public final class PracticeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PracticeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class initializes on first access, so class loading lazily creates one shared
    // instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PracticeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PracticeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PracticeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
