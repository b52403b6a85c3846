/*
 * Builds a lever-operated hazard section 4 units tall across a row 8 units wide. A lever rides a
 * horizontal track centred at x=4, and a hang wire runs from the lever up to two spiked blocks,
 * one on each side of the centre. Each block sits on its own short track, and each block's trigger
 * is registered to the same lever. Each side also gets a pair of small platforms against its wall.
 * generatePlatforms adds every entity to the engine, fills the single meta instance this generator
 * holds, and returns it; createBlock and createPlatforms are called twice each, once per side.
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
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.HangWire;
import com.soldatix.magnetter.screens.game.entities.Lever;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.SpikedBlock;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class LeverDoubleSpikedBlockGenerator implements PlatformGenerator {

    /**
     * Written to meta.generatedHeight both in the constructor and again just before
     * generatePlatforms returns.
     */
    private static final float HEIGHT = 4f;
    /**
     * Vertical offsets from the section's base y: the platform rows sit 2.5 above it and the
     * blocks and the wire's top end 3.5 above it.
     */
    private static final float PLATFORMS_HEIGHT = 2.5f;
    private static final float BLOCKS_HEIGHT = 3.5f;
    private static final float BLOCK_X_OFFSET = 0.75f;

    /**
     * Chosen once per instance from three values by complexity. trackVelK scales the lever track's
     * speed (2 to 2.7), and trackWidthK is the upper bound of the random factor on the track's
     * half-span.
     */
    private final float trackVelK, trackWidthK;

    /**
     * One meta object is kept for the generator's lifetime and returned from every call; only
     * interval level 0 is filled here.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta(2);

    public LeverDoubleSpikedBlockGenerator() {
        this.meta.generatedHeight = HEIGHT;
        this.meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
        this.meta.spiderSpotsMeta.allowEverySpiderLength();
        this.meta.cogGenerationAllowed = false;

        this.trackVelK = GameUtil.chooseByComplexity(1f, 1.15f, 1.35f);
        this.trackWidthK = GameUtil.chooseByComplexity(1f, 1.2f, 1.5f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEval) {
        PlatformEmptyIntervals emptyIntervals = meta.intervalLevels.get(0);

        // Half-span of the lever's travel, random(1, trackWidthK) * 1.5: between 1.5 and 2.25 at
        // the top factor, and exactly 1.5 when trackWidthK is 1.
        float trackWidth = MathUtils.random(1f, trackWidthK) * 1.5f;

        // Sliding track & lever
        Entity track = SlidingTrack.create(4f, y, trackVelK * 2f,
                Array.with(new Vector2(-trackWidth, 0f), new Vector2(trackWidth, 0f)), false, context);
        context.getEngine().addEntity(track);

        // The row stays empty outside the lever's travel; for example, trackWidth 1.8 gives the
        // intervals [0, 2.2] and [5.8, 8].
        emptyIntervals.addInterval(0f, 4f - trackWidth);
        emptyIntervals.addInterval(trackWidth + 4f, 8f);

        Entity lever = Lever.create(4f, y, LeverIcon.ACTIVE, context);
        // The lever is bound to its track before it is added, so it moves along the ±trackWidth
        // path.
        EntityUtils.connectToTrack(lever, track, context);
        context.getEngine().addEntity(lever);

        // Hang wire
        Entity hangWire = HangWire.create(4f, y, 4f, y + BLOCKS_HEIGHT, lever, context);
        // Runs from the lever's start up to (4, y + 3.5) and is joined to the lever so its lower
        // end follows it.
        EntityUtils.joinToEntity(hangWire, lever, context);
        context.getEngine().addEntity(hangWire);

        // Both blocks use the same height; createBlock puts the left one at x=3.25 and the right
        // one at x=4.75.
        createBlock(context, lever, y + BLOCKS_HEIGHT, true);
        createBlock(context, lever, y + BLOCKS_HEIGHT, false);

        // Generate platforms
        float platformsY = y + PLATFORMS_HEIGHT;
        // Both createPlatforms calls pass this evaluator, so the straight points at the platform
        // row must be generated first.
        angleEval.generateStraightPoints(platformsY);
        createPlatforms(context, angleEval, platformsY, true);
        createPlatforms(context, angleEval, platformsY, false);

        // Danger sign
        Entity dangerSign = DangerSign.lever(context, y - 2f);
        // Placed 2 units below the section's base.
        context.getEngine().addEntity(dangerSign);

        meta.generatedHeight = HEIGHT;
        return meta;
    }

    /**
     * Places two LSMALL platforms against one wall. The outer one is flush with the wall, centred
     * halfWidth in from it. The inner one is centred at 3 * halfWidth + 0.2, so a 0.2 gap
     * separates the two. Only the inner platform is recorded as a spider spot.
     */
    private void createPlatforms(GameContext context, PlatformAngleEvaluator evaluator, float platformY, boolean leftSide) {
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;

        final PlatformType smallPlatform = PlatformType.LSMALL;
        final float smallPlatformOffset = smallPlatform.halfWidth;
        final float platformX = leftSide ? smallPlatformOffset : 8f - smallPlatformOffset;
        platformSystem.createPlatform(platformX, smallPlatform, evaluator);

        float platformOffsetX = smallPlatform.halfWidth * 3f + 0.2f;
        float platformXRight = leftSide ? platformOffsetX : 8f - platformOffsetX;
        PlatformCreationInfo platformInfo = platformSystem.createPlatform(platformXRight, smallPlatform, evaluator);
        meta.addSpiderSpot(platformInfo.platform);
    }

    /**
     * Left: the track starts at x=3.25 and runs to offset -2.5 (x=0.75). Right: it starts at 4.75
     * and runs to +2.5 (x=7.25). The trigger's target offset, -triggerOffsetX, equals the track's
     * second point, so it aims the block at the far end of its track.
     */
    private void createBlock(GameContext context, Entity lever, float y, boolean leftSide) {
        float trackX = leftSide ? 3.25f : 4.75f;
        float offsetX = leftSide ? 2.5f : -2.5f;
        Entity trackLeft = SlidingTrack.createWithCustomBehavior(
                trackX, y, Array.with(new Vector2(0f, 0f), new Vector2(-offsetX, 0f)), context);
        context.getEngine().addEntity(trackLeft);
        Entity spikedBlockLeft = SpikedBlock.create(trackX, y, trackLeft, context);
        context.getEngine().addEntity(spikedBlockLeft);

        float triggerOffsetX = leftSide ? 2.5f : -2.5f;
        BlockLeverTrigger blockLeverTriggerLeft = new BlockLeverTrigger(context, trackLeft, -triggerOffsetX, 0);
        context.getSystems().leverTriggers.register(lever, blockLeverTriggerLeft);
    }
}
