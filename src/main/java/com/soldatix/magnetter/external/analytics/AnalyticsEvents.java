/*
 * Collects analytics event and parameter names, with two helpers that build and log events. Each
 * nested class pairs an EVENT_NAME with the PARAM_ keys used with it. The helpers read counts from
 * GameLogic through GameDataUtil and then chain Analytics.logger().name(...).param(...).log().
 * AdHelper writes "ad_rwd_impression" and "ad_placement" as literals, so renaming
 * AdRwdImpression's constants would not change what it logs.
 */
package com.soldatix.magnetter.external.analytics;

import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.logic.GameLogic;

/**
 * Names must satisfy ParamEntry checks: parameter names 1 to 40 characters, string values up to
 * 100.
 */
public class AnalyticsEvents {

    public static final String EVENT_SCORE_SHARE = "score_share";

    /**
     * Two keys that keep the build version at first install apart from the current one.
     */
    public static final String DEF_PARAM_BUILD_VERSION_INITIAL = "build_version_initial";
    public static final String DEF_PARAM_BUILD_VERSION_CURRENT = "build_version_current";

    public static class InitialConsentResult {
        public static final String EVENT_NAME = "initial_consent_result";
        public static final String PARAM_PERSONAL_ANALYTICS = "personal_analytics";
        public static final String PARAM_TARGET_ADS = "target_ads";
    }

    public static class TutorialStageCompleted {
        public static final String EVENT_NAME = "tutorial_stage_completed";
        public static final String PARAM_STAGE_INDEX = "stage_index";
    }

    public static class TutorialStageFail {
        public static final String EVENT_NAME = "tutorial_stage_fail";
        public static final String PARAM_STAGE_INDEX = "stage_index";
    }

    /**
     * Parameters for one finished run: its results, the settings it ran under, and the progress
     * items unlocked.
     */
    public static class RunResult {
        public static final String EVENT_NAME = "run_result";
        public static final String PARAM_SCORE = "score";
        public static final String PARAM_HEIGHT = "height";
        public static final String PARAM_COINS = "coins";
        public static final String PARAM_SCORE_MUL = "score_mul";
        public static final String PARAM_COIN_MUL = "coin_mul";
        public static final String PARAM_RUN_DURATION = "run_duration";

        public static final String PARAM_HERO = "hero";
        public static final String PARAM_DIFFICULTY = "difficulty";
        public static final String PARAM_RUN_NUMBER = "run_number";
        public static final String PARAM_CONTROL_LAYOUT = "control_layout";
        public static final String PARAM_LEVEL_GENERATOR = "level_generator";
        public static final String PARAM_RANDOM_MODE = "random_mode";

        public static final String PARAM_UNLOCKED_PROGRESS_ITEMS = "unlocked_progress_items";
    }

    public static class ProgressItemPurchase {
        public static final String EVENT_NAME = "progress_item_purchase";
        public static final String PARAM_ITEM = "item_key";
        public static final String PARAM_ITEMS_OPENED = "items_opened";
    }

    public static class InAppPurchase {
        public static final String EVENT_NAME = "in_app_purchase";
        public static final String PARAM_PRODUCT_ID = "product_id";
    }

    public static class QuestReroll {
        public static final String EVENT_NAME = "quest_reroll";
        public static final String PARAM_TYPE = "type";
        public static final String PARAM_COMPLEXITY = "complexity";
    }

    public static class RateProposal {
        public static final String EVENT_NAME = "rate_proposal";
        public static final String PARAM_RESULT = "result";
    }

    public static class ReviveOffer {
        public static final String EVENT_NAME = "revive_offer";
        public static final String PARAM_RESULT = "result";
    }

    /**
     * Starting the ad and receiving the reward are logged as separate flags, since an ad can start
     * and close without a reward.
     */
    public static class RewardedAdPostCard {
        public static final String EVENT_NAME = "rewarded_ad_post_card";
        public static final String PARAM_AD_STARTED = "ad_started";
        public static final String PARAM_REWARD_RECEIVED = "reward_received";
    }

    public static class AdNtrImpression {
        public static final String EVENT_NAME = "ad_ntr_impression";
        public static final String PARAM_AD_PLACEMENT = "ad_placement";
    }

    public static class AdRwdImpression {
        public static final String EVENT_NAME = "ad_rwd_impression";
        public static final String PARAM_AD_PLACEMENT = "ad_placement";
    }

    /**
     * Counts are read when called, so they reflect whatever state GameLogic holds at that moment.
     */
    public static void spellPurchase(GameLogic logic, HeroType heroType, int newLevel) {
        int unlockedHeroes = GameDataUtil.getUnlockedHeroCount(logic);
        int unlockedProgressItems = GameDataUtil.getUnlockedProgressTreeItemCount(logic);
        // Event and parameter names here are literals, not constants of this class.
        Analytics.logger().name("spell_purchase")
                .param("hero", heroType.key)
                .param("spell_level", newLevel)
                .param("heroes_unlocked", unlockedHeroes)
                .param("progress_items_unlocked", unlockedProgressItems)
                .log();
    }

    /**
     * If called after the unlock is stored, heroes_unlocked already includes the new hero.
     */
    public static void heroUnlock(GameLogic logic, HeroType hero, boolean playerPurchased) {
        int unlockedHeroes = GameDataUtil.getUnlockedHeroCount(logic);
        int unlockedProgressItems = GameDataUtil.getUnlockedProgressTreeItemCount(logic);
        Analytics.logger().name("hero_unlock")
                .param("hero", hero.key)
                .param("heroes_unlocked", unlockedHeroes)
                .param("progress_items_unlocked", unlockedProgressItems)
                .param("player_purchased", playerPurchased)
                .log();
    }
}
