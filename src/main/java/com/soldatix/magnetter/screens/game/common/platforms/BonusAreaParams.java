/*
 * Mutable settings for a bonus-area grid: the spacing between items and the probability that a
 * cell holds a special item instead of a coin.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

public class BonusAreaParams {
    /** (in units) */
    public static final float DEFAULT_STEP = 0.8f;

    public float step = DEFAULT_STEP;
    public float specItemChance;

    public static BonusAreaParams createDefault() {
        BonusAreaParams params = new BonusAreaParams();
        params.specItemChance = 0.15f;
        return params;
    }
}
