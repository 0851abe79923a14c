/*
 * Exposes KeyModule.provide() as a Factory<Boolean>, so get() returns true. create() hands out one
 * shared instance because the factory holds no state.
 */
package com.mt.certiprep.ui.screens;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StartupSubjectViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StartupSubjectViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StartupSubjectViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is loaded on the first create() call, so the JVM builds INSTANCE once and
  // only when it is needed.
  private static final class InstanceHolder {
    static final StartupSubjectViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StartupSubjectViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
