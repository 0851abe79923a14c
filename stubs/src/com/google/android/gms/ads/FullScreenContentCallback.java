// Stand-in for FullScreenContentCallback of the Google Mobile Ads SDK (play-services-ads). The real
// SDK serves ads from Google's ad network through Google Play services, neither of which can be had
// here (Robolectric, no Google Play). Override the events wanted; the others do nothing.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdClicked() {
    }
}
