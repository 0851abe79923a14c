package com.mt.certiprep.ui.screens;

public final class StartupSubjectViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the view model type
  @SuppressWarnings("unused")
  static StartupSubjectViewModel keepFieldType;

  /**
   * A unique string representing StartupSubjectViewModel.
   */
  public static String lazyClassKeyName = "com.mt.certiprep.ui.screens.StartupSubjectViewModel";
}
