package com.soldatix.magnetter;

/**
 * Tuning values read by the rest of the game. Fields are public and mutable, but adConfig values
 * are copied into AdHelper when the App is constructed.
 */
public class GameConfig {

    public AdConfig adConfig = new AdConfig();

    /** Prompts "Rate Us" dialog when at least such amount of progress items are unlocked. */
    public int rateUsFirstMinProgressItems = 2;
    /** Prompts "Rate Us" dialog when at least such amount of runs are done. */
    public int rateUsFirstMinRuns = 6;
    /** Extra runs after the first prompt before the second "Rate Us" prompt. */
    public int rateUsSecondExtraRuns = 25;

    public int freeSecondHeroMinRuns = 20;

    /**
     * Empty by default, meaning no configured unlock order.
     */
    public String[] heroUnlockOrder = {};

    /** Show "Progress" button hint on heads up display at this run number.*/
    public int hudIntroBtnProgressRequiredRuns = 1;
    /** Show "Heroes" button hint on heads up display at this run number.*/
    public int hudIntroBtnHeroesRequiredRuns = 3;

    /**
     * The first three values are passed to AdHelper.Config in the App constructor.
     * interMinRunCount is not.
     */
    public static class AdConfig {
        public int interSkipAfterInter = 120;
        public int interSkipAfterRewarded = 150;
        public int interSkipAfterAppStart = 60;
        public int interMinRunCount = 5;
    }
}
