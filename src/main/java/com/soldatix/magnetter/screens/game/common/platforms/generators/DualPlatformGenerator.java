/*
 * Places two platforms on one level with a 1.5-unit gap between their facing edges, starting at
 * random from either the left or the right side of the 8-unit width. generatePlatforms sets the
 * level height and picks either generate or generateInverse, which mirror each other. Each places
 * the outer platform with up to one unit of random margin, then the inner platform beside it. Both
 * record a special point under each platform, the outer empty intervals, and start and end points
 * at the two edges of the gap. The meta field is the same object filled and returned on every
 * call.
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

/**
 * Generates two platforms next to each other, starting from a random side.
 */
public class DualPlatformGenerator implements PlatformGenerator {

    /**
     * Types the two platforms are drawn from, independently of each other. The no-argument
     * constructor uses LSMALL, SMALL, MEDIUM and LARGE.
     */
    private Array<PlatformType> platforms = new Array<>();

    private PlatformAreaMeta meta;

    public DualPlatformGenerator(PlatformType... availablePlatforms) {
        meta = new PlatformAreaMeta();
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);

        for (PlatformType type : availablePlatforms) {
            this.platforms.add(type);
        }
    }

    public DualPlatformGenerator() {
        this(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM, PlatformType.LARGE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator platformAngleEvaluator) {
        // There is only one level, so a single height is set.
        meta.setY(startY);

        if (MathUtils.randomBoolean()) {
            generate(context, platformAngleEvaluator);
        } else {
            generateInverse(context, platformAngleEvaluator);
        }

        return meta;
    }

    /**
     * Worked example with halfWidths 1 and 0.5 and a random value of 0.4: the first platform is
     * centred at 1.4 and spans 0.4 to 2.4. That leaves [0, 0.4] empty and makes 2.4 the start
     * point. The second platform is centred at 2.4 + 1.5 + 0.5 = 4.4 and spans 3.9 to 4.9, giving
     * an end point of 3.9 and an empty interval of [4.9, 8].
     */
    private void generate(GameContext context, PlatformAngleEvaluator platformAngleEvaluator) {
        PlatformType firstType = platforms.random();
        float sideMargin = 1;
        float platformPositionRandom = sideMargin * MathUtils.random();
        float coordinate = firstType.halfWidth + platformPositionRandom;
        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;
        createPlatform(platformManagementSystem, coordinate, firstType, platformAngleEvaluator);

        meta.addSpecialPointUnderPlatform(coordinate, platformAngleEvaluator.getY(coordinate), firstType);
        meta.addInterval(0, coordinate - firstType.halfWidth);

        // halfWidth + coordinate is the first platform's right edge, which is the near side of the
        // gap.
        meta.addStartPoint(firstType.halfWidth + coordinate);

        // direction is the width of the gap between the two platforms.
        float direction = 1.5f;
        coordinate += (firstType.halfWidth + direction);
        PlatformType secondType = platforms.random();
        coordinate += secondType.halfWidth;
        createPlatform(platformManagementSystem, coordinate, secondType, platformAngleEvaluator);

        meta.addSpecialPointUnderPlatform(coordinate, platformAngleEvaluator.getY(coordinate), secondType);
        meta.addEndPoint(coordinate - secondType.halfWidth);
        meta.addInterval(coordinate + secondType.halfWidth, 8);
    }

    private void generateInverse(GameContext context, PlatformAngleEvaluator platformAngleEvaluator) {
        PlatformType firstType = platforms.random();
        float sideMargin = 1;
        float platformPositionRandom = sideMargin * MathUtils.random();
        // Mirror of generate: the first platform's right edge sits 0 to 1 unit left of x = 8 and
        // the second platform goes to its left. The start point is therefore the first platform's
        // left edge and the end point the second platform's right edge.
        float coordinate = 8 - firstType.halfWidth - platformPositionRandom;
        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;
        createPlatform(platformManagementSystem, coordinate, firstType, platformAngleEvaluator);

        meta.addSpecialPointUnderPlatform(coordinate, platformAngleEvaluator.getY(coordinate), firstType);
        meta.addInterval(coordinate + firstType.halfWidth, 8);

        meta.addStartPoint(coordinate - firstType.halfWidth);

        float direction = 1.5f;
        coordinate -= (firstType.halfWidth + direction);
        PlatformType secondType = platforms.random();
        coordinate -= secondType.halfWidth;
        createPlatform(platformManagementSystem, coordinate, secondType, platformAngleEvaluator);

        meta.addSpecialPointUnderPlatform(coordinate, platformAngleEvaluator.getY(coordinate), secondType);
        meta.addEndPoint(coordinate + secondType.halfWidth);
        meta.addInterval(0, coordinate - secondType.halfWidth);
    }

    /**
     * Each platform becomes a spider spot with an 80% chance. The firstType parameter is whichever
     * type is being placed.
     */
    private void createPlatform(PlatformManagementSystem platformManagementSystem, float coordinate, PlatformType firstType, PlatformAngleEvaluator platformAngleEvaluator) {
        PlatformCreationInfo platformInfo = platformManagementSystem.createPlatform(coordinate, firstType, platformAngleEvaluator);
        if (MathUtils.randomBoolean(0.8f)) {
            meta.addSpiderSpot(platformInfo.platform);
        }
    }
}
