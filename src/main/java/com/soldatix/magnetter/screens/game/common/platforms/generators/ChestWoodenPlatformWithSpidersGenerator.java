/*
 * Builds a two-level band: a chest on a wooden platform near the centre, and 2.5 higher two medium
 * wooden platforms that are both forced spider spots, limited to short spiders. Each level records
 * the empty space outside its platforms. A special point goes on the side away from the chest. The
 * single meta built in the constructor is returned from every call.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class ChestWoodenPlatformWithSpidersGenerator implements PlatformGenerator {
    private static final float HEIGHT = 2.5f;

    private PlatformAreaMeta meta;

    public ChestWoodenPlatformWithSpidersGenerator() {
        meta = new PlatformAreaMeta(2);

        meta.spiderSpotsMeta.setAvailableSpiderLength(SpiderLength.SHORT);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float levelY, PlatformAngleEvaluator angleEvaluator) {
        PlatformEmptyIntervals region1 = meta.intervalLevels.get(0);
        region1.y = levelY;

        final PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;
        PlatformType platformType1;
        platformType1 = ctx.getUtils().generatorUtil.randomWooden();
        float platformX = MathUtils.random(3.75f, 4.25f);
        PlatformCreationInfo platformCreationInfo = pms.createPlatform(platformX, platformType1, angleEvaluator, GameUtil.evalChestType(ctx));

        // Empty space on both sides of the chest platform, from each wall to the nearer platform
        // edge.
        region1.addInterval(0f, platformX - platformType1.halfWidth);
        region1.addInterval(platformX + platformType1.halfWidth, 8f);

        // The special point goes on the side away from the platform: x 4.1 puts it at 1–2.5, x 3.9
        // at 5.5–7, within 0.25 of levelY.
        float specialX = platformX > 4f ?
                MathUtils.random(1f, 2.5f) : MathUtils.random(5.5f, 7f);
        meta.addSpecialPoint(specialX, MathUtils.random(levelY - 0.25f, levelY + 0.25f));

        if (MathUtils.randomBoolean(0.25f)) {
            meta.addSpiderSpot(platformCreationInfo.platform);
        }

        // Platforms for the Spider
        PlatformEmptyIntervals region2 = meta.intervalLevels.get(1);
        region2.y = levelY + HEIGHT;
        // Straight angle points are set for the upper level before both spider platforms are
        // created with the evaluator.
        angleEvaluator.generateStraightPoints(region2.y);
        float x;
        // Each offset is drawn separately, so the pair is centred on 4 only by chance, e.g.
        // offsets 1.1 and 1.3 put the platforms at 2.9 and 5.3; only the space outside the pair is
        // recorded as empty.
        x = 4f - getSpiderPlatformOffset();
        createSpiderPlatform(x, pms, angleEvaluator);
        region2.addInterval(0f, x - PlatformType.WOODEN_MEDIUM.halfWidth);
        x = 4f + getSpiderPlatformOffset();
        createSpiderPlatform(x, pms, angleEvaluator);
        region2.addInterval(x + PlatformType.WOODEN_MEDIUM.halfWidth, 8f);

        meta.generatedHeight = HEIGHT;

        return meta;
    }

    private float getSpiderPlatformOffset() {
        return MathUtils.random(1.1f, 1.3f);
    }

    private void createSpiderPlatform(float x, PlatformManagementSystem pms, PlatformAngleEvaluator angleEvaluator) {
        PlatformCreationInfo platformCreationInfo = pms.createPlatform(x, PlatformType.WOODEN_MEDIUM, angleEvaluator, 0.15f);
        meta.spiderSpotsMeta.addForcedSpiderSpot(platformCreationInfo.platform);
    }
}
