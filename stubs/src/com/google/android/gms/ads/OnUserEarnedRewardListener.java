// Stand-in for OnUserEarnedRewardListener of the Google Mobile Ads SDK (play-services-ads). The
// real SDK serves ads from Google's ad network through Google Play services, neither of which can
// be had here (Robolectric, no Google Play).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
