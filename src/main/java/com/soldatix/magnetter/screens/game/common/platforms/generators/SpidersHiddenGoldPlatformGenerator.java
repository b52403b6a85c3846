/*
 * Builds a three-level bonus area with levels at 0, 3.5 and 7 above the base. A single coin flip,
 * "mirrored", sets which side every off-centre element takes. The bottom and top levels come from
 * createLevel: a MEDIUM platform at x=4 plus a LARGE platform at one edge, with the free interval
 * on the opposite side. The middle level has a SMALL centre platform, a wooden medium platform at
 * the opposite edge from the LARGE ones, and a bonus area on the LARGE platforms' side. Forced
 * spider spots are placed on the middle and top centre platforms.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.BonusAreaGeneratorUtil;
import com.soldatix.magnetter.screens.game.common.platforms.BonusAreaParams;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SpidersHiddenGoldPlatformGenerator implements PlatformGenerator {

    private static final float LEVEL_HEIGHT = 3.5f;
    private static final float SECOND_LEVEL_HEIGHT = 3.5f;
    /**
     * 3.5 * 2 = 7; this is also the reported generated height.
     */
    private static final float THIRD_LEVEL_HEIGHT = LEVEL_HEIGHT * 2f;

    private final PlatformAreaMeta meta = new PlatformAreaMeta(3);
    private final BonusAreaParams bonusAreaParams;

    public SpidersHiddenGoldPlatformGenerator() {
        meta.cogGenerationAllowed = false;
        bonusAreaParams = new BonusAreaParams();
        // Gives bonus-area items a 0.15 spec-item chance.
        bonusAreaParams.specItemChance = 0.15f;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseHeight, PlatformAngleEvaluator angleEvaluator) {
        boolean mirrored = MathUtils.randomBoolean();
        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;

        // Bot level.
        PlatformEmptyIntervals leve0 = meta.intervalLevels.get(0);
        leve0.y = baseHeight;

        angleEvaluator.generatePoints(leve0.y);
        createLevel(leve0, platformManagementSystem, angleEvaluator, mirrored, false);


        // Second level.
        PlatformEmptyIntervals leve1 = meta.intervalLevels.get(1);
        leve1.y = baseHeight + SECOND_LEVEL_HEIGHT;

        angleEvaluator.generatePoints(leve1.y);
        PlatformCreationInfo infoCenter = platformManagementSystem.createPlatform(4f, PlatformType.SMALL, angleEvaluator);
        // This spot is forced, so the middle centre platform always gets a spider.
        meta.spiderSpotsMeta.addForcedSpiderSpot(infoCenter.platform);

        PlatformType baitPlatformType = PlatformType.WOODEN_MEDIUM;
        // The outer edge is 0.25 to 0.75 from the wall; when mirrored, x is mirrored about 8 so
        // the platform goes to the right wall.
        float baitPlatformX = MathUtils.random(0.5f - 0.25f, 0.5f + 0.25f) + baitPlatformType.halfWidth;
        if (mirrored) baitPlatformX = 8f - baitPlatformX;
        platformManagementSystem.createPlatform(baitPlatformX, baitPlatformType, angleEvaluator);

        // The x passed is 0.2 when mirrored and 5 otherwise, which puts the area on the same side
        // as the LARGE platforms, at 0.75 above the base; 2.8 and 5.5 are passed as the remaining
        // extents.
        BonusAreaGeneratorUtil.generateBonusAreaLeftBotCoord(context, mirrored ? 0.2f : 5f, baseHeight + 0.75f,
                2.8f, 5.5f, bonusAreaParams);

        // Third level.
        PlatformEmptyIntervals leve2 = meta.intervalLevels.get(2);
        leve2.y = baseHeight + THIRD_LEVEL_HEIGHT;

        angleEvaluator.generatePoints(leve2.y);
        createLevel(leve2, platformManagementSystem, angleEvaluator, mirrored, true);

        meta.generatedHeight = THIRD_LEVEL_HEIGHT;
        return meta;
    }

    /**
     * Places the MEDIUM centre platform and the LARGE edge platform on the level whose points were
     * last generated. The free interval is recorded from the centre platform to the wall on the
     * side opposite the LARGE platform. Only the top level passes true, so only its centre
     * platform gets a forced spider spot.
     */
    private void createLevel(PlatformEmptyIntervals level, PlatformManagementSystem platformManagementSystem, PlatformAngleEvaluator angleEvaluator, boolean mirrored, boolean placeSpiderUnderPlatform) {
        PlatformType gemPlatformType = PlatformType.MEDIUM;
        PlatformCreationInfo gemPlatform = platformManagementSystem.createPlatform(4f, gemPlatformType, angleEvaluator);
        if (placeSpiderUnderPlatform) {
            meta.spiderSpotsMeta.addForcedSpiderSpot(gemPlatform.platform);
        }
        if (mirrored) {
            level.addInterval(4f + gemPlatformType.halfWidth,8f);
        } else {
            level.addInterval(0f, 4f - gemPlatformType.halfWidth);
        }

        // Offset of the LARGE platform's outer edge from the wall.
        float chestPlatformX = MathUtils.random(0.15f, 0.35f);
        PlatformType chestPlatformType = PlatformType.LARGE;
        if (mirrored) {
            chestPlatformX += chestPlatformType.halfWidth;
        } else {
            // Not mirrored: the platform goes to the right, with its right edge at 8 minus the
            // offset.
            chestPlatformX = 8f - chestPlatformX - chestPlatformType.halfWidth;
        }
        platformManagementSystem.createPlatform(chestPlatformX, chestPlatformType, angleEvaluator);
    }

}
