/*
 * Holds SplashViewModel's map key as a class-name string; a field keeps the type referenced.
 */
package com.mt.certiprep.viewmodel;

final public class SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // LazyClassKey
  static SplashViewModel keepFieldType;
  public static String lazyClassKeyName = "com.mt.certiprep.viewmodel.SplashViewModel";
}
