/*
 * Builds StudyPlanViewModel instances for Dagger from an API repository provider and a Firebase
 * Analytics provider. Each get() call pulls one value from each provider and passes both to
 * newInstance, which calls the constructor. The create overloads differ only in whether they take
 * javax.inject or Dagger providers.
 */
package com.mt.certiprep.ui.viewmodels;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mt.certiprep.data.repository.IApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class StudyPlanViewModel_Factory implements Factory<StudyPlanViewModel> {
  private final Provider<IApiRepository> apiRepositoryProvider;

  private final Provider<FirebaseAnalytics> analyticsProvider;

  public StudyPlanViewModel_Factory(Provider<IApiRepository> apiRepositoryProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public StudyPlanViewModel get() {
    // The repository is resolved before analytics, matching the constructor's parameter order.
    return newInstance(apiRepositoryProvider.get(), analyticsProvider.get());
  }

  public static StudyPlanViewModel_Factory create(
      javax.inject.Provider<IApiRepository> apiRepositoryProvider,
      javax.inject.Provider<FirebaseAnalytics> analyticsProvider) {
    // Converts the javax.inject providers so that both fields hold Dagger providers.
    return new StudyPlanViewModel_Factory(Providers.asDaggerProvider(apiRepositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static StudyPlanViewModel_Factory create(Provider<IApiRepository> apiRepositoryProvider,
      Provider<FirebaseAnalytics> analyticsProvider) {
    return new StudyPlanViewModel_Factory(apiRepositoryProvider, analyticsProvider);
  }

  public static StudyPlanViewModel newInstance(IApiRepository apiRepository,
      FirebaseAnalytics analytics) {
    return new StudyPlanViewModel(apiRepository, analytics);
  }
}
