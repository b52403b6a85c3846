/*
 * Fills a single level at y with a random stone platform and a random wooden platform. The wooden
 * platform goes in the space beside the stone one: to the right when the space on the left is
 * under 2, otherwise to the left. Interval and point entries describe the open floor of the side
 * that gets no wooden platform. The wooden platform's points are then converted last.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class WoodenAndStonePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    public WoodenAndStonePlatformGenerator() {
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem pms = context.getSystems().platformManagementSystem;
        // Sets the level's height before any interval or point is added.
        meta.setY(y);

        PlatformCreationInfo info;

        PlatformType stonePlatform = context.getUtils().generatorUtil.randomStone();
        // The centre lies between halfWidth and 8 - halfWidth, so the whole stone platform fits
        // inside the 0 to 8 span.
        float stonePlatformLeft = MathUtils.random(0f, 8f - stonePlatform.width) + stonePlatform.halfWidth;
        // Create stone platform
        info = pms.createPlatform(stonePlatformLeft, stonePlatform, angleEvaluator, 0.2f);
        meta.addSpecialPointUnderPlatform(stonePlatformLeft, angleEvaluator.getY(stonePlatformLeft), stonePlatform);
        // The stone platform becomes a spider spot 75% of the time, and the wooden one 25% of the
        // time.
        if (MathUtils.randomBoolean(0.75f)) {
            meta.addSpiderSpot(info.platform);
        }

        // Determine free space for next wooden platform - left and right to the stone platform
        float platformsGap;
        float leftStart = 0f;
        float rightEnd = 8f;
        // Equal to the stone platform's left edge, which is the free width on its left.
        platformsGap = stonePlatformLeft - stonePlatform.halfWidth;
        // For example, a centre of 1.5 with a half width of 1 gives a gap of 0.5. The narrow left
        // strip [0, 0.5] becomes an interval, and the wooden platform must fit within [2.5, 8].
        if (platformsGap < 2f) {
            meta.addInterval(0f, platformsGap);
            meta.addPoint(stonePlatformLeft + stonePlatform.halfWidth);
            meta.addPoint(8f);

            leftStart = stonePlatformLeft + stonePlatform.halfWidth;
        } else {
            // The right side of the stone platform stays open, and the wooden platform is limited
            // to [0, left edge].
            meta.addInterval(stonePlatformLeft + stonePlatform.halfWidth, 8f);
            meta.addPoint(platformsGap);
            meta.addPoint(0f);

            rightEnd = platformsGap;
        }

        // Create wooden platform
        PlatformType woodenPlatform = context.getUtils().generatorUtil.randomWooden();
        // Choosing the centre within the allowed range, inset by half the wooden width, keeps the
        // platform inside that range.
        float woodenPlatformLeft = MathUtils.random(leftStart + woodenPlatform.halfWidth, rightEnd - woodenPlatform.halfWidth);
        info = pms.createPlatform(woodenPlatformLeft, woodenPlatform, angleEvaluator, 0.4f);
        // Adds the wooden platform's edges to the points collected above, before they are
        // converted.
        meta.addPoints(woodenPlatformLeft, woodenPlatform);
        meta.convertPoints();

        if (MathUtils.randomBoolean(0.25f)) {
            meta.addSpiderSpot(info.platform);
        }

        return meta;
    }
}
