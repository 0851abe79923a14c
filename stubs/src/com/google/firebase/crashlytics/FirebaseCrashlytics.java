// Stand-in for Google's Firebase Crashlytics SDK. The real client reports to Google's crash
// service, which can't be had here (no Google Play services, no Firebase project under
// Robolectric), so this one writes keys, messages and recorded exceptions to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only logged; disabling does not stop the other calls logging.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "collection enabled: " + enabled);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    public void log(String message) {
        Log.d(TAG, "log " + message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }
}
