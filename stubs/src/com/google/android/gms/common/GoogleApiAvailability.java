// Stand-in for GoogleApiAvailability of Google Play services (play-services-base). The real one
// asks the device's Google Play services app, which Robolectric lacks. The device these stand-ins
// make up has Play services: their stand-in clients (billing, ads, Firebase) all work.
package com.google.android.gms.common;

import android.content.Context;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; the context is ignored.
        return ConnectionResult.SUCCESS;
    }
}
