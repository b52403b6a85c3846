/*
 * Wraps another ActionResolver and forwards each call to it unchanged, returning the wrapped
 * resolver's result as is. Callers that take an ActionResolver can be handed this wrapper in place
 * of the original, and every service they request still comes from the wrapped instance. It keeps
 * no state of its own beyond that reference.
 */
package com.soldatix.magnetter;

import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.ScoreShareHandler;
import com.soldatix.magnetter.external.StoreReviewHandler;
import com.soldatix.magnetter.external.UserConsentHandler;
import com.soldatix.magnetter.external.ads.AdService;
import com.soldatix.magnetter.external.analytics.AnalyticsService;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.soldatix.magnetter.external.vibro.VibrationHandler;

class ActionResolverInterceptor implements ActionResolver {
    /**
     * Receives every call made on this wrapper, including the services it hands back.
     */
    private final ActionResolver actionResolver;

    public ActionResolverInterceptor(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public AdService getAdService() {
        return actionResolver.getAdService();
    }

    @Override
    public CloudServices getCloudServices() {
        return actionResolver.getCloudServices();
    }

    @Override
    public void handleRateUs() {
        actionResolver.handleRateUs();
    }

    @Override
    public void navigateToAppUpdate() {
        actionResolver.navigateToAppUpdate();
    }

    @Override
    public String getUUID() {
        return actionResolver.getUUID();
    }

    @Override
    public ScoreShareHandler getScoreShareHandler() {
        return actionResolver.getScoreShareHandler();
    }

    @Override
    public AnalyticsService getAnalytics() {
        return actionResolver.getAnalytics();
    }

    @Override
    public VibrationHandler getVibrationHandler() {
        return actionResolver.getVibrationHandler();
    }

    @Override
    public UserConsentHandler getUserConsentHandler() {
        return actionResolver.getUserConsentHandler();
    }

    @Override
    public StoreReviewHandler getStoreReviewHandler() {
        return actionResolver.getStoreReviewHandler();
    }
}
