/*
 * Builds lists of quest templates: a fixed starter set of three, and a pool chosen by game
 * complexity whose targets and rewards rise from easy to hard. Both public methods use the static
 * fields as scratch space. prepare makes a new list and reads the player's progress bonuses, each
 * private helper creates one quest and appends it, and reset clears the fields once the list has
 * been taken. The helpers depend on prepare having run, and quests tied to a bonus the player
 * lacks are left out.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.data.quests.CollectBatteriesQuest;
import com.soldatix.magnetter.data.quests.CollectPiggyBanksQuest;
import com.soldatix.magnetter.data.quests.DestroySpidersQuest;
import com.soldatix.magnetter.data.quests.ExplodeBarrelsQuest;
import com.soldatix.magnetter.data.quests.GainHeightQuest;
import com.soldatix.magnetter.data.quests.GainScoreQuest;
import com.soldatix.magnetter.data.quests.JuggleEggQuest;
import com.soldatix.magnetter.data.quests.JuggleMoneyBagQuest;
import com.soldatix.magnetter.data.quests.OpenChestsQuest;
import com.soldatix.magnetter.data.quests.TriggerLeversQuest;

public class QuestsConfiguration {
    /**
     * Scratch list filled between prepare and reset, and null outside those calls.
     */
    private static Array<BaseQuest> quests;
    /**
     * Bonus snapshot used to skip quests for features the player does not own.
     */
    private static ProgressBonuses progressBonuses;

    public static Array<BaseQuest> configureFirstQuests(GameLogic gameLogic) {
        prepare(gameLogic);

        // First height quest is guaranteed.
        gainHeight(100, 200);

        // Score quest is guaranteed.
        gainScore(200, 200);

        // Chests opening quest is guaranteed.
        openChests(5, 200);

        // Kept in a local because reset nulls the field.
        final Array<BaseQuest> result = quests;

        // First quests can't be rerolled.
        for (BaseQuest quest : result) quest.setNotRerollable();

        reset();
        return result;
    }

    /**
     * Configures quests that can be shown on quest board.
     */
    public static Array<BaseQuest> configureAvailableQuests(GameLogic gameLogic) {
        prepare(gameLogic);

        final GameComplexity gameComplexity = gameLogic.getGameComplexity();
        // Example: on MEDIUM with all three bonuses owned, the pool holds eight quests worth 300
        // each; without piggy banks, barrels and money bags it holds five.
        switch (gameComplexity) {
            case EASY: configureEasyQuests(gameLogic); break;
            case MEDIUM: configureMediumQuests(gameLogic); break;
            case HARD: configureHardQuests(gameLogic); break;
            default:
                // Reached only by a complexity value not listed above.
                throw new IllegalStateException("Unknown game complexity: " + gameLogic.getGameComplexity());
        }

        final Array<BaseQuest> result = quests;
        reset();
        return result;
    }

    private static void prepare(GameLogic gameLogic) {
        // A fresh list on each call, so a returned list is never refilled by a later call.
        quests = new Array<BaseQuest>();
        progressBonuses = gameLogic.getProgressBonuses();
    }

    private static void reset() {
        progressBonuses = null;
        quests = null;
    }

    /**
     * Easy tier: every quest pays 200, with targets from 5 to 15.
     */
    private static void configureEasyQuests(GameLogic gameLogic) {
        collectBatteries(10, 200);
        collectPiggyBanks(5, 200);
        explodeBarrels(15, 200);
        juggleEgg(15, 200);
        juggleMoneyBag(15, 200);
        openChests(10, 200);
        destroySpiders(10, 200);
        triggerLevers(10, 200);
    }

    /**
     * Medium tier: every quest pays 300, and each target is double the easy one.
     */
    private static void configureMediumQuests(GameLogic gameLogic) {
        collectBatteries(20, 300);
        collectPiggyBanks(10, 300);
        explodeBarrels(30, 300);
        juggleEgg(30, 300);
        juggleMoneyBag(30, 300);
        openChests(20, 300);
        destroySpiders(20, 300);
        triggerLevers(20, 300);
    }

    /**
     * Hard tier: every quest pays 450, with the largest targets of the three tiers.
     */
    private static void configureHardQuests(GameLogic gameLogic) {
        collectBatteries(45, 450);
        collectPiggyBanks(20, 450);
        explodeBarrels(50, 450);
        juggleEgg(50, 450);
        juggleMoneyBag(50, 450);
        openChests(30, 450);
        destroySpiders(30, 450);
        triggerLevers(30, 450);
    }

    /**
     * Called only for the starter set.
     */
    private static void gainHeight(int targetHeight, int reward) {
        final GainHeightQuest quest = new GainHeightQuest();
        quest.setTargetHeight(targetHeight);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void gainScore(int targetScore, int reward) {
        final GainScoreQuest quest = new GainScoreQuest();
        quest.setTargetScore(targetScore);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void collectBatteries(int targetAmount, int reward) {
        final CollectBatteriesQuest quest = new CollectBatteriesQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void collectPiggyBanks(int targetAmount, int reward) {
        // Skipped unless the player owns the piggy bank bonus.
        if (!progressBonuses.hasPiggyBank) return; // No piggy banks - säd

        final CollectPiggyBanksQuest quest = new CollectPiggyBanksQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void explodeBarrels(int targetAmount, int reward) {
        // Skipped unless the player owns the dynamite barrels bonus.
        if (!progressBonuses.hasDynamiteBarrels) return;

        final ExplodeBarrelsQuest quest = new ExplodeBarrelsQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void juggleEgg(int targetAmount, int reward) {
        final JuggleEggQuest quest = new JuggleEggQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void juggleMoneyBag(int targetAmount, int reward) {
        // Skipped unless the player owns the money bags bonus.
        if (!progressBonuses.hasMoneyBags) return;

        final JuggleMoneyBagQuest quest = new JuggleMoneyBagQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void openChests(int targetAmount, int reward) {
        final OpenChestsQuest quest = new OpenChestsQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void destroySpiders(int targetAmount, int reward) {
        final DestroySpidersQuest quest = new DestroySpidersQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }

    private static void triggerLevers(int targetAmount, int reward) {
        final TriggerLeversQuest quest = new TriggerLeversQuest();
        quest.setTargetAmount(targetAmount);
        quest.setReward(reward);
        quests.add(quest);
    }
}
