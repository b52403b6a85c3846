/*
 * Maps a rewarded placement to an AdMob ad unit id. In test mode every placement gets the same
 * fixed test unit; otherwise only RUN_REVIVE has an id and any other placement throws
 * IllegalArgumentException.
 */
package com.soldatix.magnetter.external.ads;

public class AdMobAdUnitIdResolver {

    private static final String TEST_AD_UNIT_ID_REWARDED = "ca-app-pub-3940256099942544/5224354917";
    private static final String TEST_AD_UNIT_ID_INTER = "ca-app-pub-3940256099942544/1033173712";

    public static String resolveAdPlacementId(RewardedAdPlacement adPlacement, boolean testAds) {
        if (testAds) {
            return TEST_AD_UNIT_ID_REWARDED;
        }
        switch (adPlacement) {
            case RUN_REVIVE: return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            default: throw new IllegalArgumentException("Unhandled AdMob AD placement: " + adPlacement);
        }
    }

}
