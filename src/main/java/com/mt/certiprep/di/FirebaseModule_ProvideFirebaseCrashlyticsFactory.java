/*
 * Provides FirebaseCrashlytics from FirebaseModule with no dependencies. Because nothing varies
 * between callers, every create() call returns one shared factory object held in a lazily
 * initialised holder class.
 */
package com.mt.certiprep.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return provideFirebaseCrashlytics();
  }

  public static FirebaseModule_ProvideFirebaseCrashlyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics provideFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFirebaseCrashlytics());
  }

  /**
   * The JVM initialises this holder on first access, which makes creation of the single factory
   * lazy and thread-safe without explicit locking.
   */
  private static final class InstanceHolder {
    static final FirebaseModule_ProvideFirebaseCrashlyticsFactory INSTANCE = new FirebaseModule_ProvideFirebaseCrashlyticsFactory();
  }
}
