/*
 * Gives the game one access point to platform features: ad, analytics, cloud, vibration, share,
 * review and consent services, a UUID string, and actions for rating the app and opening an app
 * update.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.external.ads.AdService;
import com.soldatix.magnetter.external.analytics.AnalyticsService;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.soldatix.magnetter.external.vibro.VibrationHandler;

public interface ActionResolver {

	AdService getAdService();

	AnalyticsService getAnalytics();

	CloudServices getCloudServices();

	VibrationHandler getVibrationHandler();

	ScoreShareHandler getScoreShareHandler();

	StoreReviewHandler getStoreReviewHandler();

	UserConsentHandler getUserConsentHandler();

	String getUUID();

	void handleRateUs();

	void navigateToAppUpdate();
}
