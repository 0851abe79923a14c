// Stand-in for InterstitialAdLoadCallback of the Google Mobile Ads SDK (play-services-ads). The
// real SDK serves ads from Google's ad network through Google Play services, neither of which can
// be had here (Robolectric, no Google Play).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
