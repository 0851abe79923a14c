// Stand-in for RewardedAd of the Google Mobile Ads SDK (play-services-ads). The real SDK serves ads
// from Google's ad network through Google Play services, neither of which can be had here
// (Robolectric, no Google Play). load succeeds at once with a blank ad (callback on the calling
// thread); show runs onAdShowedFullScreenContent, gives the reward (1, no type) to the
// OnUserEarnedRewardListener, then runs onAdDismissedFullScreenContent.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        // Ad unit and request are ignored; no load ever fails here, unlike the SDK.
        callback.onAdLoaded(new RewardedAd());
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        rewardListener.onUserEarnedReward(new RewardItem(1, ""));
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
