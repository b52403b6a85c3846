/*
 * Builds an 8-unit-wide area with a cannon on a small platform near the centre and, on each side,
 * a wooden platform placed with 75% chance. Interval points are recorded from left to right (left
 * platform edge or 0, then 3, then 5, then right platform edge or 8) and converted once all are
 * added. The cannon fires to the left or right at random. One bonus point is placed on the side it
 * aims at, plus a second point above the centre half the time. The metadata is a reused field.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.StaticCannon;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class CenteredCannonPlatformGenerator implements PlatformGenerator {

    private static final float itemChanceOnPlatform = 0.4f;
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        final PlatformManagementSystem platformManager = ctx.getSystems().platformManagementSystem;

        // Generate initial markers
        meta.setY(y);

        final PlatformType platformType = PlatformType.WOODEN_SMALL;

        {
            // Left platform
            if (MathUtils.randomBoolean(0.75f)) {
                float additionalOffset = MathUtils.random(0.5f);
                platformManager.createPlatform(0f + platformType.halfWidth + additionalOffset,
                        platformType, angleEvaluator, itemChanceOnPlatform);
                // The inner edge of the left platform; when it is skipped, 0 stands in so the
                // interval reaches the wall.
                meta.addPoint(0f + platformType.halfWidth * 2 + additionalOffset);
            } else {
                meta.addPoint(0f);
            }
        }

        boolean isActiveOnLeft;
        {
            // Left cannon
            meta.addPoint(3); // no intervals here

            isActiveOnLeft = MathUtils.randomBoolean();
            // Centre between 3.75 and 4.25, inside the 3..5 span kept free of intervals.
            float cannonPosition = 3.75f + MathUtils.random(0.5f);
            float cannonAngle = 10f + MathUtils.random(30f);
            // The angle rolls 10°..40°; aiming left mirrors it to 140°..170°.
            cannonAngle = isActiveOnLeft ? 180f - cannonAngle : cannonAngle;
            // Small platform to support that silly cannon
            Entity platform = platformManager.createPlatform(cannonPosition, // Always center
                    PlatformType.SMALL, angleEvaluator, PlatformManagementSystem.PlatformItemType.CUSTOM).platform;
            meta.addSpiderSpot(platform);
            // Create a cannon itself
            Entity cannon = StaticCannon.create(cannonPosition, y + 0.5f, cannonAngle, 1f, true, ctx);
            EntityUtils.addCannonToPlatformItems(cannon, platform);
            ctx.getEngine().addEntity(cannon);
        }

        meta.addPoint(5f);

        {
            // Right platform
            if (MathUtils.randomBoolean(0.75f)) {
                float additionalOffset = MathUtils.random(0.5f);
                platformManager.createPlatform(8f - platformType.halfWidth - additionalOffset,
                        platformType, angleEvaluator, itemChanceOnPlatform);
                // Mirror of the left platform; when it is skipped, 8 marks the right wall instead.
                meta.addPoint(8f - platformType.halfWidth * 2 - additionalOffset);
            } else {
                meta.addPoint(8f);
            }
        }

        // Converting intervals.
        meta.convertPoints();

        // Mark a special point on the side the cannon aims at.
        float specialPointX;
        if (isActiveOnLeft) {
            // A left-aiming cannon gets its point 0.5..1.5 from the left wall; a right-aiming one
            // gets it at 6.5..7.5.
            specialPointX = MathUtils.random(0.5f, 1.5f);
        } else {
            specialPointX = MathUtils.random(6.5f, 7.5f);
        }
        meta.addSpecialPoint(specialPointX, y + 1.6f);

        if (MathUtils.randomBoolean()) {
            // An optional second point at the area's centre x, a little above the cannon.
            meta.addSpecialPoint(4f, y + 1.8f);
        }

        return meta;
    }

}
