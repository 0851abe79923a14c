// Stand-in for ConnectionResult of Google Play services (play-services-base). The real library
// needs Google Play on the device, which Robolectric lacks; only the code the app compares with.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
