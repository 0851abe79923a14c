/*
 * Supplies the key-set flag for StudyPlanViewModel. Both get() and provide() forward to
 * KeyModule.provide(). create() returns one shared instance.
 */
package com.mt.certiprep.ui.viewmodels;

import dagger.internal.Factory;

public final class StudyPlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StudyPlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StudyPlanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization builds the instance lazily, on the first create() call.
   */
  private static final class InstanceHolder {
    static final StudyPlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StudyPlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
