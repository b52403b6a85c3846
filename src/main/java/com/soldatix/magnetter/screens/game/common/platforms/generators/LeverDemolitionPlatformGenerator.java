/*
 * Builds a lever on the floor at startY, wired to a dynamite barrel that sits on one of three
 * LARGE platforms two units above. The lever's x decides which zone it is in, and the barrel is
 * always put on a different platform from the one over that zone. Every platform gets a special
 * point below it, and every platform except the one over the lever becomes a spider spot. After
 * the platforms are placed, lever and barrel are joined by a hang wire and a
 * BarrelExplosionLeverTrigger is registered. checkRequiredProgressItems requires the
 * dynamite-barrel bonus.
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
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.HangWire;
import com.soldatix.magnetter.screens.game.entities.Lever;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/**
 * Creates space for the execution of some action.
 */
public class LeverDemolitionPlatformGenerator implements PlatformGenerator {

    /**
     * Height of the platform level above the lever; it is also the generated height.
     */
    private static final float HEIGHT = 2f;

    private PlatformAreaMeta meta;

    public LeverDemolitionPlatformGenerator() {
        // Two levels: 0 for the lever and 1 for the platforms. A single spider spot is selected,
        // only LONG spiders are allowed, and cogs are turned off.
        meta = new PlatformAreaMeta(2);
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
        meta.spiderSpotsMeta.setAvailableSpiderLength(SpiderLength.LONG);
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
        // The lever can land anywhere from 1.5 to 6.5.
        float leverX = MathUtils.random(1.5f, 6.5f);
        Entity lever = Lever.create(leverX, startY, LeverIcon.EXPLOSION, context);
        engine.addEntity(lever);
        // The lever's extent is placed between the bounds 0 and 8 and converted before level 1 is
        // filled.
        platformIntervals.addPoint(0);
        platformIntervals.addPoints(leverX, 0.5f);
        platformIntervals.addPoint(8);
        platformIntervals.convertPoints();

        platformIntervals = meta.intervalLevels.get(1);
        platformIntervals.y = startY + HEIGHT;
        platformAngleEvaluator.generatePoints(platformIntervals.y);

        // Both indexes use the same leverX thresholds, 2.5 and 5.5, so the barrel index never
        // equals the lever index.
        int barrelIndex = calculateBarrelPlatformIndex(leverX);
        int leverPlatformIndex = calculateLeverPlatformIndex(leverX);

        // Platforms, one of them with a barrel
        PlatformType barrelPlatformType = PlatformType.LARGE;
        Entity barrel = null;
        int numberOfBarrels = 3;
        for (int i = 0; i < numberOfBarrels; i++) {
            PlatformCreationInfo platformInfo;

            // Platform centres are 8/6, 4 and 40/6, about 1.33, 4 and 6.67.
            float barrelPlatformX = (0.5f + i) * 8 / numberOfBarrels;
            // If it is a barrel index
            if (i == barrelIndex) {
                platformInfo = context.getSystems().platformManagementSystem.createPlatform(barrelPlatformX, barrelPlatformType, platformAngleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
                barrel = platformInfo.item;
            } else {
                // Platforms without a barrel use the overload with a 0.15 argument instead of an
                // item type.
                platformInfo = context.getSystems().platformManagementSystem.createPlatform(barrelPlatformX, barrelPlatformType, platformAngleEvaluator, 0.15f);
            }

            // Special point under every platform
            float specialX = MathUtils.random(barrelPlatformX - 0.5f, barrelPlatformX + 0.5f);
            meta.addSpecialPoint(specialX, platformIntervals.y - MathUtils.random(1.0f, 1.15f));

            // Let's ignore a spider spot above the lever
            if (i != leverPlatformIndex) {
                meta.addSpiderSpot(platformInfo.platform);
            }
        }

        // calculateBarrelPlatformIndex only returns 0, 1 or 2, so the loop always assigns barrel;
        // this check guards that rule.
        if (barrel == null) throw new IllegalStateException();

        // Wire
        SpatialComponent leverSpatial = Mappers.SPATIAL.get(lever);
        SpatialComponent barrelSpatial = Mappers.SPATIAL.get(barrel);
        Entity wire = HangWire.create(leverSpatial.x, leverSpatial.y, barrelSpatial.x, barrelSpatial.y, lever, context);
        engine.addEntity(wire);
        // Register lever trigger
        context.getSystems().leverTriggers.register(lever, new BarrelExplosionLeverTrigger(context, barrel));

        // Create a warning near the lever.
        Entity warningSign = DangerSign.lever(context, startY - HEIGHT);
        engine.addEntity(warningSign);

        meta.generatedHeight = HEIGHT;
        return meta;
    }

    /**
     * If the lever is left of 2.5, the barrel goes on platform 1 or 2. If it is right of 5.5, the
     * barrel goes on 0 or 1; otherwise it goes on 0 or 2. For example, a leverX of 3 gives lever
     * index 1 and puts the barrel on platform 0 or 2. MathUtils.random(int, int) includes both
     * bounds.
     */
    private int calculateBarrelPlatformIndex(float leverX) {
        int barrelPlatformIndex;
        if (leverX < 2.5f) {
            barrelPlatformIndex = MathUtils.random(1, 2);
        } else {
            if (leverX > 5.5f) {
                barrelPlatformIndex = MathUtils.random(0, 1);
            } else {
                barrelPlatformIndex = MathUtils.randomBoolean() ? 0 : 2;
            }
        }
        return barrelPlatformIndex;
    }

    /**
     * Maps leverX to the platform above it: below 2.5 gives 0, above 5.5 gives 2, and anything
     * else gives 1. The boundary values 2.5 and 5.5 themselves give 1.
     */
    private int calculateLeverPlatformIndex(float leverX) {
        int leverPlatformIndex;
        if (leverX < 2.5f) {
            leverPlatformIndex = 0;
        } else {
            if (leverX > 5.5f) {
                leverPlatformIndex = 2;
            } else {
                leverPlatformIndex = 1;
            }
        }
        return leverPlatformIndex;
    }

}
