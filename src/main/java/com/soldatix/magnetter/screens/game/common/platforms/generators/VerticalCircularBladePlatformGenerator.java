/*
 * Builds two levels generatedHeight apart, each holding a LARGE platform near one wall with a
 * SMALL or LSMALL platform beside it toward the centre. The levels use opposite walls because posB
 * is 8 - posA. A blade rides a near-vertical track in the middle between the levels. Open-floor
 * intervals, special points and a danger arrow all follow the same flip choice. Only level 1
 * platforms can become spider spots.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class VerticalCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta(2);

    /**
     * Scales the blade track's length, which also sets the gap between the levels.
     */
    private float trackHeightK;
    /**
     * Multiplies the blade track speed.
     */
    private float velK;

    public VerticalCircularBladePlatformGenerator() {
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
        meta.cogGenerationAllowed = false;

        trackHeightK = GameUtil.chooseByComplexity(1f, 0.9f, 0.75f);
        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEvaluator) {
        // Ranges from 5 to 6 before scaling; for example, 5.5 × 0.9 = 4.95, which gives a
        // generatedHeight of 6.95.
        float h = (5f + MathUtils.random(1f)) * trackHeightK;

        meta.generatedHeight = h + 2f;

        PlatformManagementSystem pms = context.getSystems().platformManagementSystem;

        // Randomize first iteration platform types
        PlatformType typeA = MathUtils.randomBoolean() ? PlatformType.SMALL : PlatformType.LSMALL;
        PlatformType typeB = MathUtils.randomBoolean() ? PlatformType.SMALL : PlatformType.LSMALL;

        // With no flip, level 1's LARGE platform is at 1.75 and level 2's is at 6.25; the flip
        // swaps them.
        float posA = 1.75f;
        boolean flip = MathUtils.randomBoolean();
        if (flip) {
            // Flip AB
            posA = 6.25f;
        }
        float posB = 8f - posA;

        // The centre-to-centre distance is the LARGE half width plus the small half width plus a
        // 0.2 to 0.3 gap.
        float offsetA = PlatformType.LARGE.halfWidth + typeA.halfWidth + MathUtils.random(0.2f, 0.3f);
        float offsetB = PlatformType.LARGE.halfWidth + typeB.halfWidth + MathUtils.random(0.2f, 0.3f);

        // Place platforms A and B next to the large ones, towards the center
        float smallPosA;
        float smallPosB;
        // When flipped, platform A's LARGE sits on the right, so its small neighbour goes to the
        // left (toward the centre), and B does the reverse.
        if (flip) {
            smallPosA = posA - offsetA;
            smallPosB = posB + offsetB;
        } else {
            smallPosA = posA + offsetA;
            smallPosB = posB - offsetB;
        }

        // Level 1
        angleEvaluator.generatePoints(y);

        // Each level 1 platform has its own 50% chance of becoming a spider spot.
        PlatformCreationInfo info = pms.createPlatform(posA, PlatformType.LARGE, angleEvaluator, 0.2f);
        if (MathUtils.randomBoolean(0.5f)) {
            meta.addSpiderSpot(info.platform);
        }

        info = pms.createPlatform(smallPosA, typeA, angleEvaluator);
        if (MathUtils.randomBoolean(0.5f)) {
            meta.addSpiderSpot(info.platform);
        }

        // Level 2
        angleEvaluator.generatePoints(y + meta.generatedHeight);

        pms.createPlatform(posB, PlatformType.LARGE, angleEvaluator, 0.2f);
        pms.createPlatform(smallPosB, typeB, angleEvaluator, 0.2f);

        // Setup ground intervals
        meta.setY(0, y);
        meta.setY(1, y + meta.generatedHeight);
        // Each level's open floor runs from the small platform's inner edge to the wall on the far
        // side.
        if (flip) {
            meta.addInterval(0, 0f, smallPosA - typeA.halfWidth);
            meta.addInterval(1, smallPosB + typeB.halfWidth, 8f);
        } else {
            meta.addInterval(0, smallPosA + typeA.halfWidth, 8f);
            meta.addInterval(1, 0f, smallPosB - typeB.halfWidth);
        }

        // Add blade tracks & blades
        float bladeTrackVel = MathUtils.random(2f, 2.5f) * velK;
        float trackDX = MathUtils.random(-0.5f, 0.5f);
        // The track starts at y + 1 near x = 4 and runs from (trackDX, 0) to (-trackDX, h),
        // leaning by up to one unit over its height.
        Entity bladeTrack = SlidingTrack.create(MathUtils.random(3.75f, 4.25f), y + 1f, bladeTrackVel, Array.with(
                new Vector2(trackDX, 0f), new Vector2(-trackDX, h)
        ), false, context);
        Entity blade = CircularBlade.create(4f, y, bladeTrack, context);
        context.getEngine().addEntity(bladeTrack);
        context.getEngine().addEntity(blade);

        // Special point stuff
        float specStart = MathUtils.random(0.75f, 1.25f);
        float specEnd = MathUtils.random(6.75f, 7.25f);
        meta.addSpecialPoint(flip ? specEnd : specStart, y + 2f + MathUtils.random(0.5f));
        meta.addSpecialPoint(flip ? specStart : specEnd, y + meta.generatedHeight - 2f - MathUtils.random(0.5f));

        // Uses a left arrow when flipped and a right arrow otherwise, placed at the base height y.
        Entity dangerTip = flip ? DangerSign.leftArrow(context, y) : DangerSign.rightArrow(context, y);
        context.getEngine().addEntity(dangerTip);

        return meta;
    }
}
