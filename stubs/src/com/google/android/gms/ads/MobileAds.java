// Stand-in for MobileAds of the Google Mobile Ads SDK (play-services-ads). The real SDK serves ads
// from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). Initialising completes at once: the listener is called before
// initialize returns, on the calling thread.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
