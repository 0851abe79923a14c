// Stand-in for AdView (the banner view) of the Google Mobile Ads SDK (play-services-ads). The real
// SDK serves ads from Google's ad network through Google Play services, neither of which can be had
// here (Robolectric, no Google Play). The view stays blank; loadAd succeeds at once and calls the
// listener's onAdLoaded on the calling thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Unlike the real AdView, this stub does not check that the ad size and ad unit id were
        // set first.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** Drops the listener: a destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
    }
}
