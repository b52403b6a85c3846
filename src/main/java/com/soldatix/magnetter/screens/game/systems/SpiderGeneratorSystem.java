/*
 * Spawns spiders and batsters on newly added platforms. Platform entities from the entity listener
 * are queued and processed on the next update. For each queued platform, the generator skips it if
 * it already holds a spider or batster, then rolls against a spawn chance. It then picks a
 * placement, rejects spots outside the X bounds or too close to the last eight spider or batster
 * positions, chooses spider or batster by ratio, and draws the type from weighted tables. The
 * parameter tables in GeneratorParams are rebuilt lazily on update after being marked dirty, using
 * the current complexity and progress bonuses. A Spiderama BEGIN event replaces the height-based
 * entry with a fixed one until CATCH_LAST or END. Forced spots from a PlatformAreaMeta skip every
 * check.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.ValueIntervals;
import com.soldatix.common.WeightArray;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpot;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.PlatformItemsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformTypeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.Batster;
import com.soldatix.magnetter.screens.game.entities.Spider;
import com.soldatix.magnetter.screens.game.events.spells.SpideramaSpellInfo;
import com.soldatix.magnetter.screens.game.session.SessionData;

public class SpiderGeneratorSystem extends HeroDependantSystem implements EventHandler {
    /**
     * Length of the recent-position history used for the minimum-distance check.
     */
    private static final int SPIDER_MAX_LAST_POSITIONS = 8;
    /**
     * Spawn X must lie within 0.5 to 7.5 inclusive. For example, an X of 0.3 or 7.6 is rejected.
     */
    private static final float SPDIER_SPAWN_MIN_X = 0.5f;
    private static final float SPDIER_SPAWN_MAX_X = 7.5f;

    /**
     * Shared scratch vector. Each selectPlatformPlacement call overwrites it, so its values are
     * copied into locals right away.
     */
    private static final Vector2 tmpVec2 = new Vector2();
    private static final Family platformFamily = Family.all(
            PlatformTypeComponent.class,
            PlatformItemsComponent.class,
            SpatialComponent.class)
            .get();
    /**
     * Matches entities with either a spider or a batster component, so both kinds feed the
     * distance history.
     */
    private static final Family spiderFamily = Family.one(
            com.soldatix.magnetter.screens.game.components.objects.SpiderComponent.class,
            com.soldatix.magnetter.screens.game.components.objects.BatsterComponent.class)
            .get();

    private final GameContext ctx;
    private final SessionData sessionData;

    private final GeneratorParams generatorParams = new GeneratorParams();
    private final Array<Entity> platformsToProcess = new Array<>();
    /**
     * Filled from the entity listener rather than from the spawn calls. Forced spawns, and spiders
     * or batsters added by any other code, also count toward the distance check.
     */
    private final Array<Vector2> lastCreateSpiderPositions = new Array<>();

    public SpiderGeneratorSystem(GameContext ctx) {
        super(SystemPriorities.SPIDER_GENERATOR);
        this.ctx = ctx;
        this.sessionData = ctx.getSessionData();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // One listener object covers both families, and entityAdded tells them apart with matches.
        engine.addEntityListener(platformFamily, this);
        engine.addEntityListener(spiderFamily, this);
        ctx.getEvents().addHandler(this, SpideramaSpellInfo.class);

        // Marks the tables dirty so the first update builds them before any platform is processed.
        generatorParams.invalidate();
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        super.entityAdded(entity);

        // The platform test runs first, so an entity matching both families is only queued as a
        // platform.
        if (platformFamily.matches(entity)) {
            platformsToProcess.add(entity);
        } else if (spiderFamily.matches(entity)) {
            onSpiderCreated(entity);
        }
    }

    @Override
    protected void heroAdded() {
        super.heroAdded();
        invalidateGeneratorParams();
    }

    public void invalidateGeneratorParams() {
        generatorParams.invalidate();
    }

    /**
     * Each forced spot always gets a spider; no chance, bound or distance check is applied. The
     * spots are then cleared on the meta so they are not spawned again.
     */
    public void handlePlatformAreaMeta(PlatformAreaMeta platformAreaMeta) {
        Array<SpiderSpot> forcedSpiderSpots = platformAreaMeta.spiderSpotsMeta.forcedSpiderSpots;
        for (int i = 0; i < forcedSpiderSpots.size; i++) {
            forceGenerateSpider(forcedSpiderSpots.get(i).platform);
        }
        platformAreaMeta.resetSpiderSpots();
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof SpideramaSpellInfo) {
            SpideramaSpellInfo spideramaSpellInfo = (SpideramaSpellInfo) info;
            // Phases other than BEGIN, CATCH_LAST and END leave the current mode unchanged.
            switch (spideramaSpellInfo.phase) {
                case BEGIN:
                    generatorParams.enableSpideramaMode();
                    break;
                case CATCH_LAST:
                case END:
                    generatorParams.disableSpideramaMode();
                    break;
            }
        }
    }

    private void onSpiderCreated(Entity spiderEntity) {
        SpatialComponent cSpatial = Mappers.SPATIAL.get(spiderEntity);

        // A new vector is needed because the position is kept in the history, unlike the shared
        // scratch vector.
        Vector2 pos = new Vector2(cSpatial.x, cSpatial.y);
        lastCreateSpiderPositions.add(pos);
        // Drops the oldest entries. With a limit of 8, adding the ninth position removes index 0.
        while (lastCreateSpiderPositions.size > SPIDER_MAX_LAST_POSITIONS) {
            lastCreateSpiderPositions.removeIndex(0);
        }
    }

    @Override
    protected void updateInternal(float deltaTime) {
        // Rebuilds the tables before the queue is handled, so platforms added in the same frame
        // use the current complexity and bonuses.
        if (generatorParams.isDirty()) {
            generatorParams.initialize(ctx);
        }

        if (platformsToProcess.size > 0) {
            for (int i = 0; i < platformsToProcess.size; i++) {
                tryGenerateSpider(platformsToProcess.get(i));
            }
            // The queue is cleared after the pass, so a platform that failed any check is never
            // tried again.
            platformsToProcess.clear();
        }
    }

    private void tryGenerateSpider(Entity platformEntity) {
        {// Only generate spider if the platform doesn't contain any of them.
            PlatformItemsComponent items = Mappers.PLATFORM_ITEMS.get(platformEntity);
            if (containsSpider(items.items)) return;
        }

        // Uses the Spiderama entry while it is active; otherwise the entry for the session's
        // current height.
        GeneratorParamEntry genParamEntry = generatorParams.evalGeneratorParamAt(sessionData.getHeight());
        final float spawnChance = genParamEntry.spawnChance;
        final float spawnMinDistance = genParamEntry.spawnMinDistance;
        final float spawnSpiderToBatsterRatio = genParamEntry.spawnSpiderToBatsterRatio;

        // Dice roll. Maybe we should spawn a spider on this platform.
        if (MathUtils.random() > spawnChance) return;

        // Determine a placement of the spider.

        Vector2 spawnPos = tmpVec2;
        EntityUtils.selectPlatformPlacement(spawnPos, platformEntity, 0.25f);

        // Ensure that the spawn position are not near the walls.
        float spawnX = spawnPos.x;
        float spawnY = spawnPos.y;
        // Only X is bounded; Y comes from the platform placement as-is.
        if (spawnX < SPDIER_SPAWN_MIN_X || spawnX > SPDIER_SPAWN_MAX_X) return;

        // Ensure that there isn't any other spiders nearby.
        if (checkSpidersNearby(lastCreateSpiderPositions, spawnMinDistance, spawnX, spawnY)) return;

        // With a ratio of 0.75, a roll below 0.75 gives a spider and any other roll gives a
        // batster, so about three in four spawns are spiders.
        boolean isSpider = MathUtils.random() < spawnSpiderToBatsterRatio;
        if (isSpider) {
            com.soldatix.magnetter.screens.game.common.spider.SpiderType spiderType = generatorParams.getNextSpiderType();
            com.soldatix.magnetter.screens.game.common.spider.SpiderLength spiderLength = generatorParams.getNextSpiderLength();
            Spider.createAndAdd(ctx, spawnX, spawnY, platformEntity, spiderType, spiderLength);
        } else {
            com.soldatix.magnetter.screens.game.common.batster.BatsterType type = generatorParams.getNextBatsterTypes();
            Batster.createAndAdd(ctx, spawnX, spawnY, platformEntity, type);
        }
    }

    /**
     * Unlike tryGenerateSpider, this never checks existing items, chance, X bounds or distance,
     * and never creates a batster.
     */
    private void forceGenerateSpider(Entity platformEntity) {
        Vector2 spawnPos = tmpVec2;
        EntityUtils.selectPlatformPlacement(spawnPos, platformEntity, 0.25f);

        float spawnX = spawnPos.x;
        float spawnY = spawnPos.y;

        com.soldatix.magnetter.screens.game.common.spider.SpiderType spiderType = generatorParams.getNextSpiderType();
        com.soldatix.magnetter.screens.game.common.spider.SpiderLength spiderLength = generatorParams.getNextSpiderLength();
        Spider.createAndAdd(ctx, spawnX, spawnY, platformEntity, spiderType, spiderLength);
    }

    /**
     * Returns true as soon as one item on the platform has a spider or batster component; an empty
     * list gives false.
     */
    private static boolean containsSpider(Array<Entity> items) {
        for (int i = 0; i < items.size; i++) {
            Entity item = items.get(i);
            if (Mappers.SPIDER.has(item) || Mappers.BATSTER.has(item)) return true;
        }

        return false;
    }

    /**
     * Distance is compared strictly. With a last position at (4, 10), a spawn at (4, 13) and a
     * requiredDist of 4, the distance of 3 blocks the spawn, while a distance of exactly 4 is
     * allowed.
     */
    private static boolean checkSpidersNearby(Array<Vector2> lastSpiderPositions, float requiredDist, float spawnX, float spawnY) {
        for (int i = 0; i < lastSpiderPositions.size; i++) {
            Vector2 pos = lastSpiderPositions.get(i);
            float dist = pos.dst(spawnX, spawnY);
            if (dist < requiredDist) {
                return true;
            }
        }
        return false;
    }

    private static class GeneratorParams {
        /**
         * Fixed Spiderama entry: chance 0.5, minimum distance 3, spider ratio 0.75. It is static,
         * so it is shared by all generators.
         */
        private static final GeneratorParamEntry generatorParamSpiderama = new GeneratorParamEntry()
                .init(0.5f, 3f, 0.75f);

        private ValueIntervals<GeneratorParamEntry> generatorParamIntervals;
        private WeightArray<com.soldatix.magnetter.screens.game.common.spider.SpiderType> availableSpiderTypes = null;
        private WeightArray<com.soldatix.magnetter.screens.game.common.spider.SpiderLength> availableSpiderLength = null;
        private WeightArray<BatsterType> availableBatsterTypes = null;

        /**
         * While non-null, it overrides the height table in evalGeneratorParamAt.
         */
        private GeneratorParamEntry forceGeneratorParam = null;

        private boolean isDirty = true;

        /**
         * The entry returned from the table may be GeneratorParamEntry's shared blend result, so
         * callers read its fields before the next evaluation.
         */
        public GeneratorParamEntry evalGeneratorParamAt(float currentHeight) {
            if (forceGeneratorParam != null) return forceGeneratorParam;
            return generatorParamIntervals.get(currentHeight);
        }

        public com.soldatix.magnetter.screens.game.common.spider.SpiderType getNextSpiderType() {
            return availableSpiderTypes.random();
        }

        public com.soldatix.magnetter.screens.game.common.spider.SpiderLength getNextSpiderLength() {
            return availableSpiderLength.random();
        }

        public BatsterType getNextBatsterTypes() {
            return availableBatsterTypes.random();
        }

        public void invalidate() {
            isDirty = true;
        }

        public void initialize(GameContext ctx) {
            // Only this method clears the dirty flag. Each table is rebuilt from scratch, so a
            // bonus gained since the last build takes effect here.
            isDirty = false;
            generatorParamIntervals = prepareGeneratorParamsRange(ctx);
            availableSpiderTypes = evalAvailableSpiderTypes(ctx);
            availableSpiderLength = evalAvailableSpiderLength(ctx);
            availableBatsterTypes = evalAvailableBatsterTypes(ctx);
        }

        public boolean isDirty() {
            return isDirty;
        }

        /**
         * Each add pairs a number with an entry given as chance, minimum distance and spider
         * ratio. The table is queried with the session height, and GeneratorParamEntry::lerp is
         * passed as its blend function. On EASY the first entry's chance is 0.
         */
        private static ValueIntervals<GeneratorParamEntry> prepareGeneratorParamsRange(GameContext ctx) {
            GameComplexity complexity = GameUtil.getComplexity();

            ValueIntervals<GeneratorParamEntry> intervals;
            switch (complexity) {
                case EASY: {
                    intervals = new ValueIntervals<GeneratorParamEntry>(GeneratorParamEntry::lerp)
                            .add(100f, new GeneratorParamEntry().init(0.00f, 8f, 1.0f))
                            .add(500f, new GeneratorParamEntry().init(0.15f, 8f, 1.0f))
                            .add(500f, new GeneratorParamEntry().init(0.20f, 4f, 0.75f));
                    break;
                }
                case MEDIUM: {
                    intervals = new ValueIntervals<GeneratorParamEntry>(GeneratorParamEntry::lerp)
                            .add(200f, new GeneratorParamEntry().init(0.10f, 8f, 1.00f))
                            .add(500f, new GeneratorParamEntry().init(0.25f, 8f, 0.75f))
                            .add(500f, new GeneratorParamEntry().init(0.25f, 4f, 0.75f));
                    break;
                }
                case HARD: {
                    intervals = new ValueIntervals<GeneratorParamEntry>(GeneratorParamEntry::lerp)
                            .add(200f, new GeneratorParamEntry().init(0.15f, 6f, 0.65f))
                            .add(800f, new GeneratorParamEntry().init(0.35f, 3f, 0.65f));
                    break;
                }

                // Any complexity other than EASY, MEDIUM or HARD throws when the tables are built.
                default: {
                    throw new RuntimeException("Unexpected complexity value: " + complexity);
                }
            }

            return intervals;
        }

        /**
         * Three base types have weight 1 each. MEDIUM and above adds GAIN_SPEED, and the
         * positive-spiders bonus adds TREASURE. For example, on MEDIUM without the bonus,
         * REVERSE_CONTROL has weight 0.05 against 1 for each of the four other types.
         */
        private static WeightArray<com.soldatix.magnetter.screens.game.common.spider.SpiderType> evalAvailableSpiderTypes(GameContext ctx) {
            WeightArray<com.soldatix.magnetter.screens.game.common.spider.SpiderType> weightArray = new WeightArray<>();
            GameComplexity complexity = GameUtil.getComplexity();

            weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.POINTS_STEAL, 1f);
            weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.REDUCE_CONTROL, 1f);
            weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.REDUCE_VISION, 1f);
            if (complexity.isGreateOrEqual(GameComplexity.MEDIUM)) {
                weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.GAIN_SPEED, 1f);
            }

            if (ctx.getGameLogic().getProgressBonuses().hasPositiveSpiders) {
                weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.TREASURE, 1f);
            }

            // Reverse spider add only in higher complexity modes.
            switch (complexity) {
                case MEDIUM: {
                    weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.REVERSE_CONTROL, 0.05f);
                } break;

                case HARD: {
                    weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderType.REVERSE_CONTROL, 0.20f);
                } break;
            }

            return weightArray;
        }

        private static WeightArray<com.soldatix.magnetter.screens.game.common.spider.SpiderLength> evalAvailableSpiderLength(GameContext ctx) {
            WeightArray<com.soldatix.magnetter.screens.game.common.spider.SpiderLength> weightArray = new WeightArray<>();
            GameComplexity complexity = GameUtil.getComplexity();

            // SHORT and AVERAGE use the single-argument add, while LONG gets an explicit weight of
            // 0.25.
            weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderLength.SHORT);
            weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderLength.AVERAGE);
            // LONG spiders appear only on HARD or higher complexity.
            if (complexity.isGreateOrEqual(GameComplexity.HARD)) {
                weightArray.add(com.soldatix.magnetter.screens.game.common.spider.SpiderLength.LONG, 0.25f);
            }

            return weightArray;
        }

        /**
         * Batsters have no TREASURE or REVERSE_CONTROL entries; only GAIN_SPEED depends on
         * complexity.
         */
        private static WeightArray<BatsterType> evalAvailableBatsterTypes(GameContext ctx) {
            WeightArray<BatsterType> weightArray = new WeightArray<>();
            GameComplexity complexity = GameUtil.getComplexity();

            weightArray.add(BatsterType.REDUCE_CONTROL, 1f);
            weightArray.add(BatsterType.REDUCE_VISION, 1f);
            if (complexity.isGreateOrEqual(GameComplexity.MEDIUM)) {
                weightArray.add(BatsterType.GAIN_SPEED, 1f);
            }

            return weightArray;
        }

        public void enableSpideramaMode() {
            forceGeneratorParam = generatorParamSpiderama;
        }

        public void disableSpideramaMode() {
            forceGeneratorParam = null;
        }
    }

    private static class GeneratorParamEntry {
        /**
         * Shared output of the three-argument lerp. Each blend overwrites it, which is why
         * tryGenerateSpider copies the fields into locals right away.
         */
        private static final GeneratorParamEntry tmpParams = new GeneratorParamEntry();

        /** The probability of spawning a spider on the platform. */
        public float spawnChance;
        /** The minimal distance between the neighbour spiders. */
        public float spawnMinDistance;
        /** The ratio between the spiders and batsters spawn. */
        public float spawnSpiderToBatsterRatio;

        public GeneratorParamEntry init(float spawnChance, float spawnMinDistance, float spawnSpiderToBatsterRatio) {
            this.spawnChance = spawnChance;
            this.spawnMinDistance = spawnMinDistance;
            this.spawnSpiderToBatsterRatio = spawnSpiderToBatsterRatio;
            return this;
        }
        public static GeneratorParamEntry lerp(float phase, GeneratorParamEntry from, GeneratorParamEntry to) {
            return lerp(phase, from, to, tmpParams);
        }
        /**
         * Phase 0 gives the from values and phase 1 gives the to values. For example, chances of
         * 0.15 and 0.20 at phase 0.5 give 0.175.
         */
        public static GeneratorParamEntry lerp(float phase, GeneratorParamEntry from, GeneratorParamEntry to, GeneratorParamEntry out) {
            return out.init(
                    MathUtils.lerp(from.spawnChance, to.spawnChance, phase),
                    MathUtils.lerp(from.spawnMinDistance, to.spawnMinDistance, phase),
                    MathUtils.lerp(from.spawnSpiderToBatsterRatio, to.spawnSpiderToBatsterRatio, phase));
        }
    }
}
