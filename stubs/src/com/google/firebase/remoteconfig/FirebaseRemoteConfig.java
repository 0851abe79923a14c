// Stand-in for Google's Firebase Remote Config SDK. The real client fetches values from Google's
// Remote Config service, which can't be had here (no Google Play services, no Firebase project
// under Robolectric). With no server, a fetch completes successfully with nothing new activated
// (false), and every key reads as unset: "" / false / 0.
package com.google.firebase.remoteconfig;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.d(TAG, "minimum fetch interval: " + settings.getMinimumFetchIntervalInSeconds() + " s");
        // Settings are only logged, never kept.
        return Tasks.forResult(null);
    }

    /** No server: the fetch succeeds and activates nothing new. */
    public Task<Boolean> fetchAndActivate() {
        Log.d(TAG, "fetchAndActivate: no Remote Config server here, nothing fetched");
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0L;
    }
}
