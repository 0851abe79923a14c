// Stand-in for NativeAd of the Google Mobile Ads SDK (play-services-ads). The real SDK serves ads
// from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). The stand-in AdLoader delivers a blank ad: empty media content,
// and no headline, advertiser, call to action, star rating, icon or AdChoices info.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;

public final class NativeAd {
    private final MediaContent mediaContent = new MediaContent();

    /** A blank ad. */
    public NativeAd() {
    }

    public String getHeadline() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Image getIcon() {
        return null;
    }

    public AdChoicesInfo getAdChoicesInfo() {
        return null;
    }

    /**
     * Empty here; the real destroy frees the ad's resources.
     */
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract static class AdChoicesInfo {
    }
}
