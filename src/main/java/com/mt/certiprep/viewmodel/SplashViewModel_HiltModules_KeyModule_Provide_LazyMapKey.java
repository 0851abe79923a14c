/*
 * Holds SplashViewModel's key-set map key as a class-name string, with a field referencing the
 * type.
 */
package com.mt.certiprep.viewmodel;

final public class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // LazyClassKey
  static SplashViewModel keepFieldType;
  public static String lazyClassKeyName = "com.mt.certiprep.viewmodel.SplashViewModel";
}
