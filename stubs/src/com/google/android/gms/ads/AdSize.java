// Stand-in for AdSize of the Google Mobile Ads SDK (play-services-ads). The real SDK serves ads
// from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). Sizes are in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
