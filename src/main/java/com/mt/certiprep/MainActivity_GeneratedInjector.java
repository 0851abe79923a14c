/*
 * Declares the one method ActivityC implements to inject a MainActivity instance.
 */
package com.mt.certiprep;

@SuppressWarnings("CanBeInterface")
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
