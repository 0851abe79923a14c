package com.mt.certiprep.ui.screens;

public final class SubjectSelectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the view model type
  @SuppressWarnings("unused")
  static SubjectSelectionViewModel keepFieldType;

  /**
   * A unique string representing SubjectSelectionViewModel.
   */
  public static String lazyClassKeyName = "com.mt.certiprep.ui.screens.SubjectSelectionViewModel";
}
