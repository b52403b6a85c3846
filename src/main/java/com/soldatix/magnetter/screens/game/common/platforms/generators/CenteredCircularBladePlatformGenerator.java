/*
 * Builds one band with a circular blade riding a short tilted sliding track at x 4, plus a 50%
 * chance on each side of an extra-small platform against that edge. The result goes into one
 * PlatformAreaMeta created in the constructor and returned on every call. The left and right
 * branches each add exactly one point, so each call records two points, left before right, before
 * convertPoints runs.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class CenteredCircularBladePlatformGenerator implements PlatformGenerator {
    private PlatformAreaMeta meta;

    /**
     * Track speed multiplier, fixed at construction from GameUtil.chooseByComplexity with the
     * candidates 1, 1.1 and 1.15.
     */
    private float velK;

    public CenteredCircularBladePlatformGenerator() {
        meta = new PlatformAreaMeta();

        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.15f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float levelY, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;


        meta.setY(levelY);

        PlatformType platformType = PlatformType.XSMALL;

        // A centre x of halfWidth puts the platform's left edge at 0, so the recorded point is its
        // right edge; with no platform the point is 0.
        if (MathUtils.randomBoolean(0.5f)) {
            pms.createPlatform(platformType.halfWidth, platformType, angleEvaluator);
            meta.addPoint(platformType.width);
            meta.addSpecialPoint(MathUtils.random(0.4f, 0.6f), levelY-1.2f);
            meta.addSpecialPoint(MathUtils.random(0.4f, 0.6f), levelY+1.2f);
        } else {
            meta.addPoint(0);
        }

        float width = MathUtils.random(3.5f, 5.5f);
        // MathUtils.random() is in [0, 1), so maxY lies in (-0.5, 0.5]; the track ends mirror each
        // other, e.g. width 4 and maxY 0.3 run from (-2, 0.3) to (2, -0.3) around x 4.
        float maxY = 0.5f - MathUtils.random();
        Entity slidingTrack = SlidingTrack.create(4f, levelY, MathUtils.random(2f, 2.5f) * velK,
                Array.with(new Vector2(-width / 2, maxY), new Vector2(width / 2, -maxY)),
                false, ctx);
        Entity cs = CircularBlade.create(4f, levelY, slidingTrack, ctx);
        ctx.getEngine().addEntity(slidingTrack);
        ctx.getEngine().addEntity(cs);


        meta.addSpecialPoint(MathUtils.random(3.8f, 4.2f), levelY + 1.15f);

        if (MathUtils.randomBoolean(0.5f)) {
            float platformX = 8f - platformType.halfWidth;
            pms.createPlatform(platformX, platformType, angleEvaluator);

            // Mirror of the left side: the point is this platform's left edge, or 8 when no
            // platform is placed.
            meta.addPoint(8f - platformType.width);
            meta.addSpecialPoint(MathUtils.random(7.4f, 7.6f), levelY-1.2f);
            meta.addSpecialPoint(MathUtils.random(7.4f, 7.6f), levelY+1.2f);
        } else {
            meta.addPoint(8f);
        }

        meta.convertPoints();

        return meta;
    }
}
