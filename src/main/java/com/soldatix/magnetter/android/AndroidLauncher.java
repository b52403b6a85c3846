/*
 * Android entry activity that creates the platform service objects, builds the App from a fresh
 * AppParams with an UnpaidPurchaseManager, then starts libGDX with accelerometer and compass input
 * off. It is also the ActionResolver handed to the App, so each getter returns a field filled in
 * onCreate. All of them are null before onCreate runs, and the consent handler stays null until
 * after the App is constructed.
 */
package com.soldatix.magnetter.android;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.android.analytics.AndroidAnalyticsService;
import com.soldatix.magnetter.android.playservices.PlayServicesHandler;
import com.soldatix.magnetter.android.share.AndroidScoreShareHandler;
import com.soldatix.magnetter.android.userconsent.AndroidUserConsentHandler;
import com.soldatix.magnetter.common.AppConstants;
import com.soldatix.magnetter.desktop.UnpaidPurchaseManager;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.external.StoreReviewHandler;
import com.soldatix.magnetter.external.UserConsentHandler;
import com.soldatix.magnetter.external.ads.AdService;
import com.soldatix.magnetter.external.ads.DummyAdService;
import com.soldatix.magnetter.external.analytics.AnalyticsService;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.soldatix.magnetter.external.vibro.UniversalVibrationHandler;
import com.soldatix.magnetter.external.vibro.VibrationHandler;

/**
 * The Android activity: builds every handler before initialize(), because App.create() asks for the
 * analytics and consent handlers at once.
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver {

    /**
     * Each field is set once in onCreate and never reassigned, so repeated getter calls return the
     * same object.
     */
    private AdService adService;
    private AnalyticsService analytics;
    private CloudServices cloudServices;
    private VibrationHandler vibrationHandler;
    private ScoreShareHandler scoreShareHandler;
    private StoreReviewHandler storeReviewHandler;
    private UserConsentHandler userConsentHandler;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before the activity is used, and several handlers below
        // take this activity as an argument.
        super.onCreate(savedInstanceState);

        adService = new DummyAdService();
        analytics = new AndroidAnalyticsService(this);
        cloudServices = new PlayServicesHandler(this);
        vibrationHandler = new UniversalVibrationHandler();
        scoreShareHandler = new AndroidScoreShareHandler(this);
        storeReviewHandler = new AndroidStoreReviewHandler(this);
        uuid = UUIDProducer.get(this);

        AppParams params = new AppParams();
        params.purchaseManager = new UnpaidPurchaseManager();
        // The App receives this resolver here, but getUserConsentHandler returns null until the
        // assignment just below, so the App constructor must not depend on it.
        App app = new App(this, params);
        // Needs the App for its pause hold, so it comes after it.
        userConsentHandler = new AndroidUserConsentHandler(this, app);

        // Only the two sensor flags are changed; every other setting keeps the backend default.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        // Starts the libGDX application; everything the App reads through the getters has been
        // assigned by this point.
        initialize(app, config);
    }

    @Override
    public AdService getAdService() {
        return adService;
    }

    @Override
    public AnalyticsService getAnalytics() {
        return analytics;
    }

    @Override
    public CloudServices getCloudServices() {
        return cloudServices;
    }

    @Override
    public VibrationHandler getVibrationHandler() {
        return vibrationHandler;
    }

    @Override
    public ScoreShareHandler getScoreShareHandler() {
        return scoreShareHandler;
    }

    @Override
    public StoreReviewHandler getStoreReviewHandler() {
        return storeReviewHandler;
    }

    @Override
    public UserConsentHandler getUserConsentHandler() {
        return userConsentHandler;
    }

    @Override
    public String getUUID() {
        return uuid;
    }

    @Override
    public void handleRateUs() {
        // Both store actions open the same link constant through the libGDX net module.
        Gdx.net.openURI(AppConstants.LINK_PLAY_STORE);
    }

    @Override
    public void navigateToAppUpdate() {
        Gdx.net.openURI(AppConstants.LINK_PLAY_STORE);
    }
}
