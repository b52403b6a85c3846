/*
 * Platform-neutral ad contract: initialize, check readiness, then play a rewarded ad or show an
 * interstitial; the rewarded result comes back through onAdClosed.
 */
package com.soldatix.magnetter.external.ads;

public interface AdService {

    void initialize(boolean personalizedAds);

    boolean isRewardedAdReady();

    void playRewardedAd(RewardedAdListener listener);

    boolean isInterAdReady();

    void showInterAd();

    interface RewardedAdListener {
        void onAdClosed(boolean rewardReceived);
    }

}
