/*
 * Turns each broken chest into a reward and applies a reward once it is revealed. Two weighted
 * drop tables are built once in the constructor from the player's progress bonuses. A
 * ChestBrokenInfo event leads to generateBonusAndFireEvent, which picks an entry, swaps it for
 * gold or score when its effect cannot be used, and fires the matching OpenChestInfo. A later
 * RevealBonusInfo event goes to applyBonus, which changes score, gold, spell, boosts, ankh or
 * blueprints. On each update the system also counts down the hero's destroyer-mode timer, using
 * the component cached in heroAdded.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.WeightShuffler;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.external.analytics.AnalyticsEvents;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.Bonus;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.DestroyerModeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.OpenChestInfo;
import com.soldatix.magnetter.screens.game.events.RevealBonusInfo;
import com.soldatix.magnetter.screens.game.events.chest.ChestBrokenInfo;
import com.soldatix.magnetter.screens.game.spells.CastType;
import com.soldatix.magnetter.screens.game.spells.SpellManager;

public class BonusSystem extends HeroDependantSystem implements EventHandler {

    private final GameContext ctx;

    /**
     * Set in heroAdded and cleared in heroRemoved; updateInternal reads it through
     * inDestroyerMode.
     */
    private DestroyerModeComponent destroyerModeComponent;

    /**
     * One instance for the system's whole lifetime, so once it disables itself it stays disabled
     * for every later chest.
     */
    private final FreeSecondHeroBonus freeSecondHeroBonus = new FreeSecondHeroBonus();

    /**
     * getChestRewardRates uses basicChestRewards for NORMAL chests and toughChestRewards for RARE
     * chests.
     */
    private DropRates basicChestRewards;
    private DropRates toughChestRewards;

    // region INIT

    public BonusSystem(GameContext ctx) {
        this.ctx = ctx;
        // The tables are built only here, so progress bonuses that change later do not reach this
        // system instance.
        initRates();
    }

    private void initRates() {
        ProgressBonuses bonuses = App.inst().getDataProvider().getProgressBonuses();
        // The multiplier scales reward amounts only; it never changes an entry's weight.
        float multiplier = bonuses.chestRewardMultiplier;

        // ==== BASIC ====

        // Gold takes over the weight of bonuses that are not unlocked yet
        float basicGoldWeight = 10f;
        // Each locked reward adds its weight to gold, so the basic weights always sum to 104. With
        // nothing unlocked the sum is 25+30+5+15+28+0.4+0.6; with everything unlocked it is
        // 10+30+5+15+28+0.4+0.6+5+5+5.
        if (!bonuses.hasAnkhInChests) basicGoldWeight += 5f;
        if (!bonuses.hasRechargerInChests) basicGoldWeight += 5f;
        if (!bonuses.hasBoostsInChests) basicGoldWeight += 5f;

        // The basic table holds two separate GOLD entries with different amounts. The BATTERY
        // entry carries gold amounts that are paid out when the spell is already charged.
        Builder basicBuilder = DropRates.builder(ctx)
                .gold(basicGoldWeight, 8f * multiplier, 10f * multiplier)
                .scoreAddition(30, 10f * multiplier, 25f * multiplier)
                .add(Bonus.Type.SCORE_MULTIPLIER, 5f)
                .addWithGoldReplacement(Bonus.Type.BATTERY, 15, 10f * multiplier, 10f * multiplier)
                .gold(28, 10f * multiplier, 15f * multiplier)
                .heroBlueprint(0.4f, 20f * multiplier, 30f * multiplier)
                .spellBlueprint(0.6f, 15f * multiplier, 25f * multiplier);
        // ankh and boost return void, so they are called on the builder as separate statements
        // instead of being chained. Their amounts become gold when the reward is not usable.
        if (bonuses.hasAnkhInChests) basicBuilder.ankh(5f, 20f * multiplier, 10f * multiplier);
        if (bonuses.hasRechargerInChests) basicBuilder.add(Bonus.Type.FULL_RECHARGE, 5f);
        if (bonuses.hasBoostsInChests) basicBuilder.boost(5f, 20f * multiplier, 10f * multiplier);
        basicChestRewards = basicBuilder.build();

        // ==== TOUGH ====

        float toughGoldWeight = 35f;
        // Same balancing as the basic table: 35+7+20+15 when nothing is unlocked and 35+7+20+15
        // when all is unlocked, so the tough weights always sum to 112.5.
        if (!bonuses.hasAnkhInChests) toughGoldWeight += 7f;
        if (!bonuses.hasRechargerInChests) toughGoldWeight += 20f;
        if (!bonuses.hasBoostsInChests) toughGoldWeight += 15f;

        Builder toughBuilder = DropRates.builder(ctx)
                .scoreAddition(15, 45f * multiplier, 75f * multiplier)
                .add(Bonus.Type.SCORE_MULTIPLIER, 15f)
                .gold(toughGoldWeight, 35f * multiplier, 20f * multiplier)
                .heroBlueprint(2f, 50f * multiplier, 80f * multiplier)
                .spellBlueprint(3.5f, 45f * multiplier, 75f * multiplier);
        if (bonuses.hasAnkhInChests) toughBuilder.ankh(7f, 40f * multiplier, 30f * multiplier);
        if (bonuses.hasRechargerInChests) toughBuilder.add(Bonus.Type.FULL_RECHARGE, 20);
        if (bonuses.hasBoostsInChests) toughBuilder.boost(15f, 40f * multiplier, 30f * multiplier);
        toughChestRewards = toughBuilder.build();
    }

    // endregion

    // region LIFECYCLE

    @Override
    protected void heroAdded() {
        destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
    }

    @Override
    protected void heroRemoved() {
        destroyerModeComponent = null;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Subscribes to the two event types handle() understands; removedFromEngine drops the
        // subscription again.
        ctx.getEvents().addHandler(this, ChestBrokenInfo.class, RevealBonusInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    protected void updateInternal(float deltaTime) {
        // Debug destroyer mode is excluded by inDestroyerMode, so its timer never runs down here.
        if (inDestroyerMode()) {
            processDestroyerMode(deltaTime);
        }
    }

    // endregion

    // region EVENTS

    private void processDestroyerMode(float deltaTime) {
        // The timer is decreased by the frame time, and the mode is deactivated on the first frame
        // it reaches zero or below, even if it overshoots.
        destroyerModeComponent.timeRemained -= deltaTime;
        if (destroyerModeComponent.timeRemained <= 0) {
            destroyerModeComponent.deactivate();
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof ChestBrokenInfo) {
            chestBroken((ChestBrokenInfo) info);
        }  else if (info instanceof RevealBonusInfo) {
            applyBonus(((RevealBonusInfo) info).bonus);
        }
    }

    private void chestBroken(ChestBrokenInfo info) {
        generateBonusAndFireEvent(info.chest, info.chestType);
    }

    // endregion

    private void generateBonusAndFireEvent(Entity chest, ChestType type) {
        // The chest's spatial position is where every OpenChestInfo below is placed.
        SpatialComponent spatial = Mappers.SPATIAL.get(chest);
        // The lookup runs before the tutorial check, so an unknown chest type throws even during
        // the tutorial.
        DropRates rates = getChestRewardRates(type);

        // In the tutorial every chest gives a tutorial star, with no roll from the table and no
        // free hero. applyBonus also ignores bonuses in the tutorial.
        if (ctx.getSessionData().isTutorial()) {
            OpenChestInfo.tutorStar(ctx, chest, spatial.x, spatial.y);
            return;
        }

        // Special case to allow granting a free second hero
        if (freeSecondHeroBonus.tryGenerateBonus(ctx, chest, type, spatial)) {
            return;
        }

        // Generate random bonus and filter it by availability
        Blueprints blueprints = ctx.getGameLogic().getBlueprints();
        BonusInfo bonusInfo = rates.generate();
        // An entry whose effect would be wasted is replaced by gold, using that entry's own gold
        // amounts. A blueprint that is not available is replaced by score, using its score
        // amounts.
        switch (bonusInfo.type) {
            case NOTHING: {
                OpenChestInfo.simple(ctx, chest, bonusInfo.type, spatial.x, spatial.y);
                break;
            }
            case SCORE_ADDITION:
                generateScoreBonus(bonusInfo, chest, spatial.x, spatial.y);
                break;
            case GOLD:
                generateGoldBonus(bonusInfo, chest, spatial.x, spatial.y);
                break;
            case SCORE_MULTIPLIER:
            case FULL_RECHARGE: {
                OpenChestInfo.simple(ctx, chest, bonusInfo.type, spatial.x, spatial.y);
                break;
            }
            case FREE_BOOST: {
                // Checks the same "reward" flag that applyBonus adds to a random boost; once every
                // boost has it, the entry pays gold.
                if (ctx.getBoostsModel().isEveryBoostHasFlag("reward")) {
                    generateGoldBonus(bonusInfo, chest, spatial.x, spatial.y);
                } else {
                    OpenChestInfo.simple(ctx, chest, bonusInfo.type, spatial.x, spatial.y);
                }
                break;
            }
            case BATTERY: {
                // A battery only charges the spell, so an already charged spell turns this roll
                // into gold.
                if (ctx.getSpellManager().getSpell().isCharged()) {
                    generateGoldBonus(bonusInfo, chest, spatial.x, spatial.y);
                } else {
                    OpenChestInfo.simple(ctx, chest, bonusInfo.type, spatial.x, spatial.y);
                }
                break;
            }
            case ANKH: {
                // A hero who already has an ankh gets the entry's gold amount instead of a second
                // ankh.
                if (EntityUtils.heroHasAnkh(ctx)) {
                    generateGoldBonus(bonusInfo, chest, spatial.x, spatial.y);
                } else {
                    OpenChestInfo.ankh(ctx, chest, spatial.x, spatial.y);
                }
                break;
            }
            case HERO_BLUEPRINT: {
                if (blueprints.isHeroBlueprintAvailable()) {
                    OpenChestInfo.heroBlueprint(ctx, blueprints.nextHeroBlueprint(), chest, spatial.x, spatial.y);
                } else {
                    generateBlueprintReplacementBonus(bonusInfo, chest, spatial.x, spatial.y);
                }
                break;
            }
            case SPELL_BLUEPRINT: {
                if (blueprints.isSpellBlueprintAvailable()) {
                    OpenChestInfo.spellBlueprint(ctx, blueprints.getRandomSpellBlueprint(), chest, spatial.x, spatial.y);
                } else {
                    generateBlueprintReplacementBonus(bonusInfo, chest, spatial.x, spatial.y);
                }
                break;
            }
            default:
                // A type drawn from the table with no case here stops chest opening with an
                // exception.
                throw new RuntimeException("Unimplemented bonus type " + bonusInfo.type);
        }
    }

    private void generateScoreBonus(BonusInfo info, Entity chest, float x, float y) {
        int amount = generateScoreAmount(info);
        OpenChestInfo.scoreAddition(amount, ctx, chest, x, y);
    }

    private void generateGoldBonus(BonusInfo info, Entity chest, float x, float y) {
        int amount = generateGoldAmount(info);
        OpenChestInfo.gold(amount, ctx, chest, x, y);
    }

    private void generateBlueprintReplacementBonus(BonusInfo info, Entity chest, float x, float y) {
        // A missing blueprint is paid as score, computed from the blueprint entry's
        // scoreBaseAmount and scoreRandomAmount.
        generateScoreBonus(info, chest, x, y);
    }

    // region UTILS

    private DropRates getChestRewardRates(ChestType type) {
        switch (type) {
            case NORMAL: return basicChestRewards;
            // Any other ChestType value throws, which also stops chest generation for that chest.
            case RARE: return toughChestRewards;
            default: {
                throw new RuntimeException("Unknown chest type " + type);
            }
        }
    }

    private int generateGoldAmount(BonusInfo info) {
        // The base plus a random float up to goldRandomAmount is multiplied by the session coin
        // multiplier and then truncated. Example: multiplier 2, base 8, random 4.7 gives
        // 2*(12.7)=25.4, which becomes 25 gold. This multiplier is applied on top of the progress
        // multiplier already built into the table.
        return (int) (ctx.getSessionData().getCoinMultiplier() * (info.goldBaseAmount + MathUtils.random(info.goldRandomAmount)));
    }

    private int generateScoreAmount(BonusInfo info) {
        // Built like gold, but scaled by the session score multiplier; the cast to int truncates,
        // so 37.9 becomes 37.
        return (int) ((info.scoreBaseAmount + MathUtils.random(info.scoreRandomAmount)) * ctx.getSessionData().getScoreMultiplier());
    }

    private void applyBonus(Bonus bonus) {
        // In the tutorial revealed bonuses have no effect, matching the tutorial stars given out
        // at chest opening.
        if (ctx.getSessionData().isTutorial()) return;

        Gdx.app.debug("Bonus system", "Applied bonus: " + bonus.type);
        switch (bonus.type) {
            case NOTHING: {
                // Nothing to do here.
                break;
            }
            case SCORE_ADDITION: {
                ctx.getSystems().scoreSystem.addScore(bonus.amount);
                break;
            }
            case GOLD: {
                ctx.getSessionData().loot.addGold(bonus.amount);
                break;
            }
            case SCORE_MULTIPLIER: {
                ctx.getSystems().scoreSystem.applyScoreMultiplierBonus();
                break;
            }
            case BATTERY: {
                ctx.getSpellManager().chargeSpell();
                break;
            }
            case FULL_RECHARGE: {
                SpellManager spellManager = ctx.getSpellManager();
                // A spell that is already charged is cast with CastType.OVERCHARGE before
                // reloadSpell, so a charged spell is cast first and then reloaded.
                if (spellManager.getSpell().isCharged()) {
                    spellManager.cast(CastType.OVERCHARGE);
                }
                spellManager.reloadSpell();
                break;
            }
            case FREE_BOOST: {
                // This flag is what generateBonusAndFireEvent checks before offering another
                // FREE_BOOST.
                ctx.getBoostsModel().addFlagToRandomBoost("reward");
                break;
            }
            case ANKH: {
                EntityUtils.activateHeroAnkh(ctx);
                break;
            }
            case HERO_BLUEPRINT: {
                GameLogic gameLogic = ctx.getGameLogic();
                // The blueprint is applied first, and then the heroUnlock analytics event is sent
                // with the hero type from the same blueprint.
                gameLogic.getBlueprints().applyHeroBlueprint(bonus.heroBlueprint, true);
                AnalyticsEvents.heroUnlock(gameLogic, bonus.heroBlueprint.heroType, false);
                break;
            }
            case SPELL_BLUEPRINT: {
                ctx.getGameLogic().getBlueprints().applySpellBlueprint(bonus.spellBlueprint, true, ctx);
                break;
            }
            default: {
                throw new RuntimeException("Unknown bonus type " + bonus.type);
            }
        }
    }

    private boolean inDestroyerMode() {
        return destroyerModeComponent.isDestroyerMode() && !destroyerModeComponent.isDebugDestroyerMode();
    }

    // endregion

    // region HELPER CLASSES

    public static class Builder {
        /**
         * Held only while building; build() sets it to null.
         */
        private GameContext ctx;
        private DropRates dropRates;

        public Builder(GameContext ctx) {
            this.ctx = ctx;
            this.dropRates = new DropRates();
        }

        public DropRates build() {
            // An empty table is rejected when it is built, so generate() never draws from an empty
            // shuffler.
            if (dropRates.rates.isEmpty()) throw new IllegalStateException("You forgot to add rates");
            ctx = null;
            return dropRates;
        }

        public Builder add(Bonus.Type type, float weight) {
            dropRates.rates.add(new BonusInfo(type), weight);
            return this;
        }

        /**
         * The gold amounts are stored on the entry and used only when its own effect is replaced
         * by gold.
         */
        public Builder addWithGoldReplacement(Bonus.Type type, float weight, float goldBaseAmount, float goldRandomAmount) {
            dropRates.rates.add(new BonusInfo(type).gold(goldBaseAmount, goldRandomAmount), weight);
            return this;
        }

        public Builder heroBlueprint(float weight, float scoreBaseAmount, float scoreRandomAmount) {
            // Blueprint entries store score amounts because a blueprint that is not available is
            // paid as score.
            dropRates.rates.add(new BonusInfo(Bonus.Type.HERO_BLUEPRINT).score(scoreBaseAmount, scoreRandomAmount), weight);
            return this;
        }

        public Builder spellBlueprint(float weight, float scoreBaseAmount, float scoreRandomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.SPELL_BLUEPRINT).score(scoreBaseAmount, scoreRandomAmount), weight);
            return this;
        }

        public Builder gold(float weight, float baseAmount, float randomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.GOLD).gold(baseAmount, randomAmount), weight);
            return this;
        }

        public Builder scoreAddition(float weight, float baseAmount, float randomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.SCORE_ADDITION).score(baseAmount, randomAmount), weight);
            return this;
        }

        public void ankh(float weight, float baseAmount, float randomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.ANKH).gold(baseAmount, randomAmount), weight);
        }

        public void boost(float weight, float baseAmount, float randomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.FREE_BOOST).gold(baseAmount, randomAmount), weight);
        }
    }

    private static class DropRates {
        /**
         * Maps each BonusInfo entry to its weight; generate() returns one entry taken from it.
         */
        private WeightShuffler<BonusInfo> rates = new WeightShuffler<>();

        public BonusInfo generate() {
            return rates.get();
        }

        public static Builder builder(GameContext ctx) {
            return new Builder(ctx);
        }

        public void remove(BonusInfo info) {
            rates.remove(info);
        }
    }

    /**
     * A single entry in a drop table. Amounts that are never set stay 0, as with SCORE_MULTIPLIER,
     * whose entry has no amounts because none are used.
     */
    private static class BonusInfo {
        public final Bonus.Type type;

        public float goldBaseAmount;
        public float goldRandomAmount;
        public float scoreBaseAmount;
        public float scoreRandomAmount;

        public BonusInfo(Bonus.Type type) {
            this.type = type;
        }

        public BonusInfo gold(float goldBaseAmount, float goldRandomAmount) {
            this.goldBaseAmount = goldBaseAmount;
            this.goldRandomAmount = goldRandomAmount;
            return this;
        }

        public BonusInfo score(float scoreBaseAmount, float scoreRandomAmount) {
            this.scoreBaseAmount = scoreBaseAmount;
            this.scoreRandomAmount = scoreRandomAmount;
            return this;
        }
    }
    /**
     * Grants a hero blueprint from a chest at most once. It is used only while the player has at
     * most two opened heroes and has played at least the configured number of runs.
     */
    public static class FreeSecondHeroBonus {
        private boolean isDisabled;
        /**
         * -1 means not yet counted. The count is taken at the first chest and kept, so a hero
         * unlocked later in the session is not counted.
         */
        private int unlockedHeroCount = -1;

        public boolean tryGenerateBonus(GameContext context, Entity chest, ChestType chestType,
                                        SpatialComponent spatial) {
            if (isDisabled) {
                return false;
            }

            if (unlockedHeroCount < 0) {
                unlockedHeroCount = evalUnlockedHeroCount(context.getGameLogic());
            }
            // With three or more opened heroes the bonus switches itself off for good. With two or
            // fewer it goes on to check the run count.
            if (unlockedHeroCount > 2) {
                isDisabled = true;
                return false;
            }

            // Below the run threshold it returns false without disabling itself, so the check runs
            // again on the next chest.
            if (context.getGameLogic().getTotalGamesPlayed() >= App.inst().getGameConfig().freeSecondHeroMinRuns) {
                OpenChestInfo.heroBlueprint(context, context.getGameLogic().getBlueprints().nextHeroBlueprint(),
                        chest, spatial.x, spatial.y);
                // Disabled straight after granting, so at most one hero blueprint comes from this
                // path.
                isDisabled = true;
                return true;
            }
            return false;
        }

        public static int evalUnlockedHeroCount(GameLogic logic) {
            int count = 0;
            // Only heroes in the OPENED state are counted.
            for (HeroInfo info : logic.getHeroesInfo()) {
                if (info.getHeroState() == HeroInfo.HeroState.OPENED) {
                    count++;
                }
            }
            return count;
        }
    }

    // endregion
}
