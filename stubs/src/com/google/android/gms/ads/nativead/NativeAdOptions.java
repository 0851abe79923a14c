// Stand-in for NativeAdOptions of the Google Mobile Ads SDK (play-services-ads). The real SDK
// serves ads from Google's ad network through Google Play services, neither of which can be had
// here (Robolectric, no Google Play). The blank stand-in ads have no AdChoices icon to place.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    /**
     * Only corner defined here; the SDK has four.
     */
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final int adChoicesPlacement;

    private NativeAdOptions(int adChoicesPlacement) {
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public static final class Builder {
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(adChoicesPlacement);
        }
    }
}
