/*
 * Declares the one method SingletonC implements to inject a CertiPrepApplication instance.
 */
package com.mt.certiprep;

@SuppressWarnings("CanBeInterface")
public interface CertiPrepApplication_GeneratedInjector {
  void injectCertiPrepApplication(CertiPrepApplication application);
}
