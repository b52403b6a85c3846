/*
 * Builds two stacked stone levels, each with two platforms pushed against one wall and a fixed
 * circular blade near the opposite wall. One random boolean gives the levels opposite sides, so
 * the layout zigzags. createLevel and evalPlatformType share the mediumPlatformGenerated flag. The
 * flag is reset per level, so every level holds at least one MEDIUM platform: the second platform
 * is forced to MEDIUM unless the first already was. Only the lower level adds spider spots.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/**
 * Generates 2 parallel platform levels. Both levels have a circular blade trap.
 */
public class StoneCircularBladeZigZagGenerator implements PlatformGenerator {

    /**
     * Level 0 is the lower row at baseY, and level 1 is the upper row at baseY + height.
     */
    private final PlatformAreaMeta meta = new PlatformAreaMeta(2);
    private final float mediumPlatformChance;
    private final float heightBonus;
    /**
     * Per-level state written by evalPlatformType and reset at the start of every createLevel
     * call.
     */
    private boolean mediumPlatformGenerated;

    public StoneCircularBladeZigZagGenerator() {
        meta.cogGenerationAllowed = false;
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);

        // Chance that a freely chosen platform is MEDIUM rather than LARGE; the height bonus also
        // comes from three complexity settings.
        mediumPlatformChance = GameUtil.chooseByComplexity(0.9f, 0.6f, 0.3f);
        heightBonus = GameUtil.chooseByComplexity(1f, 0.6f, 0f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseY, PlatformAngleEvaluator angleEvaluator) {
        // For example, heightBonus 0.6 plus a random 0.2 gives 3.25 + 0.6 + 0.2 = 4.05 between the
        // levels.
        float height = 3.25f + heightBonus + MathUtils.random(0.5f);

        PlatformEmptyIntervals lowerIntervals = meta.intervalLevels.get(0);
        lowerIntervals.y = baseY;
        PlatformEmptyIntervals upperIntervals = meta.intervalLevels.get(1);
        upperIntervals.y = baseY + height;

        // The lower level always allows spider spots and the upper never does; only the side of
        // the platforms swaps between branches.
        if (MathUtils.randomBoolean()) {
            createLevel(context, lowerIntervals, angleEvaluator, true, true);
            createLevel(context, upperIntervals, angleEvaluator, false, false);
        } else {
            createLevel(context, lowerIntervals, angleEvaluator, false, true);
            createLevel(context, upperIntervals, angleEvaluator, true, false);
        }

        // Adds 0.5 above the upper level to the area's total height.
        meta.generatedHeight = height + 0.5f;

        return meta;
    }

    /**
     * Side platforms and trap positions are mirrored (left-right or right-left).
     */
    private void createLevel(GameContext context, PlatformEmptyIntervals intervals,
                             PlatformAngleEvaluator angleEvaluator, boolean reversed, boolean allowSpider) {
        // Without this reset, a MEDIUM made on the lower level would stop the upper level from
        // forcing one.
        mediumPlatformGenerated = false;

        PlatformManagementSystem pms = context.getSystems().platformManagementSystem;
        PlatformCreationInfo info;

        PlatformType firstType = evalPlatformType(false);

        // Generate first platform, next to the wall
        angleEvaluator.generatePoints(intervals.y);
        // Gives the platform centre at halfWidth plus a 0.1 to 0.2 gap from the left wall;
        // reversed mirrors it to 8 minus that, against the right wall.
        float platformFirstSize = firstType.halfWidth + 0.1f + MathUtils.random(0.1f);
        if (reversed) {
            platformFirstSize = 8f - platformFirstSize;
        }
        info = pms.createPlatform(platformFirstSize, firstType, angleEvaluator, 0.7f);
        if (allowSpider) meta.spiderSpotsMeta.addSpiderSpot(info.platform);

        PlatformType secondType = evalPlatformType(true);
        // Although it is used horizontally, this is the second platform's half width plus a 0.1
        // gap.
        float platformSecondYOffset = secondType.halfWidth + 0.1f;
        float platformSecondX;
        if (reversed) {
            // Places the second platform's centre so that its edge lies 0.1 past the first
            // platform's inner edge, toward the middle of the span.
            platformSecondX = platformFirstSize - firstType.halfWidth - platformSecondYOffset;
        } else {
            platformSecondX = platformFirstSize + firstType.halfWidth + platformSecondYOffset;
        }
        // Generate second platform, next to the first one
        info = pms.createPlatform(platformSecondX, secondType, angleEvaluator, 0.7f);
        if (allowSpider) meta.spiderSpotsMeta.addSpiderSpot(info.platform);

        // Uses the second platform's inner edge with ±0.2 jitter, then sets the point one unit
        // below the evaluator's surface height there.
        float specialX = platformSecondX + secondType.halfWidth * (reversed ? -1 : 1) + MathUtils.random(-0.2f, 0.2f);
        meta.addSpecialPoint(specialX, angleEvaluator.getY(specialX) - 1f);

        // Generate circular blade trap
        float trapX = 0.65000004f + MathUtils.random(0.1f);
        if (!reversed) trapX = 8f - trapX;
        Entity trap = CircularBlade.create(trapX, intervals.y, null, context);
        context.getEngine().addEntity(trap);

        if (reversed) {
            // Marks the open floor between a 0.55 clearance around the trap and the inner edge of
            // the second platform.
            intervals.addInterval(trapX + 0.55f, platformSecondX - secondType.halfWidth);
        } else {
            intervals.addInterval(platformSecondX + secondType.halfWidth, trapX - 0.55f);
        }
    }

    /**
     * With preferMedium and no MEDIUM yet, returns MEDIUM without setting the flag; this is
     * harmless because it is the level's last call. Otherwise it picks randomly and records any
     * MEDIUM.
     */
    private PlatformType evalPlatformType(boolean preferMedium) {
        if (preferMedium && !mediumPlatformGenerated) {
            return PlatformType.MEDIUM;
        }

        PlatformType result;
        if (MathUtils.randomBoolean(mediumPlatformChance)) {
            result = PlatformType.MEDIUM;
        } else {
            result = PlatformType.LARGE;
        }

        if (!mediumPlatformGenerated && result == PlatformType.MEDIUM) {
            mediumPlatformGenerated = true;
        }
        return result;
    }

}
