/*
 * Holds the gameplay bonuses derived from the progress tree, and refresh rebuilds every field. It
 * first resets all values to defaults, then runs the applier registered in ProgressBonusAppliers
 * for each item in OWN state. Appliers are looked up by item key in a map filled once in the
 * constructor, and each one mutates this instance directly. After a rebuild an update event is
 * dispatched so listeners can read the new values.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.events.data.ProgressBonusesUpdatedInfo;

import java.util.HashMap;
import java.util.Map;

public class ProgressBonuses {

    public static final String TAG = ProgressBonuses.class.getSimpleName();

    public GameComplexity gameComplexity;
    public boolean hasDynamiteBarrels;
    public boolean hasQuests;
    public boolean hasRareChests;
    public boolean hasRandomMode;

    public boolean hasMoneyBags;
    public boolean hasAnkhInChests;
    public boolean hasBoostsInChests;
    public boolean hasCoinGenerationUpgrade;
    public boolean hasRechargerInChests;
    public boolean hasPiggyBank;
    public boolean hasScoreStar;
    public boolean hasHeightCoinBonus;

    public boolean hasPositiveSpiders;

    public float batteryInCoinsChance;
    public float batteryInLevelChance;
    public float piggyBankChance;

    public int heightCoinBonusLevel;

    public float initialScoreMultiplier;
    public float initialCoinMultiplier;

    public int jugglingEggBounces;
    public int moneyBagBounces;

    public int minBaseEggReward;
    public int maxBaseEggReward;
    public int minBaseMoneyBagReward;
    public int maxBaseMoneyBagReward;

    public float reloadOnCastChance;
    public float explosionOnChestOpeningChance;
    public float resurrectionChance;

    public float chestRewardMultiplier;

    public int coinComboInterval;
    public int coinComboCutoff;

    public int batteryInCoinsMinOffset;
    public int batteryInLevelMinOffset;
    public int piggyBankInLevelMinOffset;

    public int rachBurstEnergyDecrease;
    public float rachBurstDurationBonus;
    public int rufeldCrushEnergyDecrease;
    public float rufeldCrushDurationBonus;
    public int gvidoDemolitionEnergyDecrease;
    public float gvidoDemolitionRadiusBonus;
    public int spargyDashEnergyDecrease;
    public boolean spargyDashHasChestForce;
    public int ampLightEnergyDecrease;
    public int ampLightShotBonus;
    public int itniaMusifyEnergyDecrease;
    public boolean intniaMusifyHasRockPower;
    public int catTwistEnergyDecrease;
    public boolean catTwistHasGravityUpgrade;
    public int dvenySpideramaEnergyDecrease;
    public boolean dvenySpideramaHasAnkhUpgrade;

    // Appliers

    private final Map<String, BonusApplier> appliers = new HashMap<>();

    /**
     * Only the applier map is prepared here; the fields keep Java defaults (gameComplexity null,
     * multipliers 0) until reset or refresh runs.
     */
    public ProgressBonuses() {
        ProgressBonusAppliers.fill(appliers);
    }

    /**
     * Sets the baseline that appliers add to or multiply, so each default here is the starting
     * point for its bonuses.
     */
    public void reset() {
        gameComplexity = GameComplexity.EASY;
        hasDynamiteBarrels = false;
        hasQuests = false;
        hasRareChests = false;
        hasRandomMode = false;

        hasMoneyBags = false;
        hasAnkhInChests = false;
        hasBoostsInChests = false;
        hasCoinGenerationUpgrade = false;
        hasRechargerInChests = false;
        hasPiggyBank = false;
        hasScoreStar = false;
        hasHeightCoinBonus = false;

        hasPositiveSpiders = false;

        heightCoinBonusLevel = 0;

        initialScoreMultiplier = 1f;
        initialCoinMultiplier = 1f;

        batteryInCoinsChance = 0.015f;
        batteryInLevelChance = 0.1f;
        piggyBankChance = 0.10f;

        jugglingEggBounces = 1;
        moneyBagBounces = 2;

        minBaseEggReward = 8;
        maxBaseEggReward = 10;
        minBaseMoneyBagReward = 13;
        maxBaseMoneyBagReward = 18;

        reloadOnCastChance = 0f;
        explosionOnChestOpeningChance = 0f;
        // Starts at -1 and is only ever overwritten by its applier, never added to.
        resurrectionChance = -1f;
        chestRewardMultiplier = 1f;

        coinComboInterval = 5;
        coinComboCutoff = 15;

        batteryInCoinsMinOffset = 10;
        batteryInLevelMinOffset = 4;
        piggyBankInLevelMinOffset = 7;

        rachBurstEnergyDecrease = 0;
        rachBurstDurationBonus = 0f;

        rufeldCrushEnergyDecrease = 0;
        rufeldCrushDurationBonus = 0f;

        gvidoDemolitionEnergyDecrease = 0;
        gvidoDemolitionRadiusBonus = 0f;

        spargyDashEnergyDecrease = 0;
        spargyDashHasChestForce = false;

        ampLightEnergyDecrease = 0;
        ampLightShotBonus = 0;

        itniaMusifyEnergyDecrease = 0;
        intniaMusifyHasRockPower = false;

        catTwistEnergyDecrease = 0;
        catTwistHasGravityUpgrade = false;

        dvenySpideramaEnergyDecrease = 0;
        dvenySpideramaHasAnkhUpgrade = false;
    }

    /**
     * Reset has to come first because appliers accumulate. A second pass without it would stack
     * bonuses, for example taking chestRewardMultiplier from 2.25 to 5.0625.
     */
    public void refresh(ProgressModel progressModel) {
        reset();
        fill(progressModel);

        // Dispatched only after all bonuses are applied, so listeners see the finished state.
        ProgressBonusesUpdatedInfo.dispatch();
    }

    /**
     * Walks rows top to bottom and items left to right, so appliers that assign a value resolve in
     * favour of the last owned item in that order. AVAILABLE and CLOSED items contribute nothing.
     */
    private void fill(ProgressModel progressModel) {
        Array<ProgressModel.Row> rows = progressModel.getRows();
        for (int i = 0; i < rows.size; i++) {
            ProgressModel.Row row = rows.get(i);
            for (int j = 0; j < row.items.size; j++) {
                ProgressModel.Item item = row.items.get(j);
                if (item.state == ProgressModel.Item.State.OWN) {
                    applyBonus(item);
                }
            }
        }
    }

    private void applyBonus(ProgressModel.Item item) {
        BonusApplier applier = appliers.get(item.key);
        // An unknown key is logged and skipped, and the remaining items are still applied.
        if (applier == null) {
            Gdx.app.error(TAG, "Missing progress bonus applier for key: " + item.key);
            return;
        }
        applier.apply(this);
    }

    /**
     * Callback that mutates the given bonuses in place; its implementations are the lambdas
     * registered by ProgressBonusAppliers.
     */
    public interface BonusApplier {
        void apply(ProgressBonuses target);
    }

}
