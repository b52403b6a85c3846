/*
 * Places platforms on three rows spaced levelHeight apart and scatters jittered bonus areas
 * between them. The bottom and top rows hold wall-hugging platforms with a bonus area in the
 * centre. The middle row holds one near-centre platform flanked by bonus areas at x 1.3 and 6.7.
 * For each row, the angle evaluator is prepared before that row's platforms are created. Spider
 * spots come only from the bottom row.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.BonusAreaGeneratorUtil;
import com.soldatix.magnetter.screens.game.common.platforms.BonusAreaParams;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/**
 * Generates 5 platforms on three levels and 4 bonus areas around them.
 */
public class StonePlatformsWithCoinAreasGenerator implements PlatformGenerator {

    /**
     * Pool for the random type pick when the wooden roll fails; it is filled once in the
     * constructor.
     */
    private final Array<PlatformType> availablePlatforms = new Array<PlatformType>();
    private final PlatformAreaMeta meta = new PlatformAreaMeta();
    private final BonusAreaParams bonusAreaParams;
    private final float levelHeight;
    private final float woodenPlatformChance;

    public StonePlatformsWithCoinAreasGenerator() {
        meta.cogGenerationAllowed = false;
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);

        bonusAreaParams = new BonusAreaParams();
        // Shared by every bonus area this generator creates.
        bonusAreaParams.specItemChance = 0.025f;

        // Row spacing, and the chance of a WOODEN_MEDIUM platform, are each one of three
        // complexity-dependent values.
        levelHeight = GameUtil.chooseByComplexity(2.5f, 2.35f, 2.1f);
        woodenPlatformChance = GameUtil.chooseByComplexity(0.3f, 0.2f, 0.07f);

        availablePlatforms.add(PlatformType.SMALL);
        availablePlatforms.add(PlatformType.MEDIUM);
        availablePlatforms.add(PlatformType.LARGE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseY, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem pms = context.getSystems().platformManagementSystem;

        {
            // Must run before createPlatform at this height, which reads the evaluator.
            angleEvaluator.generatePoints(baseY);
            createPlatform(pms, angleEvaluator, PlatformPlace.LEFT, true);
            createPlatform(pms, angleEvaluator, PlatformPlace.RIGHT, true);
            // Sits in the gap between the left and right wall platforms.
            generateBonusArea(context, 4f, baseY);
        }

        {
            float y = baseY + levelHeight;
            angleEvaluator.generatePoints(y);
            createPlatform(pms, angleEvaluator, PlatformPlace.CENTER);
            generateBonusArea(context, 1.3f, y);
            generateBonusArea(context, 6.7f, y);
        }

        {
            float y = baseY + levelHeight + levelHeight;
            angleEvaluator.generatePoints(y);
            createPlatform(pms, angleEvaluator, PlatformPlace.LEFT);
            createPlatform(pms, angleEvaluator, PlatformPlace.RIGHT);
            generateBonusArea(context, 4f, y);
        }

        // Measures from the bottom row to the top row; for example, a levelHeight of 2.35 gives
        // 4.7.
        meta.generatedHeight = levelHeight * 2f;

        return meta;
    }

    private void generateBonusArea(GameContext context, float x, float y) {
        // Jitters the position by -0.1 to 0.1 horizontally and ±0.25 vertically.
        float dX = -0.1f + MathUtils.random(0.2f);
        float dY = MathUtils.random(-0.25f, 0.25f);
        BonusAreaGeneratorUtil.generateBonusArea(context, x + dX, y + dY, 3, 2, bonusAreaParams);
    }

    private void createPlatform(PlatformManagementSystem pms, PlatformAngleEvaluator angleEvaluator, PlatformPlace place) {
        createPlatform(pms, angleEvaluator, place, false);
    }
    /**
     * A woodenPlatformChance roll picks WOODEN_MEDIUM; otherwise the type is drawn from SMALL,
     * MEDIUM and LARGE.
     */
    private void createPlatform(PlatformManagementSystem pms, PlatformAngleEvaluator angleEvaluator, PlatformPlace place, boolean addSpiderSpot) {
        PlatformType type;
        if (MathUtils.randomBoolean(woodenPlatformChance)) {
            type = PlatformType.WOODEN_MEDIUM;
        } else {
            type = availablePlatforms.random();
        }
        // The 0.1 to 0.2 offset sets the wall gap, or the shift from 4 for CENTER. For example,
        // with a halfWidth of 1 and an offset of 0.15, LEFT gives 1.15 and RIGHT gives 8 - 1.15 =
        // 6.85.
        float x = MathUtils.random(0.1f, 0.2f);
        if (place == PlatformPlace.CENTER) {
            x = 4f + MathUtils.randomSign() * x;
        } else {
            x = type.halfWidth + x;
            if (place != PlatformPlace.LEFT) x = 8f - x;
        }
        PlatformCreationInfo info = pms.createPlatform(x, type, angleEvaluator);
        // Only the bottom-row calls pass true, so only those platforms become spider spots.
        if (addSpiderSpot) meta.addSpiderSpot(info.platform);
    }

    private enum PlatformPlace {
        LEFT, CENTER, RIGHT
    }
}
