/*
 * Holds the class name used as the lazy map key, and a typed field that keeps the class
 * referenced.
 */
package com.mt.certiprep.ui.viewmodels;

public final class StudyPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.mt.certiprep.ui.viewmodels.StudyPlanViewModel";

  static StudyPlanViewModel keepFieldType;
}
