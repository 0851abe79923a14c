/*
 * Fills CertiPrepApplication's two injected fields, the shared preferences and the billing
 * lifecycle, from providers passed in at construction. A component builds it through either create
 * overload and then calls injectMembers, which resolves each provider and assigns the result. The
 * static inject methods do the same assignment for a caller that already holds the instances.
 */
package com.mt.certiprep;

import com.mt.certiprep.billing.BillingClientLifecycle;
import com.mt.certiprep.data.preferences.AppSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CertiPrepApplication_MembersInjector implements MembersInjector<CertiPrepApplication> {
  private final Provider<AppSharedPreferences> appSharedPreferencesProvider;

  private final Provider<BillingClientLifecycle> billingClientLifecycleProvider;

  public CertiPrepApplication_MembersInjector(
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider) {
    this.appSharedPreferencesProvider = appSharedPreferencesProvider;
    this.billingClientLifecycleProvider = billingClientLifecycleProvider;
  }

  public static MembersInjector<CertiPrepApplication> create(
      Provider<AppSharedPreferences> appSharedPreferencesProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider) {
    return new CertiPrepApplication_MembersInjector(appSharedPreferencesProvider, billingClientLifecycleProvider);
  }

  // This overload accepts javax.inject providers and wraps each one with
  // Providers.asDaggerProvider before calling the same constructor.
  public static MembersInjector<CertiPrepApplication> create(
      javax.inject.Provider<AppSharedPreferences> appSharedPreferencesProvider,
      javax.inject.Provider<BillingClientLifecycle> billingClientLifecycleProvider) {
    return new CertiPrepApplication_MembersInjector(Providers.asDaggerProvider(appSharedPreferencesProvider), Providers.asDaggerProvider(billingClientLifecycleProvider));
  }

  // Resolves the preferences first and then the billing lifecycle, writing each directly into the
  // instance.
  @Override
  public void injectMembers(CertiPrepApplication instance) {
    injectAppSharedPreferences(instance, appSharedPreferencesProvider.get());
    injectBillingClientLifecycle(instance, billingClientLifecycleProvider.get());
  }

  // The field is assigned directly, so CertiPrepApplication must keep appSharedPreferences and
  // billingClientLifecycle visible within this package; making either private breaks compilation
  // here.
  public static void injectAppSharedPreferences(CertiPrepApplication instance,
      AppSharedPreferences appSharedPreferences) {
    instance.appSharedPreferences = appSharedPreferences;
  }

  public static void injectBillingClientLifecycle(CertiPrepApplication instance,
      BillingClientLifecycle billingClientLifecycle) {
    instance.billingClientLifecycle = billingClientLifecycle;
  }
}
