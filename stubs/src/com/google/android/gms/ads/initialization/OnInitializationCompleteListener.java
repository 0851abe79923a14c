// Stand-in for OnInitializationCompleteListener of the Google Mobile Ads SDK (play-services-ads).
// The real SDK needs Google's ad network and Google Play services, neither of which can be had
// here (Robolectric, no Google Play).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
