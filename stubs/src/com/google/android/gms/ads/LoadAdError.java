// Stand-in for LoadAdError of the Google Mobile Ads SDK (play-services-ads). The real SDK serves
// ads from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). The stand-in loads never fail, so nothing here makes one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
