// Stand-in for InitializationStatus of the Google Mobile Ads SDK (play-services-ads). The real SDK
// needs Google's ad network and Google Play services, neither of which can be had here
// (Robolectric, no Google Play). The stand-in MobileAds always finishes initialising.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus(complete, stand-in ads)";
    }
}
