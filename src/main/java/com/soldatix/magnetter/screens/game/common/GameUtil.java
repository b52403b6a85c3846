/*
 * Static game rules shared across systems: hero death with resurrection and revival checks, coin
 * combo events, complexity-scaled random rewards and penalties from treasure spiders, environment
 * choice, and chest type rolls. Complexity is read from the app's global progress bonuses. Chances
 * and combo settings come through the given GameContext's game logic.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.environment.CaveEnvInitializer;
import com.soldatix.magnetter.screens.game.environment.TempleEnvInitializer;
import com.soldatix.magnetter.screens.game.events.CoinComboInfo;
import com.soldatix.magnetter.screens.game.events.HeroDiedInfo;
import com.soldatix.magnetter.screens.game.events.HeroResurrectedInfo;
import com.soldatix.magnetter.screens.game.session.SessionLoot;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class GameUtil {

    /**
     * Returns true only when the hero actually dies. If the resurrection roll succeeds, a
     * resurrection event is dispatched instead. If a revival message is shown, death is held off.
     * Both cases return false without sending a death event.
     */
    public static boolean tryKillHero(Entity heroEntity, GameContext ctx, boolean deathExplosion) {
        if (MathUtils.randomBoolean(ctx.getGameLogic().getProgressBonuses().resurrectionChance)) {
            HeroResurrectedInfo.dispatch(ctx);
            return false;
        }
        if (ctx.getUtils().revivalHandler.tryShowRevivalMsg(deathExplosion)) return false;

        // The explosion flag is stored on the session before the death event goes out, so handlers
        // of that event can read it.
        ctx.getSessionData().setNeedDeathExplosion(deathExplosion);
        HeroDiedInfo.dispatch(heroEntity, ctx);
        return true;
    }

    /**
     * Picks one of three values by the current complexity; for example, chooseByComplexity(1, 2,
     * 3) on MEDIUM gives 2.
     */
    public static <T> T chooseByComplexity(T easy, T medium, T hard) {
        switch (getComplexity()) {
            case EASY: return easy;
            case MEDIUM: return medium;
            case HARD: return hard;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
    }

    /**
     * Score sharing is offered only for a non-tutorial run that the player did not give up.
     */
    public static boolean needToShowScoreShare(GameContext ctx) {
        if (ctx.getSessionData().isTutorial()) return false;
        if (ctx.getSessionData().playerPressedGiveUp()) return false;
        return true;
    }

    public static void handleCoinCombo(GameContext ctx) {
        SessionLoot loot = ctx.getSessionData().loot;

        int comboCutoff = ctx.getGameLogic().getProgressBonuses().coinComboCutoff;
        int comboInterval = ctx.getGameLogic().getProgressBonuses().coinComboInterval;

        // An event fires at the cutoff and every interval after it. With cutoff 5 and interval 3,
        // stacks 5, 8 and 11 dispatch, while 4, 6 and 7 do not. The interval must be nonzero,
        // because integer modulo by zero throws.
        if (loot.coinComboStack >= comboCutoff) {
            if ((loot.coinComboStack - comboCutoff) % comboInterval == 0) {
                CoinComboInfo.dispatch(loot.coinComboStack, ctx);
            }
        }
    }

    /**
     * The base gain is drawn from an inclusive range per complexity, then scaled and truncated;
     * for example, a MEDIUM roll of 50 with multiplier 1.5 gives 75.
     */
    public static int computeTreasureSpiderScoreGain(GameContext ctx) {
        float scoreMultiplier = ctx.getSessionData().getScoreMultiplier();
        int gain;
        switch (getComplexity()) {
            case EASY: gain = MathUtils.random(25, 40); break;
            case MEDIUM: gain = MathUtils.random(40, 70); break;
            case HARD: gain = MathUtils.random(75, 100); break;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
        return (int)(scoreMultiplier * gain);
    }

    /**
     * Uses the same scheme for coins with the coin multiplier; a roll of 30 with multiplier 2
     * gives 60.
     */
    public static int computeTreasureSpiderCoinsGain(GameContext ctx) {
        float coinMultiplier = ctx.getSessionData().getCoinMultiplier();
        int gain;
        switch (getComplexity()) {
            case EASY: gain = MathUtils.random(15, 25); break;
            case MEDIUM: gain = MathUtils.random(25, 40); break;
            case HARD: gain = MathUtils.random(40, 60); break;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
        return (int)(coinMultiplier * gain);
    }

    /**
     * Returns a negative amount to be applied as a loss, with no multiplier, unlike the gains;
     * HARD yields -90 to -150.
     */
    public static int computeScoreStolenBySpider(GameContext ctx) {
        int stolen;
        switch (getComplexity()) {
            case EASY: stolen = MathUtils.random(25, 45); break;
            case MEDIUM: stolen = MathUtils.random(50, 85); break;
            case HARD: stolen = MathUtils.random(90, 150); break;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
        return -1 * stolen;
    }

    /**
     * Coin theft follows the same pattern; EASY yields -10 to -20.
     */
    public static int computeCoinsStolenBySpider(GameContext ctx) {
        int stolen;
        switch (getComplexity()) {
            case EASY: stolen = MathUtils.random(10, 20); break;
            case MEDIUM: stolen = MathUtils.random(20, 35); break;
            case HARD: stolen = MathUtils.random(35, 60); break;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
        return -1 * stolen;
    }

    /**
     * EASY always gets the cave, while other complexities pick cave or temple with even odds.
     */
    public static void initializeEnvironment(GameContext ctx) {
        if (getComplexity() == GameComplexity.EASY) {
            CaveEnvInitializer.initialize(ctx);
        } else if (MathUtils.randomBoolean()) {
            CaveEnvInitializer.initialize(ctx);
        } else {
            TempleEnvInitializer.initialize(ctx);
        }
    }

    /**
     * Read from the app-wide data provider rather than a GameContext, so callers need no context.
     */
    public static GameComplexity getComplexity() {
        return App.inst().getDataProvider().getProgressBonuses().gameComplexity;
    }

    /**
     * Defaults to an even chance of a rare chest.
     */
    public static PlatformManagementSystem.PlatformItemType evalChestType(GameContext gameContext) {
        return evalChestType(gameContext, 0.5f);
    }

    /**
     * Rare chests appear only when the progress bonuses enable them; otherwise the chance is
     * ignored and a normal chest is returned.
     */
    public static PlatformManagementSystem.PlatformItemType evalChestType(GameContext gameContext, float rareChestChance) {
        return gameContext.getGameLogic().getProgressBonuses().hasRareChests
                ? (MathUtils.randomBoolean(rareChestChance) ? PlatformManagementSystem.PlatformItemType.RARE_CHEST : PlatformManagementSystem.PlatformItemType.NORMAL_CHEST)
                : PlatformManagementSystem.PlatformItemType.NORMAL_CHEST;
    }
}
