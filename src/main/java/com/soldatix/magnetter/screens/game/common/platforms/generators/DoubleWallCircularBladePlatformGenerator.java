/*
 * Builds one section with a vertical blade track on each side wall, at x 0 and 8, and two levels
 * of platforms between them. generatePlatforms picks a random wall height and places the two
 * hidden sliding tracks with their circular blades over that height. It then calls createPlatforms
 * once per level; that method picks the types and places two platforms through createPlatform.
 * Everything is recorded in the meta field, which is the same PlatformAreaMeta instance filled and
 * returned on every call. convertPoints runs only after both levels have their points, and the
 * special points are added after that.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/**
 * Generates on the both sides.
 */
public class DoubleWallCircularBladePlatformGenerator implements PlatformGenerator {

    /**
     * Stone types a platform may take, chosen once in the constructor from the game complexity
     * read at that time. EASY and HARD both allow XSMALL through MEDIUM, while MEDIUM stops at
     * SMALL.
     */
    private Array<PlatformType> stoneTypes = new Array<>();
    /**
     * Probability, from 0 to 1, that the blade tracks get a random start rate instead of keeping
     * the one set at creation.
     */
    private final float randomPhaseChance;
    /**
     * Probability that the first type picked for a level is stone rather than wooden.
     */
    private final float stonePlatformChance;

    private PlatformAreaMeta meta;

    public DoubleWallCircularBladePlatformGenerator(float randomPhaseChance, float stonePlatformChance) {
        this.randomPhaseChance = randomPhaseChance;
        this.stonePlatformChance = stonePlatformChance;

        // Two interval levels: index 0 holds the lower platforms and index 1 the upper ones.
        // Spider-spot selection is set to SINGLE.
        meta = new PlatformAreaMeta(2);
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);

        switch (App.inst().getDataProvider().getGameComplexity()) {
            case EASY:
                stoneTypes.add(PlatformType.XSMALL);
                stoneTypes.add(PlatformType.LSMALL);
                stoneTypes.add(PlatformType.SMALL);
                stoneTypes.add(PlatformType.MEDIUM);
                break;

            case MEDIUM:
                stoneTypes.add(PlatformType.XSMALL);
                stoneTypes.add(PlatformType.LSMALL);
                stoneTypes.add(PlatformType.SMALL);
                break;

            case HARD:
                stoneTypes.add(PlatformType.XSMALL);
                stoneTypes.add(PlatformType.LSMALL);
                stoneTypes.add(PlatformType.SMALL);
                stoneTypes.add(PlatformType.MEDIUM);
                break;
        }
    }

    public DoubleWallCircularBladePlatformGenerator() {
        // Defaults are a 10% chance of a random blade phase and a 50% chance of a stone platform
        // per level.
        this(0.1f, 0.5f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator platformAngleEvaluator) {
        // Worked example: a wallHeight of 3.5 puts the levels at startY + 0.7 and startY + 2.8,
        // one fifth and four fifths up, and reports a generated height of 4.0.
        float wallHeight = MathUtils.random(3f, 4f);
        float side1Y = startY + wallHeight / 5;
        float side2Y = startY + wallHeight * 4 / 5;


        meta.setY(0, side1Y);
        meta.setY(1, side2Y);
        meta.generatedHeight = wallHeight + 0.5f;

        // Track line length falls in [1.75, 2.5).
        float bladeLineLength = 1.75f + MathUtils.random(0.75f);
        // Decided once, so both walls share the choice; each track still draws its own start rate
        // and invert flag in prepareTrack.
        boolean randomPhase = MathUtils.randomBoolean(randomPhaseChance);

        {
            // Left side
            Entity track = SlidingTrack.create(0, startY, bladeLineLength,
                    Array.with(new Vector2(0, 0), new Vector2(0, wallHeight)), false, context);
            // The track runs straight up from startY by wallHeight. The blade is created at the
            // track's start and bound to it, and both entities are added to the engine only after
            // the track is prepared.
            prepareTrack(track, randomPhase);
            Entity blade = CircularBlade.create(0, startY, track, context);
            context.getEngine().addEntity(track);
            context.getEngine().addEntity(blade);
        }
        {
            // Right side
            Entity track = SlidingTrack.create(8 ,startY, bladeLineLength,
                    Array.with(new Vector2(0, 0), new Vector2(0, wallHeight)), false, context);
            prepareTrack(track, randomPhase);
            // Same as the left side, placed at x = 8.
            Entity blade = CircularBlade.create(8, startY, track, context);
            context.getEngine().addEntity(track);
            context.getEngine().addEntity(blade);
        }

        // Only the lower level may receive spider spots.
        createPlatforms(0, side1Y, platformAngleEvaluator, context, true);
        createPlatforms(1, side2Y, platformAngleEvaluator, context, false);

        // Runs after both createPlatforms calls so that the points of both levels are included.
        meta.convertPoints();

        // Four special points sit at x 0.7 and 7.3, just inside each wall: one unit above the top
        // of the tracks and 0.9 below their base.
        float topSpecialPointY = startY + wallHeight + 1;
        float bottomSpecialPointY = startY - 0.9f;
        meta.addSpecialPoint(0.7f, topSpecialPointY);
        meta.addSpecialPoint(0.7f, bottomSpecialPointY);
        meta.addSpecialPoint(7.3f, topSpecialPointY);
        meta.addSpecialPoint(7.3f, bottomSpecialPointY);

        return meta;
    }

    /**
     * The first type is stone with probability stonePlatformChance and wooden otherwise; the
     * second is always wooden. The swap that follows lets either side hold the possibly stone one.
     * Points are added left to right: 0.75, the left platform, the right platform, then 7.25. This
     * keeps the level's intervals inside the blade walls.
     */
    private void createPlatforms(int level, float y, PlatformAngleEvaluator platformAngleEvaluator, GameContext context, boolean allowSpiders) {
        PlatformType side1PlatformType;
        if (MathUtils.randomBoolean(stonePlatformChance)) {
            side1PlatformType = stoneTypes.random();
        } else {
            side1PlatformType = context.getUtils().generatorUtil.randomWooden();
        }
        PlatformType side2PlatformType = context.getUtils().generatorUtil.randomWooden();

        // Wooden platform on one of the sides
        if (MathUtils.randomBoolean()) {
            PlatformType tmp = side2PlatformType;
            side2PlatformType = side1PlatformType;
            side1PlatformType = tmp;
        }

        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;

        // Prepares the evaluator for height y before the platforms of this level are created from
        // it.
        platformAngleEvaluator.generatePoints(y);
        PlatformEmptyIntervals platformIntervals = meta.intervalLevels.get(level);
        platformIntervals.addPoint(0.75f);
        // The left platform is centred in [2.5, 3.0] and the right one in [5, 5.5].
        createPlatform(platformIntervals, platformAngleEvaluator, side1PlatformType, platformManagementSystem, MathUtils.random(2.5f, 3.0f), allowSpiders);
        createPlatform(platformIntervals, platformAngleEvaluator, side2PlatformType, platformManagementSystem, MathUtils.random(5f, 5.5f), allowSpiders);
        platformIntervals.addPoint(7.25f);
    }

    /**
     * Creates the platform centred at x through the management system and records its extent in
     * the level's intervals. When allowSpiders is set, it offers the platform as a spider spot
     * half the time.
     */
    private void createPlatform(PlatformEmptyIntervals platformIntervals, PlatformAngleEvaluator platformAngleEvaluator, PlatformType platformType, PlatformManagementSystem platformManagementSystem, float x, boolean allowSpiders) {
        PlatformCreationInfo platformInfo = platformManagementSystem.createPlatform(x, platformType, platformAngleEvaluator, 0.2f);
        platformIntervals.addPoints(x, platformType);
        if (allowSpiders && MathUtils.randomBoolean()) {
            meta.addSpiderSpot(platformInfo.platform);
        }
    }

    /**
     * Hides the track so only the blade is visible. If randomPhase is set, it draws a start rate
     * in [0, 1). It also sets invert with a 50% chance, decided independently for each track.
     */
    private void prepareTrack(Entity track, boolean randomPhase) {
        SlidingTrackComponent trackC = Mappers.SLIDING_TRACK.get(track);
        Mappers.VISIBILITY.get(track).visible = false;
        if (randomPhase) trackC.startLineRate = MathUtils.random();
        if (MathUtils.randomBoolean()) trackC.invert = true;
    }

}
