/*
 * Builds a lever-operated section 6.3 units tall with a single spiked block, mirrored by one
 * random flag. A lever on a horizontal track sits at x=2 or x=6, and a hang wire joins it to a
 * spiked block at x=4. That block's track rises 2.3 and then turns sideways toward the lever's
 * side, and its trigger is registered to the lever with two targets. Two MEDIUM platforms sit 2.5
 * up against the wall away from the lever, and two SMALL platforms sit 4.75 up against the wall on
 * the lever's side. Every entity is added to the engine, and the meta instance this generator
 * holds is returned.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;
import com.soldatix.magnetter.screens.game.common.lever.triggers.BlockLeverTrigger;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.HangWire;
import com.soldatix.magnetter.screens.game.entities.Lever;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.SpikedBlock;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class LeverVerticalSpikedBlockGenerator implements PlatformGenerator {

    /**
     * Written to meta.generatedHeight only at the end of generatePlatforms. The bottom and top
     * platform rows sit 2.5 and 4.75 above the base; the block starts 3.5 up, and its track rises
     * 2.3 more.
     */
    private static final float HEIGHT = 6.3f;
    private static final float BOT_PLATFORMS_HEIGHT = 2.5f;
    private static final float TOP_PLATFORMS_HEIGHT = 4.75f;
    private static final float BLOCKS_TRACK_HEIGHT = 2.3f;
    private static final float BLOCK_HEIGHT = 3.5f;

    /**
     * One instance is returned from every call; only interval level 0 is used, and it is placed at
     * the section's base y.
     */
    private final PlatformAreaMeta meta = new PlatformAreaMeta(2);

    private final float trackVelK, trackWidthK;

    public LeverVerticalSpikedBlockGenerator() {
        meta.spiderSpotsMeta.allowEverySpiderLength();
        meta.cogGenerationAllowed = false;

        // Fixed per instance by complexity. Here trackWidthK tops out at 1.35, so the lever's
        // half-span runs 1.3 to about 1.755.
        this.trackVelK = GameUtil.chooseByComplexity(1f, 1.15f, 1.35f);
        this.trackWidthK = GameUtil.chooseByComplexity(1f, 1.2f, 1.35f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEval) {
        PlatformEmptyIntervals emptyIntervals = meta.intervalLevels.get(0);
        emptyIntervals.y = y;

        // When true, the lever is placed at x=2, the MEDIUM pair goes against the right wall and
        // the SMALL pair against the left wall; when false, all of these mirror.
        boolean right = MathUtils.randomBoolean();
        final float leverX = right ? 2f : 6f;

        // Sliding track & lever
        float trackWidth = 1.3f * MathUtils.random(1f, trackWidthK);
        Entity track = SlidingTrack.create(leverX, y, trackVelK * 2f,
                Array.with(new Vector2(-trackWidth, 0f), new Vector2(trackWidth, 0f)), false, context);
        context.getEngine().addEntity(track);

        // Only one empty gap is recorded: from the end of the lever's travel nearer the centre to
        // the far side of the middle. For example, lever at 2 with trackWidth 1.5 gives [3.5, 5];
        // lever at 6 gives [3, 4.5].
        if(right) {
            emptyIntervals.addInterval(leverX + trackWidth, 5f);
        } else {
            emptyIntervals.addInterval(3f, leverX - trackWidth);
        }

        Entity lever = Lever.create(leverX, y, LeverIcon.ACTIVE, context);
        EntityUtils.connectToTrack(lever, track, context);
        context.getEngine().addEntity(lever);

        // Hang wire
        Entity hangWire = HangWire.create(leverX, y, 4f, y + BLOCK_HEIGHT, lever, context);
        EntityUtils.joinToEntity(hangWire, lever, context);
        context.getEngine().addEntity(hangWire);

        // Spiked block
        float offsetX = right ? -3.2f : 3.2f;
        final Entity blockSlidingTrack = SlidingTrack.createWithCustomBehavior(4f, y + BLOCK_HEIGHT,
                Array.with(new Vector2(0f, 0f), new Vector2(0f, BLOCKS_TRACK_HEIGHT), new Vector2(offsetX, BLOCKS_TRACK_HEIGHT)), context);
        context.getEngine().addEntity(blockSlidingTrack);
        Entity spikedBlock = SpikedBlock.create(4f, y + BLOCK_HEIGHT, blockSlidingTrack, context);
        context.getEngine().addEntity(spikedBlock);

        // The first target is the track's corner point and the second is its end point, both given
        // relative to the track's start, matching its second and third points.
        BlockLeverTrigger blockLeverTrigger = new BlockLeverTrigger(context, blockSlidingTrack, 0, BLOCKS_TRACK_HEIGHT);
        blockLeverTrigger.setSecondTarget(offsetX, BLOCKS_TRACK_HEIGHT);
        context.getSystems().leverTriggers.register(lever, blockLeverTrigger);

        // Generate platforms
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;
        // The bottom row uses MEDIUM platforms against the wall away from the lever. One is flush
        // with the wall; the other is centred at 3 * halfWidth + 0.1, leaving a 0.1 gap, and only
        // that inner one becomes a spider spot.
        float platformsY = y + BOT_PLATFORMS_HEIGHT;
        angleEval.generateStraightPoints(platformsY);
        PlatformType controlPlatform = PlatformType.MEDIUM;
        float controlPlatformX = right ? 8f - controlPlatform.halfWidth : controlPlatform.halfWidth;
        platformSystem.createPlatform(controlPlatformX, controlPlatform, angleEval);

        float platformOffsetX = controlPlatform.halfWidth * 3f + 0.1f;
        float platformXRight = right ? 8f - platformOffsetX : platformOffsetX;
        PlatformCreationInfo platformInfo = platformSystem.createPlatform(platformXRight, controlPlatform, angleEval);
        meta.addSpiderSpot(platformInfo.platform);

        // The evaluator's straight points are regenerated at the top row before its platforms are
        // created. The same flush-plus-0.1-gap layout uses SMALL platforms on the lever's side,
        // and neither becomes a spider spot.
        platformsY = y + TOP_PLATFORMS_HEIGHT;
        angleEval.generateStraightPoints(platformsY);
        final PlatformType smallPlatform = PlatformType.SMALL;
        final float smallPlatformOffset = smallPlatform.halfWidth;
        final float platformX = right ? smallPlatformOffset : 8f - smallPlatformOffset;
        platformSystem.createPlatform(platformX, smallPlatform, angleEval);

        platformOffsetX = smallPlatform.halfWidth * 3f + 0.1f;
        platformXRight = right ? platformOffsetX : 8f - platformOffsetX;
        platformSystem.createPlatform(platformXRight, smallPlatform, angleEval);

        // Danger sign
        Entity dangerSign = DangerSign.lever(context, y - 2f);
        // Placed 2 units below the section's base.
        context.getEngine().addEntity(dangerSign);

        meta.generatedHeight = HEIGHT;
        return meta;
    }
}
