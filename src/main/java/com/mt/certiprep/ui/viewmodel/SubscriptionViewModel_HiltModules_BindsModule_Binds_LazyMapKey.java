/*
 * Holds the class name used as the lazy map key, and a typed field that keeps the class
 * referenced.
 */
package com.mt.certiprep.ui.viewmodel;

public final class SubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.mt.certiprep.ui.viewmodel.SubscriptionViewModel";

  static SubscriptionViewModel keepFieldType;
}
