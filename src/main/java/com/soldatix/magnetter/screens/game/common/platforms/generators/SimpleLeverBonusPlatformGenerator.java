/*
 * Creates a lever-driven bonus area with a chest-icon lever placed near the middle of the bottom
 * level. One wooden platform goes on level 1 at each side. Each platform is joined to the lever by
 * a hang wire and registered with its own PlatformItemCreationLeverTrigger, so the lever carries
 * two triggers. The shared meta records the bottom level's free space around the lever and the
 * central gap on level 1, then is returned with a height of 2.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;
import com.soldatix.magnetter.screens.game.common.lever.triggers.PlatformItemCreationLeverTrigger;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.HangWire;
import com.soldatix.magnetter.screens.game.entities.Lever;

public class SimpleLeverBonusPlatformGenerator implements PlatformGenerator {

    private static final float HEIGHT = 2f;

    /**
     * Two interval levels: the lever level and the platform level 2 above it.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta(2);

    public SimpleLeverBonusPlatformGenerator() {
        meta.cogGenerationAllowed = false;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseHeight, PlatformAngleEvaluator angleEvaluator) {
        PlatformEmptyIntervals level0 = meta.intervalLevels.get(0);
        level0.y = baseHeight;

        PooledEngine engine = context.getEngine();

        // Create lever.
        final float leverX = MathUtils.random(3.5f, 4.5f);
        Entity leverEntity = Lever.create(leverX, baseHeight, LeverIcon.CHEST, context);
        engine.addEntity(leverEntity);

        // Level 0 platform free space.
        level0.addPoint(0f);
        level0.addPoints(leverX, 0.5f);
        level0.addPoint(8f);
        level0.convertPoints();

        PlatformEmptyIntervals level1 = meta.intervalLevels.get(1);
        level1.y = baseHeight + HEIGHT;

        // Both side platforms, and the y at which each wire ends, come from these level-1 points.
        angleEvaluator.generatePoints(level1.y);
        // The span between the two side platforms, from 3 to 5, is recorded as free.
        level1.addInterval(3f, 5f);

        // Create left platform.
        createPlatform(context, level1, angleEvaluator, leverEntity, leverX, baseHeight, true);

        // Create right platform
        createPlatform(context, level1, angleEvaluator, leverEntity, leverX, baseHeight, false);

        meta.generatedHeight = HEIGHT;
        return meta;
    }

    private void createPlatform(GameContext context, PlatformEmptyIntervals level, PlatformAngleEvaluator angleEvaluator,
                               Entity leverEntity, float leverX, float leverY, boolean leftSize) {
        PlatformType platformType = context.getUtils().generatorUtil.randomWooden();
        // The platform's outer edge is 0.5 to 1 from the wall; for the right side, x is mirrored
        // about 8.
        float platformX = MathUtils.random(0.5f, 1f) + platformType.halfWidth;
        if (!leftSize) platformX = 8f - platformX;

        Entity platformEntity = context.getSystems().platformManagementSystem.createPlatform(platformX, platformType, angleEvaluator).platform;
        // The wire runs from the lever base to the platform's surface height at platformX, as read
        // from the evaluator.
        Entity wire = HangWire.create(leverX, leverY, platformX, angleEvaluator.getY(platformX), leverEntity, context);
        context.getEngine().addEntity(wire);

        // Each platform gets its own trigger on the same lever entity.
        context.getSystems().leverTriggers.register(leverEntity,
                new PlatformItemCreationLeverTrigger(context, platformEntity, angleEvaluator, platformX));
    }
}
