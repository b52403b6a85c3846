/*
 * Builds a zigzag of sliding tracks stacked in 3-unit sections above genY, with one circular blade
 * on each track. Each section's track runs between two points that alternate left and right by
 * xPoint, so consecutive sections share a turning point. A small bonus area is placed at each
 * boundary between sections, on alternating sides. The meta is created once and reused, and only
 * its height changes per call.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.BonusAreaGeneratorUtil;
import com.soldatix.magnetter.screens.game.common.platforms.BonusAreaParams;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;

public class ZigZagCircularBladeGenerator implements PlatformGenerator {

    private static final float TRACK_PART_HEIGHT = 3f;

    private final int maxParts;
    private final Array<Vector2> points = new Array<>();
    private final PlatformAreaMeta meta;

    private final float trackVelK;
    private final BonusAreaParams bonusAreaParams = new BonusAreaParams();

    public ZigZagCircularBladeGenerator(int maxParts) {
        super();
        this.maxParts = maxParts;

        meta = new PlatformAreaMeta();

        // Track speed scales with complexity: 2.2 times 1.0, 1.15 or 1.3.
        trackVelK = GameUtil.chooseByComplexity(1.0f, 1.15f, 1.3f);
        bonusAreaParams.specItemChance = 0.05f;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float genY, PlatformAngleEvaluator platformAngleEvaluator) {
        int parts = MathUtils.random(2, maxParts);
        float xPoint = MathUtils.random(2f, 2.5f);
        boolean startRight = MathUtils.randomBoolean();
        float trackVel = trackVelK * 2.2f;

        for (int i = 1; i <= parts; i++) {
            // One points list serves every track and is cleared and refilled with that section's
            // two endpoints before each create call.
            points.clear();
            // Example with startRight true and xPoint 2.2: section 1 runs from (-2.2, 0) to (2.2,
            // 3), and section 2 runs from (2.2, 3) to (-2.2, 6).
            points.add(getPoint(startRight, i - 1, xPoint));
            points.add(getPoint(startRight, i, xPoint));

            Entity slidingTrack = SlidingTrack.create(4f, genY, trackVel, points, false, context);
            // Each blade is tied to its track, and both are added to the engine only once both
            // exist.
            Entity bladeUp = CircularBlade.create(0f, genY, slidingTrack, context);
            context.getEngine().addEntity(slidingTrack);
            context.getEngine().addEntity(bladeUp);
        }

        for (int i = 1; i < parts; i++) {
            // With xPoint 2.2 this gives 2.1, mirrored to 5.9 when startRight is false. The flag
            // flips each pass, so the areas alternate sides going up.
            float x = (4f - xPoint) + 0.3f;

            if (!startRight) {
                x = 8f - x;
            }

            // Areas sit at genY + 3, genY + 6 and so on, one fewer than the number of sections.
            BonusAreaGeneratorUtil.generateBonusArea(context, x, genY + TRACK_PART_HEIGHT * i, 3, 3, bonusAreaParams);

            startRight = !startRight;
        }

        // Example: 3 sections give 3 × 3 + 1 = 10.
        meta.generatedHeight = parts * TRACK_PART_HEIGHT + 1;
        return meta;
    }

    private Vector2 getPoint(boolean startRight, int partNumber, float xPoint) {
        float x = isPointLeft(startRight, partNumber) ? -xPoint : xPoint;
        float y = partNumber * TRACK_PART_HEIGHT;
        return new Vector2(x, y);
    }

    /**
     * Index parity picks the side: with startRight true, even indices are left, otherwise odd ones
     * are.
     */
    private boolean isPointLeft(boolean startRight, int partNumber) {
        if (startRight) {
            return partNumber % 2 == 0;
        } else {
            return partNumber % 2 == 1;
        }
    }
}
