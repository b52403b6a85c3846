/*
 * Builds a two-level area crossed by two vertical circular-blade tracks, at x 2.4 to 2.6 and 5.4
 * to 5.6. Both rise from y by a random 3 to 4 units at one shared speed. A single roll per call
 * decides whether both blades start at random points, while each blade flips its own direction
 * coin. At platformChance one small platform goes into one of three slots. Unless it lands in the
 * middle slot, both levels get an empty interval across the centre.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class DoubleVerticalCircularBladePlatformGenerator implements PlatformGenerator {
    /**
     * The roll happens once per call and covers both blades, though each blade then draws its own
     * start point.
     */
    private final float randomPhaseChance;
    private final float platformChance;
    /**
     * The meta is made once with two levels and is reused by every call.
     */
    private PlatformAreaMeta meta;

    public DoubleVerticalCircularBladePlatformGenerator() {
        // Defaults give a 10% chance of random phase and a 50% chance of a platform.
        this(0.1f, 0.5f);
    }

    /**
     * @param randomPhaseChance chance to set random starting phase of a blade.
     * @param platformChance chance to place a small platform between blades.
     */
    public DoubleVerticalCircularBladePlatformGenerator(float randomPhaseChance, float platformChance) {
        this.randomPhaseChance = randomPhaseChance;
        this.platformChance = platformChance;
        meta = new PlatformAreaMeta(2);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator platformAngleEvaluator) {
        PlatformManagementSystem platformManagementSystem = gameContext.getSystems().platformManagementSystem;

        float tracksHeight = MathUtils.random(3f, 4f);
        meta.setY(0, y);
        meta.setY(1, y + tracksHeight);
        // The extra 0.5 is added on top of the track height, so a 3.5 track gives 4.
        meta.generatedHeight = 0.5f + tracksHeight;

        // Speed falls between 1.75 and 2.5.
        float trackVel = 1.75f + MathUtils.random(0.75f);
        boolean randomPhase = MathUtils.randomBoolean(randomPhaseChance); // Random starting phase of a blades.

        float x;

        x = 2.4f + MathUtils.random(0.2f);
        // Track points are relative to the blade position, so the blade moves straight up and down
        // between y and y + tracksHeight.
        Entity track = SlidingTrack.create(x, y, trackVel, Array.with(
                new Vector2(0, 0),
                new Vector2(0, tracksHeight)), false, gameContext);
        randomizeTrack(track, randomPhase);
        Entity circularBlade = CircularBlade.create(x, y, track, gameContext);
        gameContext.getEngine().addEntity(track);
        gameContext.getEngine().addEntity(circularBlade);

        x = 5.4f + MathUtils.random(0.2f);
        track = SlidingTrack.create(x, y, trackVel, Array.with(
                new Vector2(0, 0),
                new Vector2(0, tracksHeight)), false, gameContext);
        randomizeTrack(track, randomPhase);
        circularBlade = CircularBlade.create(x, y, track, gameContext);
        gameContext.getEngine().addEntity(track);
        gameContext.getEngine().addEntity(circularBlade);

        // Platform in one of three slots; only the middle slot fills the center.
        boolean mediumPlatformCreated = false;
        if (MathUtils.randomBoolean(platformChance)) {
            int slot = MathUtils.random(2);
            mediumPlatformCreated = slot == 1;
            float halfWidth = 0.965f;
            // Slot 0 gives 0.965, slot 1 gives 1.93 + 2.065 = 3.995, and slot 2 gives 2.895 + 4.13
            // = 7.025, which places the middle slot at the centre between the blades.
            float platformX = (slot + 1) * halfWidth + slot * 2.065f;

            PlatformCreationInfo platformInfo = platformManagementSystem.createPlatform(platformX, PlatformType.SMALL, platformAngleEvaluator, 0.3f);
            // Only 30% of created platforms become spider spots.
            if (MathUtils.randomBoolean(0.3f)) meta.addSpiderSpot(platformInfo.platform);
        }
        // Add danger spot.
        if (!mediumPlatformCreated) {
            PlatformEmptyIntervals emptyIntervals;
            emptyIntervals = meta.intervalLevels.get(0);
            emptyIntervals.addInterval(3f + 0.15f, 5f - 0.15f);
            emptyIntervals = meta.intervalLevels.get(1);
            emptyIntervals.addInterval(3f + 0.15f, 5f - 0.15f);
        }

        // Special points
        if (mediumPlatformCreated)  meta.addSpecialPoint(4f, y - 1f);


        return meta;
    }

    private void randomizeTrack(Entity track, boolean randomPhase) {
        SlidingTrackComponent slidingTrackComponent = Mappers.SLIDING_TRACK.get(track);
        // When the phase is random, the start rate is drawn from 0 to 1, and each track is
        // inverted on its own coin flip.
        if (randomPhase) slidingTrackComponent.startLineRate = MathUtils.random();
        if (MathUtils.randomBoolean()) slidingTrackComponent.invert = true;
    }

}
