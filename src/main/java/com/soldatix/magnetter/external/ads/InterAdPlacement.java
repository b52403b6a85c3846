/*
 * Points in a run where an interstitial ad may be requested.
 */
package com.soldatix.magnetter.external.ads;

public enum InterAdPlacement {
    RUN_INTRO_APPEAR,
    RUN_DEATH_AFTER_CARDS,
}
