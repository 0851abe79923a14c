// Stand-in for NativeAdView of the Google Mobile Ads SDK (play-services-ads). The real SDK serves
// ads from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). A plain ViewGroup that holds the ad and the views the app names
// for its parts; it draws nothing of its own.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView;
    private MediaView mediaView;
    private View callToActionView;
    private View iconView;
    private View starRatingView;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Only stores the ad; the SDK also tracks impressions and clicks on the registered views.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        this.starRatingView = view;
    }
}
