/*
 * Exposes KeyModule.provide() as a Factory<Boolean>, so get() returns true. create() returns one
 * shared instance because the factory has no state.
 */
package com.mt.certiprep.ui.screens;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SubjectSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubjectSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SubjectSelectionViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class loads on the first create() call, so the JVM builds INSTANCE once, lazily.
  private static final class InstanceHolder {
    static final SubjectSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubjectSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
