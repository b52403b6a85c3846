/*
 * Picks between the platform ad service from the ActionResolver and a DummyAdService by a flag,
 * and routes readiness checks and rewarded playback through the one chosen. Rewarded playback
 * records the time, logs an analytics impression and then plays the ad. The interstitial show
 * methods return true without touching any ad service.
 */
package com.soldatix.magnetter.external.ads;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.Analytics;

public class AdHelper {

    private final Config config;

    private final App app;
    private final ActionResolver adServiceProvider;
    private final DummyAdService dummyAdService = new DummyAdService();
    private boolean useDummyAdService = false;

    /**
     * Times come from App.getTimeSinceGameStart, so they share its time base.
     */
    private float lastRewardedTime = 0;
    private float lastInterTime = 0;

    public AdHelper(App app, ActionResolver adServiceProvider, Config config) {
        this.app = app;
        this.adServiceProvider = adServiceProvider;
        this.config = config;
    }

    public void initialize(boolean personalizedAds) {
        // Both services are initialized whatever the flag, so switching to either later finds it
        // initialized.
        dummyAdService.initialize(personalizedAds);
        adServiceProvider.getAdService().initialize(personalizedAds);
    }

    public boolean isUseDummyAdService() {
        return useDummyAdService;
    }

    public void setUseDummyAdService(boolean useDummyAdService) {
        this.useDummyAdService = useDummyAdService;
    }

    public boolean isInterAdReady() {
        return getAdService().isInterAdReady();
    }

    public boolean isRewardedAdReady() {
        return getAdService().isRewardedAdReady();
    }

    /**
     * Returns true on every call, so callers go on as though the ad had been handled.
     */
    public boolean tryShowInterAd(InterAdPlacement adPlacement) {
        // Interstitial ads are currently disabled.
        return true;
    }

    public boolean tryShowInterAdForced(InterAdPlacement adPlacement) {
        // Interstitial ads are currently disabled.
        return true;
    }

    public boolean tryShowRewardedAd(RewardedAdPlacement adPlacement, AdService.RewardedAdListener listener) {
        AdService adService = getAdService();
        // A not-ready service returns false before the time is recorded or the impression logged.
        if (!adService.isRewardedAdReady()) {
            return false;
        }

        // Register attempt
        lastRewardedTime = getCurrentTime();

        // Log event
        Analytics.logger().name("ad_rwd_impression")
                .param("ad_placement", adPlacement.name())
                .log();

        // Actually play
        adService.playRewardedAd(listener);

        return true;
    }

    private AdService getAdService() {
        // The flag is read on each call, so setUseDummyAdService takes effect at once.
        return useDummyAdService
                ? dummyAdService
                : adServiceProvider.getAdService();
    }

    private float getCurrentTime() {
        return app.getTimeSinceGameStart();
    }

    /**
     * Three counts given at construction and kept unchanged.
     */
    public static class Config {
        public final int interSkipAfterInter;
        public final int interSkipAfterRewarded;
        public final int interSkipAfterAppStart;

        public Config(int interSkipAfterInter, int interSkipAfterRewarded, int interSkipAfterAppStart) {
            this.interSkipAfterInter = interSkipAfterInter;
            this.interSkipAfterRewarded = interSkipAfterRewarded;
            this.interSkipAfterAppStart = interSkipAfterAppStart;
        }
    }
}
