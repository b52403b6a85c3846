/*
 * Static helpers that derive progress ratios, counts and reward multipliers from GameLogic, and
 * drive the one-time affordable-hero prompt. Hero and progress-tree figures are recomputed by
 * scanning on every call rather than cached. tryProposeAffordableHero reads and writes
 * LocalGameDataStorage so that a prompt already shown at a given unlocked-hero count is not
 * repeated.
 */
package com.soldatix.magnetter.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameContext;

public class GameDataUtil {

    /**
     * Added onto the progress-bonus multipliers in random mode, not multiplied with them.
     */
    private static final float RANDOM_MODE_SCORE_MUL = 0.5f;
    private static final float RANDOM_MODE_COIN_MUL = 0.2f;

    /**
     * Sums spell levels of OPENED heroes only but counts every hero as a slot, then maps the sum
     * onto the range 1 to 3 per slot, the same ceiling as HeroInfoFactory.SPELL_MAX_LEVEL. With 8
     * heroes and 3 opened at level 1: (3 - 1) / (24 - 1) ≈ 0.087; all 8 at level 3 gives 1.
     */
    public static float getHeroProgress(GameLogic gameLogic) {
        float totalLevel = 0;
        int totalHeroSlots = 0;
        for (HeroInfo heroInfo : gameLogic.getHeroesInfo()) {
            totalHeroSlots++;
            if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
                totalLevel += heroInfo.getSpellInfo().getLevel();
            }
        }

        final float minLevel = 1;
        final float maxLevel = 3 * totalHeroSlots;
        final float levelRange = maxLevel - minLevel;
        return (totalLevel - minLevel) / levelRange;
    }

    public static int getOpenedHeroesAmount(GameLogic gameLogic) {
        int openedAmount = 0;
        for (HeroInfo heroInfo : gameLogic.getHeroesInfo()) {
            if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
                openedAmount++;
            }
        }
        return openedAmount;
    }

    /**
     * Plain average of hero progress and progress-tree progress, so each weighs half.
     */
    public static float getTotalProgress(GameContext gameContext) {
        return (getHeroProgress(gameContext.getGameLogic()) + ProgressModelUtils.getProgress()) / 2f;
    }

    /**
     * A base score multiplier of 1.0 becomes 1.5 in random mode and stays 1.0 otherwise.
     */
    public static float getScoreMultiplier(GameLogic gameLogic) {
        float initialBonusScoreMultiplier = gameLogic.getProgressBonuses().initialScoreMultiplier;
        return gameLogic.isRandomMode() ? initialBonusScoreMultiplier + RANDOM_MODE_SCORE_MUL : initialBonusScoreMultiplier;
    }

    /**
     * A base coin multiplier of 1.0 becomes 1.2 in random mode and stays 1.0 otherwise.
     */
    public static float getCoinMultiplier(GameLogic gameLogic) {
        float initialBonusCoinMultiplier = gameLogic.getProgressBonuses().initialCoinMultiplier;
        return gameLogic.isRandomMode() ? initialBonusCoinMultiplier + RANDOM_MODE_COIN_MUL : initialBonusCoinMultiplier;
    }

    /**
     * Counts every hero that is not CLOSED, so LOCKED heroes count too, unlike
     * getOpenedHeroesAmount which counts OPENED only.
     */
    public static int getUnlockedHeroCount(GameLogic gameLogic) {
        int unlockedHeroAmount = 0;
        for (HeroInfo heroInfo : gameLogic.getHeroesInfo()) {
            boolean isUnlocked = (heroInfo.getHeroState() != HeroInfo.HeroState.CLOSED);
            if (isUnlocked) {
                unlockedHeroAmount++;
            }
        }
        return unlockedHeroAmount;
    }

    public static int getUnlockedProgressTreeItemCount(GameLogic gameLogic) {
        Array<ProgressModel.Item> items = gameLogic.getProgressModel().getItems();
        int count = 0;
        for (int i = 0, n = items.size; i < n; i++) {
            ProgressModel.Item item = items.get(i);
            if (item.state == ProgressModel.Item.State.OWN) count++;
        }
        return count;
    }

    /**
     * Same test as getUnlockedProgressTreeItemCount but returns at the first OWN item instead of
     * scanning all.
     */
    public static boolean hasUnlockedProgressTreeItems(GameLogic gameLogic) {
        Array<ProgressModel.Item> items = gameLogic.getProgressModel().getItems();
        for (int i = 0, n = items.size; i < n; i++) {
            ProgressModel.Item item = items.get(i);
            if (item.state == ProgressModel.Item.State.OWN) return true;
        }
        return false;
    }

    /**
     * Proposes only when a hero blueprint is available, the unlocked count has grown since the
     * last proposal, and gold covers the price. Last proposed at 3 with 3 unlocked returns false;
     * after a fourth unlock and enough gold it shows the prompt once and returns true.
     */
    public static boolean tryProposeAffordableHero(GameContext gameContext) {
        GameLogic gameLogic = gameContext.getGameLogic();

        if (!gameLogic.getBlueprints().isHeroBlueprintAvailable()) return false;

        int unlockedHeroCount = GameDataUtil.getUnlockedHeroCount(gameLogic);
        int lastProposedAtHeroCount = LocalGameDataStorage.getLastProposedAffordableHeroUnlockAtHeroCount();
        if (lastProposedAtHeroCount >= unlockedHeroCount) return false;

        int heroBlueprintPrice = gameLogic.getShopService().getHeroBlueprintPrice();
        int goldAmount = gameLogic.getGameData().getGoldAmount();
        if (heroBlueprintPrice > goldAmount) return false;

        // Stored before the message is shown, so the same unlocked count never triggers a second
        // prompt even if the player does not buy.
        LocalGameDataStorage.setLastProposedAffordableHeroUnlockAtHeroCount(unlockedHeroCount);
        App.inst().getMsgs().heroUnlockAffordable(gameContext.getGameUi().getStage());
        return true;
    }

    public static boolean tryProposeAffordableSpellUpgrade(GameContext gameContext) {
        // Spell upgrade proposals are disabled
        return false;
    }
}
