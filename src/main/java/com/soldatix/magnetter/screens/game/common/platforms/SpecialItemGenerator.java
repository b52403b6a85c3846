/*
 * Places bonus pickups (batteries, piggy banks, score stars) into each freshly generated platform
 * area, and clears other pickable items away from them. The caller passes each area's metadata to
 * platformsAndCoinsGenerated after its platforms and coins exist. Each producer in turn may take
 * one of the area's special points, create its item there and register it through addItem.
 * Registered items are cleared around twice through a Box2D AABB query, once for the area they
 * were created in and once more after the next area is generated, and are then released. Batteries
 * can also replace single coins through the coin-alternative callback.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.PickableItems;

public class SpecialItemGenerator implements QueryCallback, CoinGenerator.CoinAlternativeGenerator {

    private final GameContext ctx;

    /**
     * Producers run in insertion order, so the battery gets first pick of special points and the
     * star gets whatever the other two left.
     */
    private final Array<SpecialItemProducer> producers = new Array<>();
    /**
     * Items created for the current area; they stay here until the next area has been cleared
     * around them, and are then returned to the pool.
     */
    private final Array<ItemInfo> itemsFromPrevArea = new Array<>();
    private final Pool<ItemInfo> itemInfoPool = new Pool<ItemInfo>() {
        @Override
        protected ItemInfo newObject() {
            return new ItemInfo();
        }
    };

    /**
     * The item whose surroundings are being queried; reportFixture only receives a fixture, so the
     * source is passed through this field.
     */
    private ItemInfo itemClearSource;
    private BatteryProducer batteryProducer;

    public SpecialItemGenerator(GameContext ctx) {
        this.ctx = ctx;

        // Kept as a typed reference because tryGenerateCoinAlternative needs the battery-specific
        // method, which the producer interface lacks.
        batteryProducer = new BatteryProducer();
        producers.add(batteryProducer);
        producers.add(new PiggyBankProducer());
        producers.add(new ScoreStarProducer());
    }

    public void update(float delta) {
        for (int i = 0; i < producers.size; i++) {
            producers.get(i).update(delta);
        }
    }

    public void platformsAndCoinsGenerated(PlatformAreaMeta meta) {
        if (itemsFromPrevArea.size > 0) {
            // Clears the new area's pickables near last area's items, then frees those items, so
            // the list holds only this area's items afterwards.
            clearAreaNearItems(true);
        }

        for (int i = 0; i < producers.size; i++) {
            producers.get(i).onLevelPartGenerated(ctx, meta);
        }
        // Runs after every producer has chosen, so points consumed by one producer stay
        // unavailable to the rest for this area.
        meta.resetSpecialPoints();

        if (itemsFromPrevArea.size > 0) {
            // Clears around the items just added, but keeps them listed so the next call clears
            // around them again before freeing them.
            clearAreaNearItems(false);
        }
    }

    private void clearAreaNearItems(boolean clearPrev) {
        for (int i = 0; i < itemsFromPrevArea.size; i++) {
            itemClearSource = itemsFromPrevArea.get(i);

            final SpatialComponent spatial = Mappers.SPATIAL.get(itemClearSource.entity);
            final float clearRadius = itemClearSource.clearRadius;
            // Queries a square of side 2 * clearRadius centred on the item; with the battery's
            // 0.25 that is a 0.5 by 0.5 box.
            ctx.getWorld().QueryAABB(this, spatial.x - clearRadius, spatial.y - clearRadius, spatial.x + clearRadius, spatial.y + clearRadius);
        }
        if (clearPrev) {
            clearPrevItems();
        }
    }

    private void addItem(Entity entity, float clearRadius) {
        ctx.getEngine().addEntity(entity);
        // Only items added here are cleared around; batteries that replace coins go straight to
        // the engine and are never listed.
        itemsFromPrevArea.add(itemInfoPool.obtain().set(entity, clearRadius));
    }

    @Override
    public boolean tryGenerateCoinAlternative(float x, float y) {
        return batteryProducer.tryGenerateBatteryInsteadOfCoin(ctx, x, y);
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        // Assumes every body found in the query has an Entity as user data; the source item is
        // skipped so it does not remove itself.
        Entity bodyEntity = (Entity) fixture.getBody().getUserData();
        if (bodyEntity != itemClearSource.entity) {
            if (EntityUtils.isPickableItem(bodyEntity)) {
                ctx.getEngine().removeEntity(bodyEntity);
            }
        }
        // Returning true keeps the query going, so every fixture overlapping the box is checked.
        return true;
    }

    private void clearPrevItems() {
        // Returns the infos to the pool, whose reset drops the entity reference, before the list
        // is emptied.
        itemInfoPool.freeAll(itemsFromPrevArea);
        itemsFromPrevArea.clear();
    }

    /**
     * Drops pending items without clearing, and sets each producer's counters so it can place an
     * item at the first chance.
     */
    public void reset() {
        if (itemsFromPrevArea.size > 0) {
            clearPrevItems();
        }
        for (int i = 0; i < producers.size; i++) {
            producers.get(i).reset();
        }
    }

    private interface SpecialItemProducer {
        void update(float delta);
        void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta);
        void reset();
    }

    private static class ItemInfo implements Pool.Poolable {
        public Entity entity;
        public float clearRadius;

        public ItemInfo set(Entity entity, float clearRadius) {
            this.entity = entity;
            this.clearRadius = clearRadius;
            return this;
        }

        @Override
        public void reset() {
            // Only the entity is nulled; clearRadius is always overwritten by set before the info
            // is reused.
            this.entity = null;
        }
    }

    private class BatteryProducer implements SpecialItemProducer {
        private static final float CLEAR_RADIUS = 0.25f;
        private static final float MIN_DISTANCE = 4f;

        /**
         * Counts coins passed over since the last coin-replacing battery, compared against
         * batteryInCoinsMinOffset.
         */
        private int coinsGeneratedWithoutBattery = 0;
        private int levelsGeneratedWithoutBattery = 0;
        /**
         * Shared by both placement paths, so a battery placed in place of a coin also blocks level
         * batteries within MIN_DISTANCE, and the reverse.
         */
        private final Vector2 prevBatteryPos = new Vector2();
        private final Array<Vector2> tmp = new Array<>();

        @Override
        public void update(float delta) {
            // Need nothing
        }

        @Override
        public void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta) {
            final ProgressBonuses bonuses = ctx.getGameLogic().getProgressBonuses();

            // With a min offset of 3 and a counter of 0 after a placement, the next three parts
            // only increment it (to 1, 2, 3), and the fourth part is the first that may roll the
            // chance.
            if (bonuses.batteryInLevelMinOffset <= levelsGeneratedWithoutBattery
                    && MathUtils.randomBoolean(bonuses.batteryInLevelChance)
                    && meta.specialPoints.size > 0) {

                // Choose the place for battery
                for (int j = 0; j < meta.specialPoints.size; j++) {
                    Vector2 pos = meta.specialPoints.get(j);
                    // Keeps only candidates at least MIN_DISTANCE (4) from the last battery; (3,
                    // 0) is rejected while that battery sits at (0, 0), and (5, 0) is kept.
                    if (!isPrevBatteryTooClose(pos.x, pos.y)) {
                        tmp.add(pos);
                    }
                }
                if (tmp.size > 0) {
                    final Vector2 taken = tmp.random();
                    addItem(PickableItems.createBattery(taken.x, taken.y, ctx), CLEAR_RADIUS);
                    meta.removeSpecialPoint(taken);
                    // Mark battery generation place
                    batteryGenerated(taken.x, taken.y);

                    levelsGeneratedWithoutBattery = 0;
                    // Emptied after a successful pick; on the other branch tmp is already empty,
                    // since nothing passed the distance filter.
                    tmp.clear();
                } else {
                    levelsGeneratedWithoutBattery++;
                }
            } else {
                levelsGeneratedWithoutBattery++;
            }
        }

        public boolean tryGenerateBatteryInsteadOfCoin(GameContext ctx, float x, float y) {
            final ProgressBonuses bonuses = ctx.getGameLogic().getProgressBonuses();

            // Each rejected coin, whatever the failing condition, counts toward the offset.
            if (bonuses.batteryInCoinsMinOffset <= coinsGeneratedWithoutBattery
                    && MathUtils.randomBoolean(bonuses.batteryInCoinsChance)
                    && !isPrevBatteryTooClose(x, y)) {

                Entity entity = PickableItems.createBattery(x, y, ctx);
                ctx.getEngine().addEntity(entity);
                batteryGenerated(x, y);

                coinsGeneratedWithoutBattery = 0;
                return true;
            } else {
                coinsGeneratedWithoutBattery++;
            }
            return false;
        }

        private boolean isPrevBatteryTooClose(float x, float y) {
            return prevBatteryPos.dst(x, y) < MIN_DISTANCE;
        }

        private void batteryGenerated(float x, float y) {
            prevBatteryPos.set(x, y);
        }

        @Override
        public void reset() {
            // Setting the counters to their thresholds makes the very first level part and coin
            // eligible right after a reset.
            coinsGeneratedWithoutBattery = ctx.getGameLogic().getProgressBonuses().batteryInCoinsMinOffset;
            levelsGeneratedWithoutBattery = ctx.getGameLogic().getProgressBonuses().batteryInLevelMinOffset;
            // Until the first battery is placed, points within 4 units of the origin are rejected
            // as too close.
            prevBatteryPos.setZero();
        }
    }

    private class PiggyBankProducer implements SpecialItemProducer {
        private static final float CLEAR_RADIUS = 0.4f;

        private int levelsGeneratedWithoutBank = 0;


        @Override
        public void update(float delta) {
            // Need nothing
        }

        @Override
        public void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta) {
            final ProgressBonuses bonuses = ctx.getGameLogic().getProgressBonuses();

            // Returns before touching the counter, so the counter does not grow while the piggy
            // bank is locked.
            if (!bonuses.hasPiggyBank) return;

            if (bonuses.piggyBankInLevelMinOffset <= levelsGeneratedWithoutBank
                    && MathUtils.randomBoolean(bonuses.piggyBankChance)
                    && meta.specialPoints.size > 0) {

                // Choose the place for bonus
                final Vector2 taken = meta.specialPoints.random();
                addItem(PickableItems.createPiggyBank(taken.x, taken.y, ctx), CLEAR_RADIUS);
                meta.removeSpecialPoint(taken);

                levelsGeneratedWithoutBank = 0;
            } else {
                levelsGeneratedWithoutBank++;
            }
        }

        @Override
        public void reset() {
            levelsGeneratedWithoutBank = ctx.getGameLogic().getProgressBonuses().piggyBankInLevelMinOffset;
        }
    }

    private class ScoreStarProducer implements SpecialItemProducer {
        /**
         * Unlike the other producers, the chance and spacing here are fixed rather than read from
         * the progress bonuses.
         */
        private static final float CHANCE = 0.15f;
        private static final int MIN_LEVEL_OFFSET = 5;
        private static final float CLEAR_RADIUS = 0.4f;

        private int levelsGeneratedWithoutStar = 0;

        @Override
        public void update(float delta) {
            // Need nothing
        }

        @Override
        public void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta) {
            // Same early return as the piggy bank: the counter does not grow while the score star
            // is locked.
            if (!ctx.getGameLogic().getProgressBonuses().hasScoreStar) return;

            if (MIN_LEVEL_OFFSET <= levelsGeneratedWithoutStar
                    && MathUtils.randomBoolean(CHANCE)
                    && meta.specialPoints.size > 0) {

                // Choose the place for score bonus
                final Vector2 taken = meta.specialPoints.random();
                addItem(PickableItems.createScoreStar(taken.x, taken.y, ctx), CLEAR_RADIUS);
                meta.removeSpecialPoint(taken);

                levelsGeneratedWithoutStar = 0;
            } else {
                levelsGeneratedWithoutStar++;
            }
        }

        @Override
        public void reset() {
            // Resets to the threshold so a star may appear in the first eligible area.
            levelsGeneratedWithoutStar = MIN_LEVEL_OFFSET;
        }
    }
}
