/*
 * Builds two circular blades, each running around its own closed rhombus-shaped track of identical
 * shape centred at x = 4, with a wooden platform across the middle. generatePlatforms draws the
 * rhombus size and a shared speed and direction, then calls createTrack twice with opposite start
 * flags so one blade begins at the bottom vertex and the other at the top. It then fills three
 * empty-interval levels for the bottom, middle and top of the rhombus. Next it primes the angle
 * evaluator at mid height, places the platform there and adds two special points just below the
 * section.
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
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class RhombusDoubleCircularPlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta;
    private float velK;

    public RhombusDoubleCircularPlatformGenerator() {
        meta = new PlatformAreaMeta(3);
        // Track speed is multiplied by 1, 1.15 or 1.3 according to complexity.
        velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator angleEvaluator) {
        float w = MathUtils.random(5f, 5.5f);
        float h = 5f + MathUtils.random(0.5f);
        meta.generatedHeight = h;
        float vel = MathUtils.random(2f, 2.75f) * velK;
        boolean invertLeft = MathUtils.randomBoolean();
        boolean beginLeftUp = MathUtils.randomBoolean();
        // Both tracks share the direction and speed; only the start flag differs. As a result, one
        // blade starts at vertex 2 (top) and the other at vertex 0 (bottom), half a loop apart on
        // equal paths.
        createTrack(context, startY, w, h, vel, invertLeft, beginLeftUp, 4f);
        createTrack(context, startY, w, h, vel, invertLeft, !beginLeftUp, 4f);

        PlatformEmptyIntervals interval;
        interval = meta.intervalLevels.get(0);
        interval.y = startY;
        // At the bottom vertex a band 2 wide around x = 4 (from 3 to 5) is kept out of the empty
        // intervals, leaving 0 to 3 and 5 to 8.
        interval.addInterval(0f, 8f/2f - 2f/2f);
        interval.addInterval(8f/2f + 2f/2f, 8f);

        interval = meta.intervalLevels.get(1);
        float yPlatform = startY + h / 2f;
        interval.y = yPlatform;
        // At mid height the rhombus is widest, so only the part outside its width on each side is left empty.
        interval.addInterval(0f, 8f/2f - w/2f);
        interval.addInterval(8f/2f + w/2f, 8f);

        interval = meta.intervalLevels.get(2);
        interval.y = startY + h;
        // The top vertex gets the same 3 to 5 exclusion as the bottom.
        interval.addInterval(0f, 8f/2f - 2f/2f);
        interval.addInterval(8f/2f + 2f/2f, 8f);

        // Platform
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;
        angleEvaluator.generatePoints(yPlatform);
        // The platform is centred at x = 4 on the rhombus's widest line, at the height the
        // evaluator was primed for just above.
        platformSystem.createPlatform(
                4f, context.getUtils().generatorUtil.randomWooden(), angleEvaluator, 0.85f);

        // Add special points
        meta.addSpecialPoint(MathUtils.random(1.5f, 2.5f), startY - 0.1f);
        meta.addSpecialPoint(MathUtils.random(5.5f, 6.5f), startY - 0.1f);

        return meta;
    }

    /**
     * Creates one closed track whose five points run bottom, left, top, right and back to bottom,
     * relative to (x, startY). It sets the track's direction and start vertex, attaches a blade,
     * and adds both to the engine. A true leftSide starts at index 2, the top vertex; false starts
     * at index 0, the bottom.
     */
    private void createTrack(GameContext context, float startY,
                             float w, float h,
                             float vel, boolean invert, boolean leftSide, float x) {
        // Track
        boolean closed = true;
        Entity slidingTrack = SlidingTrack.create(
                x, startY,
                vel,
                Array.with(
                        new Vector2(0f, 0f),
                        new Vector2(-w / 2f, h / 2f),
                        new Vector2(0f, h),
                        new Vector2(w / 2f, h / 2f),
                        new Vector2(0f, 0f)
                ),
                closed,
                context
        );
        SlidingTrackComponent trackComp = Mappers.SLIDING_TRACK.get(slidingTrack);
        trackComp.invert = invert;
        trackComp.startPointIndex = leftSide ? 2 : 0;

        // Blade
        Entity circularBlade = CircularBlade.create(0, startY, slidingTrack, context);

        context.getEngine().addEntity(slidingTrack);
        context.getEngine().addEntity(circularBlade);
    }
}
