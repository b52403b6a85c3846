/*
 * Rewarded ad points; AdHelper logs name() as the placement and AdMobAdUnitIdResolver maps them to
 * unit ids.
 */
package com.soldatix.magnetter.external.ads;

public enum RewardedAdPlacement {
    RUN_REVIVE,

    HERO_UNLOCK,

    POST_CARD_EXTRA_COINS,
}
