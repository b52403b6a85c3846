/*
 * Registers, for each progress item key, a lambda that adjusts fields of a ProgressBonuses
 * instance. ProgressBonuses resets its fields to defaults and then runs the matching lambda once
 * for each owned item. Keys ending in 0 and 1 are separate items whose effects stack when both are
 * owned. Most lambdas add to or multiply a default value, while a few assign fixed values, so for
 * those the result does not depend on how often or in what order they run.
 */
package com.soldatix.magnetter.data.progress;

import com.soldatix.magnetter.data.GameComplexity;

import java.util.Map;

public class ProgressBonusAppliers {
    /**
     * Entries are added with put, so a key already present in target is replaced.
     */
    public static void fill(Map<String, ProgressBonuses.BonusApplier> target) {
        target.put("dynamite_barrel0", b -> b.hasDynamiteBarrels = true);

        target.put("iron_chest0", b-> b.hasRareChests = true);

        // With both score items owned, the multiplier goes from its default 1 to 2, before any
        // game complexity bonus is added.
        target.put("score_mul_add0", b -> b.initialScoreMultiplier += 0.5f);
        target.put("score_mul_add1", b -> b.initialScoreMultiplier += 0.5f);

        // The default is 1 bounce, so owning both items gives 3.
        target.put("jugg_egg_bounce0", b -> b.jugglingEggBounces++);
        target.put("jugg_egg_bounce1", b -> b.jugglingEggBounces++);
        // Shifts both ends of the reward range, so the default 8..10 becomes 18..20.
        target.put("jugg_egg_base_bonus0", b -> {
            b.minBaseEggReward += 10;
            b.maxBaseEggReward += 10;
        });

        target.put("daily_quests_unlock0", b -> b.hasQuests = true);

        target.put("positive_spiders0", b -> b.hasPositiveSpiders = true);

        target.put("money_bag0", b -> b.hasMoneyBags = true);
        target.put("money_bag_bounce0", b -> b.moneyBagBounces++);
        // The upper bound grows more than the lower one, widening the default 13..18 range to
        // 20..27.
        target.put("money_bag_base_bonus0", b -> {
            b.minBaseMoneyBagReward += 7;
            b.maxBaseMoneyBagReward += 9;
        });

        target.put("height_coin_bonus0", b -> b.hasHeightCoinBonus = true);
        target.put("height_coin_bonus1", b -> b.heightCoinBonusLevel++);

        target.put("piggy_bank0", b -> b.hasPiggyBank = true);
        // The chance is added to the default 0.10, giving 0.15, while the offset is assigned and
        // replaces the default 7.
        target.put("piggy_bank_generation0", b -> {
            b.piggyBankChance += 0.05f;
            b.piggyBankInLevelMinOffset = 5;
        });

        target.put("score_star0", b -> b.hasScoreStar = true);

        target.put("ankh_in_chests0", b -> b.hasAnkhInChests = true);

        target.put("chest_boosts0", b -> b.hasBoostsInChests = true);

        target.put("recharger_in_chests0", b -> b.hasRechargerInChests = true);

        // The chances add to their defaults (0.015 becomes 0.0225, 0.1 becomes 0.15), while both
        // offsets replace the defaults 10 and 4. The double literal is narrowed back to float by
        // the compound assignment.
        target.put("batteries_chance0", b -> {
            b.batteryInCoinsChance += 0.0075f;
            b.batteryInLevelChance += 0.05;
            b.batteryInCoinsMinOffset = 8;
            b.batteryInLevelMinOffset = 2;
        });

        target.put("reload_on_cast_chance0", b -> b.reloadOnCastChance += 0.05F);

        // Assigned rather than added, overwriting the reset value of -1.
        target.put("resurrection_chance0", b -> b.resurrectionChance = 0.05F);

        target.put("explosion_on_chest_opening_chance0", b -> b.explosionOnChestOpeningChance += 0.05F);

        // Multiplicative, so owning both items gives 1 × 1.5 × 1.5 = 2.25.
        target.put("chest_rewards_mul0", b -> b.chestRewardMultiplier *= 1.5f);
        target.put("chest_rewards_mul1", b -> b.chestRewardMultiplier *= 1.5f);

        target.put("coins_generation0", b -> b.hasCoinGenerationUpgrade = true);

        // Replaces the defaults of 5 and 15.
        target.put("coin_combo0", b -> {
            b.coinComboInterval = 4;
            b.coinComboCutoff = 13;
        });

        // Both complexity lambdas assign gameComplexity, so when both are owned the one applied
        // later in row order decides it. Their score bonuses still add up: 1 + 0.5 + 1.0 = 2.5
        // from these two alone.
        target.put("game_complexity0", b -> {
            b.gameComplexity = GameComplexity.MEDIUM;
            b.initialScoreMultiplier += 0.5f;
        });
        target.put("game_complexity1", b -> {
            b.gameComplexity = GameComplexity.HARD;
            b.initialScoreMultiplier += 1.0f;
        });

        target.put("secret_box0", b -> b.hasRandomMode = true);

        //region [Spells]
        target.put("spell_rach0", b -> b.rachBurstDurationBonus += 1f);
        target.put("spell_rach1", b -> b.rachBurstEnergyDecrease++);

        target.put("spell_rufeld0", b -> b.rufeldCrushDurationBonus += 1f);
        target.put("spell_rufeld1", b-> b.rufeldCrushEnergyDecrease++);

        target.put("spell_gvido0", b -> b.gvidoDemolitionRadiusBonus += 1f);
        target.put("spell_gvido1", b -> b.gvidoDemolitionEnergyDecrease++);

        target.put("spell_spargy0", b -> b.spargyDashEnergyDecrease++);
        target.put("spell_spargy1", b -> b.spargyDashHasChestForce = true);

        target.put("spell_amp0", b -> b.ampLightEnergyDecrease++);
        target.put("spell_amp1", b -> b.ampLightShotBonus += 2);

        target.put("spell_itnia0", b -> b.intniaMusifyHasRockPower = true);
        target.put("spell_itnia1", b -> b.itniaMusifyEnergyDecrease++);

        target.put("spell_cosmocat0", b -> b.catTwistEnergyDecrease++);
        target.put("spell_cosmocat1", b -> b.catTwistHasGravityUpgrade = true);

        target.put("spell_dveny0", b -> b.dvenySpideramaEnergyDecrease++);
        target.put("spell_dveny1", b -> b.dvenySpideramaHasAnkhUpgrade = true);
        //endregion
    }
}
