package com.soldatix.magnetter.external.analytics;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.external.AnalyticsWrapper;
import com.soldatix.magnetter.logic.GameLogic;

/**
 * Static shortcuts that each build one named analytics event, add its parameters and log it. The
 * nested classes hold only name constants for other events and their parameters.
 */
public class AnalyticEvents {
    public static final String DEF_PARAM_BUILD_VERSION_CURRENT = "build_version_current";
    public static final String DEF_PARAM_BUILD_VERSION_INITIAL = "build_version_initial";

    //---------------------
    // Helpers
    //---------------------

    public static void onLevelStart(int heightMeters) {
        // Level start and end go straight to the action resolver's analytics, not through the
        // event logger, so no event name or parameters are set for them here.
        App.inst().getActionResolver().getAnalytics().onLevelStart(heightMeters);
    }

    public static void onLevelEnd(int heightMeters) {
        App.inst().getActionResolver().getAnalytics().onLevelEnd(heightMeters);
    }

    //---------------------
    // Event Definitions
    //---------------------

    // Event: score_share
    public static void scoreSocialShare(GameLogic gameLogic) {
        // The run count is sent under RunResult's run_number key, so shares and run results report
        // it under the same parameter name.
        int runNumber = gameLogic.getGameData().getTotalFlightRuns();
        event("score_share")
                .param(RunResult.PARAM_RUN_NUMBER, runNumber)
                .log();
    }

    public static void gameHackDetected() {
        // Caught with red handed:)
        event("honey_red_pot").log();
    }

    // Event: asset_load_duration
    public static void assetLoadDuration(float durationSec) {
        event("asset_load_duration")
                .param("duration_sec", durationSec)
                .log();
    }

    // Event: revive_offer
    public static void reviveOffer(String result) {
        event("revive_offer")
                .param("result", result)
                .log();
    }

    // Event: hero_unlock
    public static void heroUnlock(GameLogic gameLogic, HeroType unlockedHero, boolean playerPurchased) {
        // Both counts are read from the game data at the moment of the call. Whether the hero
        // being unlocked is already counted depends on whether the unlock was recorded before this
        // call.
        int unlockedHeroCount = GameDataUtil.getUnlockedHeroCount(gameLogic);
        int treeItemsUsed = GameDataUtil.getUnlockedProgressTreeItemCount(gameLogic);
        event("hero_unlock")
                .param("hero", unlockedHero.key)
                .param("heroes_unlocked", unlockedHeroCount)
                .param("progress_items_unlocked", treeItemsUsed)
                .param("player_purchased", playerPurchased)
                .log();
    }

    // Event: spell_purchase
    public static void spellPurchase(GameLogic gameLogic, HeroType hero, int spellLevel) {
        // Same counts as hero_unlock, so purchases can be compared against progress at that
        // moment.
        int unlockedHeroCount = GameDataUtil.getUnlockedHeroCount(gameLogic);
        int treeItemsUsed = GameDataUtil.getUnlockedProgressTreeItemCount(gameLogic);
        event("spell_purchase")
                .param("hero", hero.key)
                .param("spell_level", spellLevel)
                .param("heroes_unlocked", unlockedHeroCount)
                .param("progress_items_unlocked", treeItemsUsed)
                .log();
    }

    // Event: tutorial_stage_start
    public static void tutorialStageStart(int stageIndex) {
        event("tutorial_stage_start")
                .param("stage_index", stageIndex)
                .log();
    }

    // Event: tutorial_stage_end
    public static void tutorialStageEnd(int stageIndex, boolean success) {
        event("tutorial_stage_end")
                .param("stage_index", stageIndex)
                .param("success", success)
                .log();
    }

    // Event: tutorial_skipped
    public static void tutorialSkipped(int stageIndex) {
        event("tutorial_skipped")
                .param("stage_index", stageIndex)
                .log();
    }


    public static void trackFreeHeroOfferAccepted(HeroType heroType, boolean accepted) {
        // The name says accepted, but declines are logged under this name too, with accepted set
        // to false.
        event("free_hero_offer_accepted")
                .param("hero_type", heroType.key)
                .param("accepted", accepted)
                .log();
    }

    //---------------------
    // Helpers
    //---------------------

    @Deprecated
    public static AnalyticsWrapper.EventLogger logger() {
        // Unlike event(), this returns a logger with no name set. The caller must name it and log
        // it.
        return App.inst().getAnalyticsWrapper().obtainEventLogger();
    }

    /**
     * Obtains a logger and sets its name first. Every caller here chains its param calls and ends
     * with log(), which sends the event.
     */
    private static AnalyticsWrapper.EventLogger event(String name) {
        AnalyticsWrapper.EventLogger logger = App.inst().getAnalyticsWrapper().obtainEventLogger();
        logger.name(name);
        return logger;
    }

    //---------------------
    // Structures
    //---------------------

    /** Event: run_result. */
    public static class RunResult {
            public static final String EVENT_NAME = "run_result";
            /** (string): Hero key name, e.g. "phoenix". */
            public static final String PARAM_HERO = "hero";
            /** (int): Magnetized coins count. */
            public static final String PARAM_COINS = "coins";
            /** (int): Travelled distance in meters. */
            public static final String PARAM_HEIGHT = "height";
            /** (float): Total game coins multiplier. */
            public static final String PARAM_COIN_MUL = "coin_mul";
            /** Total game score. */
            public static final String PARAM_SCORE = "score";
            /** (float): Total game score multiplier. */
            public static final String PARAM_SCORE_MUL = "score_mul";
            /** (string): Might be: "default", "classic". */
            public static final String PARAM_CONTROL_LAYOUT = "control_layout";
            /** (string): Key name of a level generator. */
            public static final String PARAM_LEVEL_GENERATOR = "level_generator";
            /** (string): Might be "on" or "off". */
            public static final String PARAM_RANDOM_MODE = "random_mode";
            /** (string): Might be: "zen", "fun", "normal" or "nightmare". */
            public static final String PARAM_DIFFICULTY = "difficulty";
            /** (string): Number of flight runs made from new game start. */
            public static final String PARAM_RUN_NUMBER = "run_number";
            /** (string): Record number of progress items unlocked. */
            public static final String PARAM_UNLOCKED_PROGRESS_ITEMS = "unlocked_progress_items";
            /** (string): Run duration in seconds. */
            public static final String PARAM_RUN_DURATION = "run_duration";
    }

    /** Event: progress_item_purchase. */
    public static class ProgressItemPurchase {
        public static final String EVENT_NAME = "progress_item_purchase";
        /** (string): e.g. "magnet_1". */
        public static final String PARAM_ITEM = "item_key";
        /** (string): Number of progress items unlocked. */
        public static final String PARAM_ITEMS_OPENED = "items_opened";
    }

    /** Event: in_app_purchase. */
    public static class InAppPurchase {
        public static final String EVENT_NAME = "in_app_purchase";
        /** (string) e.g. "crystals_750". */
        public static final String PARAM_PRODUCT_ID = "product_id";
    }

    /** Event: quest_reroll. */
    public static class QuestReroll {
        public static final String EVENT_NAME = "quest_reroll";
        /** (string) possible values: "default" / "extra". */
        public static final String PARAM_TYPE = "type";
        /** (string) possible values: "easy" / "medium" / "hard". */
        public static final String PARAM_COMPLEXITY = "complexity";
    }

    /** Event: rate_proposal. */
    public static class RateProposal {
        public static final String EVENT_NAME = "rate_proposal";
        /** (string) possible values: cancel, like, dislike. */
        public static final String PARAM_RESULT = "result";
    }

    /** Event: rewarded_ad_post_card. */
    public static class RewardedAdPostCard {
        public static final String EVENT_NAME = "rewarded_ad_post_card";
        /** (boolean) ad was started. */
        public static final String PARAM_AD_STARTED = "ad_started";
        /** (boolean) reward was actually received. */
        public static final String PARAM_REWARD_RECEIVED = "reward_received";
    }

    /** Event: initial_consent_result. */
    public static class InitialConsentResult {
        public static final String EVENT_NAME = "initial_consent_result";
        /** (boolean) Personalized ads enabled. */
        public static final String PARAM_TARGET_ADS = "target_ads";
        /** (boolean) Personal data available to be sent to analytics. */
        public static final String PARAM_PERSONAL_ANALYTICS = "personal_analytics";
    }

    /** Event: ad_ntr_impression. */
    public static class AdNtrImpression {
        public static final String EVENT_NAME = "ad_ntr_impression";
        /** (string) Example value: "menu_screen". */
        public static final String PARAM_AD_PLACEMENT = "ad_placement";
    }

    /** Event: ad_rwd_impression. */
    public static class AdRwdImpression {
        public static final String EVENT_NAME = "ad_rwd_impression";
        /** (string) Example value: "post_run". */
        public static final String PARAM_AD_PLACEMENT = "ad_placement";
    }
}
