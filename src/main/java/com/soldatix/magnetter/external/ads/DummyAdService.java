package com.soldatix.magnetter.external.ads;

import com.badlogic.gdx.Gdx;

/**
 * Logs each call at debug level and always reports ads as ready.
 */
public class DummyAdService implements AdService {

    private static final String TAG = "DummyAdService";

    @Override
    public void initialize(boolean personalizedAds) {
        Gdx.app.debug(TAG, "initialize(personalizedAds : " + personalizedAds + ")");
    }

    @Override
    public boolean isRewardedAdReady() {
        Gdx.app.debug(TAG, "isRewardedAdReady()");
        return true;
    }

    @Override
    public void playRewardedAd(RewardedAdListener listener) {
        Gdx.app.debug(TAG, "playRewardedAd(listener : " + listener + ")");
        // Closes on the next frame with the reward granted, so callers run their reward path
        // without a real ad, after they have set up for the ad as for a real one.
        Gdx.app.postRunnable(() -> listener.onAdClosed(true));
    }

    @Override
    public boolean isInterAdReady() {
        Gdx.app.debug(TAG, "isInterAdReady()");
        return true;
    }

    @Override
    public void showInterAd() {
        Gdx.app.debug(TAG, "showInterAd()");
    }
}
