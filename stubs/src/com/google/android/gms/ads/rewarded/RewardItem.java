// Stand-in for RewardItem of the Google Mobile Ads SDK (play-services-ads). The real SDK serves ads
// from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). The reward a stand-in RewardedAd gives.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
