/*
 * Builds a vertical run of two or three cog levels on alternating sides, above a danger sign and a
 * first row of platforms. generatePlatforms places the sign, lays the first row with spider spots,
 * then calls createLevel once per level. Each level adds a medium cog at one wall and a platform
 * row 1.5 above it. createPlatforms fills three slots per row, and createPlatform primes the angle
 * evaluator before each platform is made.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CogType;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.entities.Cog;
import com.soldatix.magnetter.screens.game.entities.DangerSign;

public class CogLinesPlatformGenerator implements PlatformGenerator {

    /**
     * The one instance is filled again and returned by every generatePlatforms call.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    public CogLinesPlatformGenerator() {
        this.meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator angleEvaluator) {
        meta.setY(y);

        int levelCount = MathUtils.randomBoolean() ? 2 : 3;
        // Two levels give 2.5 + 4.5 = 7 of height, three give 5 + 4.5 = 9.5.
        meta.generatedHeight = (levelCount - 1) * 2.5f + 4.5f;

        boolean right = MathUtils.randomBoolean();
        // Danger sign
        if (right) gameContext.getEngine().addEntity(DangerSign.rightCog(gameContext, y - 0.5f));
        else gameContext.getEngine().addEntity(DangerSign.leftCog(gameContext, y - 0.5f));

        // The first row sits 2 above y, and levels start 1 higher, 2.5 apart: for y = 0 and three
        // levels, cogs are at 3, 5.5 and 8.
        float curY = y + 2f;
        createPlatforms(true, right, curY, 0f, angleEvaluator, gameContext);

        curY += 1f;
        for (int i = 0; i < levelCount; i++) {
            // The assignment flips the side before each level, so the first level's cog is
            // opposite the first row's side, and later levels keep alternating.
            createLevel(right = !right, curY, angleEvaluator, gameContext);
            curY += 2.5f;
        }

        return meta;
    }

    private void createLevel(boolean right, float y, PlatformAngleEvaluator angleEvaluator, GameContext gameContext) {
        // A right-flagged cog goes at x 0 and a left one at x 8, and the same flag picks the slot
        // layout of the row above it.
        gameContext.getEngine().addEntity(Cog.create(right ? 0f : 8f, y, CogType.MEDIUM, right, gameContext));
        createPlatforms(false, right, y + 1.5f, 0.15f, angleEvaluator, gameContext);
    }

    private void createPlatforms(boolean addSpiderSpot, boolean right, float y, float specialChance, PlatformAngleEvaluator angleEvaluator, GameContext gameContext) {
        // The inner small platform sits at 2.25 or 5.75, the medium at 4 and the outer small at
        // 0.75 or 7.25, so right and left rows mirror around 4.
        createPlatform(addSpiderSpot, PlatformType.SMALL, right ? 2.25f : 5.75f, y, angleEvaluator, gameContext);
        createPlatform(addSpiderSpot, PlatformType.MEDIUM, 4f, y, angleEvaluator, gameContext);

        // The first row passes a chance of 0 and so always gets its outer platform. Level rows
        // swap it for a special point at the same x 15% of the time.
        if (MathUtils.randomBoolean(specialChance)) {
            meta.addSpecialPoint(!right ? 7.25f : 0.75f, y);
        } else {
            createPlatform(false, PlatformType.SMALL, right ? 0.75f : 7.25f, y, angleEvaluator, gameContext);
        }
    }

    private void createPlatform(boolean addSpiderSpot, PlatformType platformType, float x, float y, PlatformAngleEvaluator angleEvaluator, GameContext gameContext) {
        // Each creation gets the row's y through generateStraightPoints just before the platform
        // manager receives the evaluator.
        angleEvaluator.generateStraightPoints(y);
        Entity platform = gameContext.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.1f).platform;
        // Only the first row passes true, and even there the outer platform is passed false, so at
        // most two spider spots are added per call.
        if (addSpiderSpot) {
            meta.addSpiderSpot(platform);
        }
    }

}
