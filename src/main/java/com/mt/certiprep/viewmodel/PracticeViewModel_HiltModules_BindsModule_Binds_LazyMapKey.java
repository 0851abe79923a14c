/*
 * Holds PracticeViewModel's map key as a class-name string; a field keeps the type referenced.
 */
package com.mt.certiprep.viewmodel;

final public class PracticeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // LazyClassKey
  static PracticeViewModel keepFieldType;
  public static String lazyClassKeyName = "com.mt.certiprep.viewmodel.PracticeViewModel";
}
