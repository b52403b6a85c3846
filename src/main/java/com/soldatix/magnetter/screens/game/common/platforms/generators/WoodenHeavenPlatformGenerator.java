/*
 * Builds a stack of wooden-platform rows, one per level of the area meta, spaced 2.4 units apart
 * upward from genY. Each row places one to three random wooden platforms across an 8-unit-wide
 * area and records the gaps between them as empty intervals. Platforms on the first row may also
 * become spider spots. Every call returns the same meta object.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;

public class WoodenHeavenPlatformGenerator implements PlatformGenerator{

    private static final float STEP = 2.4f;
    private PlatformAreaMeta meta;
    private static final float PLATFORM_PADDING = 0.1f;
    private static final float ITEM_CHANCE = 0.35f;

    public WoodenHeavenPlatformGenerator(int size){
        // Sizes below 1 are rejected because the meta needs at least one level, and size is the
        // number of rows built per call.
        if (size < 1) throw new IllegalStateException("Size must be greater than 1. Got: " + size);

        meta = new PlatformAreaMeta(size);
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float genY, PlatformAngleEvaluator platformAngleEvaluator) {
        for (int i = 0; i < meta.intervalLevels.size; i++) {
            boolean isFirstLevel = i == 0;

            // The angle evaluator is regenerated at each row's height before that row's platforms
            // are created.
            platformAngleEvaluator.generatePoints(genY);

            PlatformEmptyIntervals platformEmptyIntervals = meta.intervalLevels.get(i);
            platformEmptyIntervals.y = genY;
            // The 0 here and the 8 after the loop bound the row, so sorting and pairing the points
            // gives the gaps: 0, 2.9, 5.1, 8 gives 0–2.9 and 5.1–8.
            platformEmptyIntervals.addPoint(0);

            int platformCount = MathUtils.random(1, 3);
            float platformAreaWidth = 8;
            for (int j = 0; j < platformCount; j++) {
                PlatformType platformType = context.getUtils().generatorUtil.randomWooden();
                // Each platform is placed randomly within its own equal slice of the area width
                float x = j * platformAreaWidth / platformCount + platformType.halfWidth + PLATFORM_PADDING;
                // Example: with 2 platforms of halfWidth 1, the second slice is 4–8, so x is drawn
                // from 5.1 to 6.9.
                x = MathUtils.random(x, (j + 1) * platformAreaWidth / platformCount - platformType.halfWidth - PLATFORM_PADDING);
                PlatformCreationInfo platInfo = context.getSystems().platformManagementSystem.createPlatform(x, platformType, platformAngleEvaluator, ITEM_CHANCE);
                platformEmptyIntervals.addPoints(x, platformType);

                if (isFirstLevel) {
                    boolean spiderSpawn = MathUtils.randomBoolean(0.5f);
                    if (spiderSpawn) {
                        meta.addSpiderSpot(platInfo.platform);
                    }
                }
            }
            platformEmptyIntervals.addPoint(8);

            // Gaps narrower than 1.15 are dropped when the points become intervals.
            platformEmptyIntervals.convertPoints();

            genY += STEP;
        }

        // Height runs from the first row to the last: 3 levels give 2 × 2.4 = 4.8.
        meta.generatedHeight = (meta.intervalLevels.size-1) * STEP;
        return meta;
    }
}
