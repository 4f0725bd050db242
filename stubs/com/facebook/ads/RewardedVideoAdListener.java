// Stand-in for the Facebook Audience Network SDK: the rewarded video's listener.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();

    void onLoggingImpression(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onError(Ad ad, AdError error);
}
