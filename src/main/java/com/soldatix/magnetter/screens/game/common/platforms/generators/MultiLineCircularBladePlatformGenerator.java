/*
 * Builds a vertical stack of horizontal sliding tracks, each carrying a circular blade, and
 * reports the height they take up and the empty gaps at the bottom and top of the stack. Each pass
 * of the loop in generatePlatforms places one track centred at x = 4, records a special point 1.5
 * below it, adds the track and its blade to the engine, and then moves up by a random step scaled
 * by distK. The speed and spacing factors are fixed when the generator is built, and the same meta
 * object is filled and returned on every call.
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
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;

public class MultiLineCircularBladePlatformGenerator implements PlatformGenerator {

    private final int levels;
    private PlatformAreaMeta meta;
    private float velK;
    private float distK;

    public MultiLineCircularBladePlatformGenerator(int levels) {
        this.levels = levels;
        this.meta = new PlatformAreaMeta(levels);
        // Both factors come from GameUtil.chooseByComplexity with three choices: velK multiplies
        // track speed by 1, 1.075 or 1.15, and distK multiplies the spacing between levels by 1,
        // 0.85 or 0.7.
        velK = GameUtil.chooseByComplexity(1f, 1.075f, 1.15f);
        distK = GameUtil.chooseByComplexity(1f, 0.85f, 0.7f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator angleEvaluator) {
        float y = startY + 0.25f;
        float width;
        for (int i = 0; i < levels; i++) {
            // This is set before y advances, so after the loop it holds the offset of the last
            // track rather than of the next y. For two levels with a step of 3.2 it ends at 3.45,
            // and the 0.25 added after the loop makes 3.7.
            meta.generatedHeight = y - startY;
            width = MathUtils.random(6.5f, 7f);
            Entity sllidingTrack = SlidingTrack.create(
                    4f, y, MathUtils.random(1.75f, 2.5f) * velK,
                    Array.with(new Vector2(-width / 2f, 0), new Vector2(width / 2f, 0)), false, context);
            meta.addSpecialPoint(MathUtils.random(3f, 5f), y - 1.5f);

            Mappers.SLIDING_TRACK.get(sllidingTrack).randomConnectorPosAndInvert();
            Entity bladeEntity = CircularBlade.create(
                    0, y, sllidingTrack, context);

            context.getEngine().addEntity(sllidingTrack);
            context.getEngine().addEntity(bladeEntity);

            y += MathUtils.random(3f, 3.5f) * distK;
        }
        // Leaves the same 0.25 margin above the top track as the one left below the first.
        meta.generatedHeight += 0.25f;

        PlatformEmptyIntervals interval;
        interval = meta.intervalLevels.get(0);
        interval.y = startY;
        // Only the bottom and top interval levels are filled, and each marks x from 1.4 to 6.6 as
        // empty.
        interval.addInterval(1.4f, 6.6f);
        interval = meta.intervalLevels.get(1);
        interval.y = startY + meta.generatedHeight;
        interval.addInterval(1.4f, 6.6f);

        return meta;
    }
}
