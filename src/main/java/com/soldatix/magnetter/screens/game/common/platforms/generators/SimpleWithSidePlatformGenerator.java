/*
 * Generates a single-level area. An XSMALL platform may sit at each edge, with an 80% chance per
 * side. A centre platform of random size comes next, and one extra wooden platform goes beside it
 * on one side. Points are added to the shared meta strictly left to right as platforms are placed,
 * and convertPoints at the end turns them into free intervals. Special points are added below the
 * edge platforms and under the centre platform. Half of the centre and extra platforms, on
 * average, become spider spots; only one spot is selected.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SimpleWithSidePlatformGenerator implements PlatformGenerator {

    /**
     * The pool from which the centre platform type is drawn.
     */
    private Array<PlatformType> platforms = new Array<PlatformType>();
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    public SimpleWithSidePlatformGenerator() {
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
        platforms.add(PlatformType.LSMALL);
        platforms.add(PlatformType.SMALL);
        platforms.add(PlatformType.MEDIUM);
        platforms.add(PlatformType.LARGE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseHeight, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;

        meta.setY(baseHeight);

        // Left side platform
        boolean leftPlatform = MathUtils.randomBoolean(0.8f);
        if (leftPlatform) {
            // Centred at halfWidth, the platform's left edge sits at 0; the recorded point is its
            // right edge.
            platformManagementSystem.createPlatform(PlatformType.XSMALL.halfWidth, PlatformType.XSMALL, angleEvaluator);
            meta.addPoint(PlatformType.XSMALL.width);
            meta.addSpecialPoint(0.5f, baseHeight - 1f);
        } else {
            // With no edge platform, the free span starts at the wall.
            meta.addPoint(0f);
        }


        // Open area
        PlatformType centerPlatform = platforms.random();
        // The left edge falls between 1 and 7 - width, so the platform stays within [1, 7]. For
        // example, width 2 gives x in [2, 6].
        float centerPlatformX = MathUtils.random(1f, 7f - centerPlatform.width) + centerPlatform.halfWidth;
        PlatformCreationInfo infoCenter = platformManagementSystem.createPlatform(centerPlatformX, centerPlatform, angleEvaluator);
        meta.addPoints(centerPlatformX, centerPlatform);
        meta.addSpecialPointUnderPlatform(centerPlatformX, baseHeight, centerPlatform);
        if (MathUtils.randomBoolean()) {
            meta.addSpiderSpot(infoCenter.platform);
        }

        // Additional platform on one side only
        float centerPlatformLeft = centerPlatformX - centerPlatform.halfWidth;
        float centerPlatformRight = centerPlatformX + centerPlatform.halfWidth;
        PlatformType additionalPlatformType;
        // If the centre platform does not cover all of [3, 5], a side has room for a random wooden
        // type. Otherwise the small wooden type is used.
        if (centerPlatformLeft > 3f || centerPlatformRight < 5f) {
            additionalPlatformType = context.getUtils().generatorUtil.randomWooden();
        } else {
            additionalPlatformType = PlatformType.WOODEN_SMALL;
        }
        float additionalPlatformX;
        // If the centre reaches past 2.5 on the left or past 5.5 on the right, only one side is
        // used. The left side is chosen only when the left edge is at least 2.5; otherwise the
        // right side is chosen, even if both sides are cramped. For example, a centre at [1.2,
        // 4.0] goes right with x = 4 + (7.5 - 4) / 2 = 5.75.
        if (centerPlatformLeft < 2.5f || centerPlatformRight > 5.5f) {
            if (centerPlatformLeft >= 2.5f) {
                // Midpoint between 0.5 and the centre platform's left edge.
                additionalPlatformX = (centerPlatformLeft - 0.5f) / 2f + 0.5f; // Left area
            } else {
                // Midpoint between the centre platform's right edge and 7.5.
                additionalPlatformX = centerPlatformRight + (7.5f - centerPlatformRight) / 2f; // Right area
            }
        } else { // Both side areas are available
            if (MathUtils.randomBoolean()) {
                additionalPlatformX = (centerPlatformLeft - 0.5f) / 2f + 0.5f; // Left area
            } else {
                additionalPlatformX = centerPlatformRight + (7.5f - centerPlatformRight) / 2f; // Right area
            }
        }
        // Passes an extra argument of 1 that the other createPlatform calls here do not pass.
        PlatformCreationInfo infoAdditional = platformManagementSystem.createPlatform(additionalPlatformX, additionalPlatformType, angleEvaluator, 1f);
        meta.addPoints(additionalPlatformX, additionalPlatformType);
        if (MathUtils.randomBoolean()) {
            meta.addSpiderSpot(infoAdditional.platform);
        }

        // Right side platform
        boolean rightPlatform = MathUtils.randomBoolean(0.8f);
        if (rightPlatform) {
            platformManagementSystem.createPlatform(8f - PlatformType.XSMALL.halfWidth, PlatformType.XSMALL, angleEvaluator);
            // The recorded point is the right platform's left edge, 8 - width.
            meta.addPoint(8f - PlatformType.XSMALL.width);
            meta.addSpecialPoint(7.5f, baseHeight - 1f);
        } else {
            meta.addPoint(8f);
        }

        // Runs after all points are in, so intervals are built from the full left-to-right list.
        meta.convertPoints();
        return meta;
    }

}
