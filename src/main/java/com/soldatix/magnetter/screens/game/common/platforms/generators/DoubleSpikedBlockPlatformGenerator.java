/*
 * Builds a band 1.75 tall holding two spiked blocks, each on its own sliding track, mirrored
 * across the middle of the 8-wide area. Complexity, chosen once in the constructor, sets a speed
 * factor and whether the blocks may move in phase or start at a random track point.
 * generatePlatforms marks the full width as an interval, then builds the left track and block
 * before the right pair. It finishes with two special points below the reach of the tracks.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.SpikedBlock;

public class DoubleSpikedBlockPlatformGenerator implements PlatformGenerator {
    private static final float HEIGHT = 1.75f;
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    private float velK;
    private boolean allowSamePhase;
    private boolean allowRandomPos;

    public DoubleSpikedBlockPlatformGenerator() {
        // The height is constant, so it is set once instead of on every call.
        meta.generatedHeight = HEIGHT;

        velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
        allowSamePhase = GameUtil.chooseByComplexity(false, false, true);
        allowRandomPos = GameUtil.chooseByComplexity(false, true, true);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator platformAngleEvaluator) {
        meta.setY(y);

        meta.addInterval(0, 8f);

        // Random properties
        float platformWidth = MathUtils.random(2f, 2.5f);
        // The length is 1 to 1.25. centerY uses it before its sign is flipped, so the track centre
        // is always half the positive length above y.
        float trackLength = (1f + MathUtils.random(0.25f));
        float centerY = y + trackLength / 2f;

        // A negative length flips which end of each track is higher, so both tracks can slope
        // either way.
        trackLength = MathUtils.randomBoolean() ? -trackLength : trackLength;
        // A base speed of 1 to 1.5 is scaled by the complexity factor and shared by both tracks.
        float velocity = MathUtils.random(1f, 1.5f) * velK;
        boolean invert = MathUtils.randomBoolean();
        float trackPosX = 0.75f;
        float posX;
        float line1b;

        // Left spiked blocks
        //left
        posX = platformWidth / 2f + trackPosX;
        // Ends sit at (-w/2, L/2) and (w/2, -L/2) from the centre, and line1b keeps -L/2 so the
        // right track reuses the same y.
        Entity track = SlidingTrack.create(posX, centerY, velocity,
                Array.with(
                        new Vector2(-platformWidth / 2f, trackLength / 2f),
                        new Vector2(platformWidth / 2f, (line1b = -trackLength / 2f))), false, gameContext);
        Entity spikedBlock = SpikedBlock.create(posX, centerY, track, gameContext);
        SlidingTrackComponent slidingTrackComponent = Mappers.SLIDING_TRACK.get(track);
        slidingTrackComponent.invert = invert;
        if (allowRandomPos && MathUtils.randomBoolean()) slidingTrackComponent.startLineRate = MathUtils.random();
        gameContext.getEngine().addEntity(track);
        gameContext.getEngine().addEntity(spikedBlock);

        // Right spiked blocks
        //right
        posX = 8f - trackPosX - platformWidth / 2f;
        track = SlidingTrack.create(posX, centerY, velocity,
                Array.with(
                        new Vector2(platformWidth / 2f, trackLength / 2f),
                        new Vector2(-platformWidth / 2f, line1b)), false, gameContext);
        spikedBlock = SpikedBlock.create(posX, centerY, track, gameContext);
        slidingTrackComponent = Mappers.SLIDING_TRACK.get(track);
        // The right block runs opposite to the left one unless same-phase is allowed and a coin
        // flip agrees.
        if (allowSamePhase && MathUtils.randomBoolean()) slidingTrackComponent.invert = invert;
        else slidingTrackComponent.invert = !invert;
        if (allowRandomPos && MathUtils.randomBoolean()) slidingTrackComponent.startLineRate = MathUtils.random();
        gameContext.getEngine().addEntity(track);
        gameContext.getEngine().addEntity(spikedBlock);

        // Add special points
        float maxBoxStepY = centerY - Math.abs(trackLength) - 0.5f;
        // The int 2 widens to float, so these x values fall in 1 to 2 and 6 to 7, under the outer
        // part of each track.
        meta.addSpecialPoint(MathUtils.random(1f, 2), maxBoxStepY);
        meta.addSpecialPoint(MathUtils.random(6f, 7), maxBoxStepY);

        return meta;
    }
}
