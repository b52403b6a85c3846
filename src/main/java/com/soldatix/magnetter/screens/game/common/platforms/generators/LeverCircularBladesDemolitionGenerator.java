/*
 * Builds a lever on the floor at startY, wired to a dynamite barrel on a LARGE platform two units
 * higher, with four free-standing circular blades above the barrel. generatePlatforms fills
 * interval level 0 around the lever and level 1 around the barrel platform. It then joins lever
 * and barrel with a hang wire and registers a BarrelExplosionLeverTrigger for the lever.
 * checkRequiredProgressItems requires the dynamite-barrel bonus, and the constructor turns off cog
 * generation in the meta.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;
import com.soldatix.magnetter.screens.game.common.lever.triggers.BarrelExplosionLeverTrigger;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.HangWire;
import com.soldatix.magnetter.screens.game.entities.Lever;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/**
 * Creates space for the execution of some action.
 */
public class LeverCircularBladesDemolitionGenerator implements PlatformGenerator {

    /**
     * Height of the barrel level above startY.
     */
    private static final float BARREL_LEVEL_Y = 2f;
    /**
     * Base height of the blade row above startY; it is also reported as the generated height.
     */
    private static final float BLADES_LEVEL_Y = 3.9f;

    private PlatformAreaMeta meta;

    public LeverCircularBladesDemolitionGenerator() {
        meta = new PlatformAreaMeta(3);
        meta.cogGenerationAllowed = false;
    }

    @Override
    public boolean checkRequiredProgressItems(ProgressBonuses bonuses) {
        return bonuses.hasDynamiteBarrels;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator platformAngleEvaluator) {
        PlatformEmptyIntervals platformIntervals = meta.intervalLevels.get(0);
        platformIntervals.y = startY;

        // Lever
        PooledEngine engine = context.getEngine();
        // randomSign picks a side, so the lever lands in [1.5, 2.5] or [5.5, 6.5]. It is never
        // under the barrel platform, which is centred in [3.5, 4.5].
        float leverX = 4 - MathUtils.randomSign() * MathUtils.random(1.5f, 2.5f);
        Entity lever = Lever.create(leverX, startY, LeverIcon.EXPLOSION, context);
        engine.addEntity(lever);
        // Level 0 points go in order: 0, the lever's extent, then 8. They are converted before the
        // code moves on to the next level.
        platformIntervals.addPoint(0);
        platformIntervals.addPoints(leverX, 0.5f);
        platformIntervals.addPoint(8);
        platformIntervals.convertPoints();

        platformIntervals = meta.intervalLevels.get(1);
        platformIntervals.y = startY + BARREL_LEVEL_Y;
        // The evaluator is prepared for the barrel level before the platform is created from it.
        platformAngleEvaluator.generatePoints(platformIntervals.y);

        // Barrel
        PlatformType barrelPlatformType = PlatformType.LARGE;
        float barrelPlatformX = MathUtils.random(3.5f, 4.5f);
        PlatformCreationInfo platformInfo = context.getSystems().platformManagementSystem.createPlatform(barrelPlatformX, barrelPlatformType, platformAngleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
        // The barrel is the item the system places on the platform. It is needed as the wire's far
        // end and by the trigger.
        Entity barrel = platformInfo.item;
        platformIntervals.addPoint(0);
        platformIntervals.addPoints(barrelPlatformX, barrelPlatformType);
        platformIntervals.addPoint(8);
        platformIntervals.convertPoints();

        // Wire
        SpatialComponent leverSpatial = Mappers.SPATIAL.get(lever);
        SpatialComponent barrelSpatial = Mappers.SPATIAL.get(barrel);
        // The wire runs from the lever's spatial position to the barrel's and is given the lever
        // entity.
        Entity wire = HangWire.create(leverSpatial.x, leverSpatial.y, barrelSpatial.x, barrelSpatial.y, lever, context);
        engine.addEntity(wire);
        // Register lever trigger
        context.getSystems().leverTriggers.register(lever, new BarrelExplosionLeverTrigger(context, barrel));

        // Blades
        for (int i = 0; i < 4; i++) {
            // Blades are spread across the width at about x = 1, 3, 5 and 7. Each is shifted by up
            // to 0.15 sideways and up to 0.4 upward, and all are created with no track.
            float x = 1 + MathUtils.random(-0.15f, 0.15f) + 2f * i;
            float y = startY + BLADES_LEVEL_Y + MathUtils.random(0.4f);
            Entity blade = CircularBlade.create(x, y, null, context);
            context.getEngine().addEntity(blade);
        }

        // Create a warning near the lever.
        Entity warningSign = DangerSign.lever(context, startY - BARREL_LEVEL_Y);
        engine.addEntity(warningSign);

        // The reported height is BLADES_LEVEL_Y alone, without the random upward offset of up to
        // 0.4.
        meta.generatedHeight = BLADES_LEVEL_Y;
        return meta;
    }

}
