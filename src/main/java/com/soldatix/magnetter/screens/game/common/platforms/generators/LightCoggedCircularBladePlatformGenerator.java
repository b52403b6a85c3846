/*
 * Builds a section 3.25 units tall with a circular blade moving vertically near the centre between
 * two MEDIUM cogs at the walls. It also places one small wooden platform on a randomly chosen side
 * and special points near both walls. Everything except the empty intervals is positioned from the
 * base y plus 0.5. The intervals use two levels, one at the base and one 3.25 higher, each given
 * the same x range: the half where the platform is not. The single meta instance is filled and
 * returned.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CogType;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.Cog;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class LightCoggedCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta(2);

    /**
     * Chosen once per instance by complexity (1 to 1.2) and multiplied by a random 0.7–1 for each
     * blade.
     */
    private float velK;

    public LightCoggedCircularBladePlatformGenerator() {
        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEval) {
        // Keeps the unshifted base, because y moves up 0.5 for the cogs and blade while the empty
        // intervals must start at the base.
        float initialY = y;
        meta.generatedHeight = 3.25f;
        y += 0.5f;

        // Blades
        context.getEngine().addEntity(Cog.create(0f, y, CogType.MEDIUM, false, context));
        context.getEngine().addEntity(Cog.create(8f, y, CogType.MEDIUM, true, context));

        float xOffset = MathUtils.random(-0.1f, 0.1f);
        float speedK = MathUtils.random(0.7f, 1f);
        // The track starts at y - 0.5 (the base) and rises 2.25, with its x jittered by up to
        // ±0.1; the blade itself is created at x=4 and the shifted y.
        Entity track = SlidingTrack.create(4f + xOffset, y - 0.5f, velK * speedK,
                Array.with(new Vector2(0, 0), new Vector2(0, 2.25f)), false, context);
        Mappers.SLIDING_TRACK.get(track).randomConnectorPosAndInvert();
        Entity bladeLeft = CircularBlade.create(4f, y, track, context);
        context.getEngine().addEntity(track);
        context.getEngine().addEntity(bladeLeft);

        // Platforms
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;

        angleEval.generatePoints(y);
        float chosenPlatformYOffset;
        // A coin flip sets the value passed as createPlatform's first argument, the position the
        // other generators use for x. Values near 2.45 mark 4.6–6.5 as empty, and values near 5.55
        // mark the mirror range 1.5–3.4 (8 − 6.5 to 8 − 4.6).
        if (MathUtils.randomBoolean()) {
            chosenPlatformYOffset = MathUtils.random(2.35f, 2.55f);
            addIntervals(meta, initialY, meta.generatedHeight, 4.6f, 6.5f);
        } else {
            chosenPlatformYOffset = MathUtils.random(5.45f, 5.65f);
            addIntervals(meta, initialY, meta.generatedHeight, 1.5f, 3.4f);
        }
        PlatformCreationInfo controlPlatformInfo = platformSystem.createPlatform(chosenPlatformYOffset,
                PlatformType.WOODEN_SMALL, angleEval, 0.4f);

        // Only one call in four makes the platform a spider spot.
        if (MathUtils.randomBoolean(0.25f)) {
            meta.addSpiderSpot(controlPlatformInfo.platform);
        }

        // Each wall always gets a special point 1.4 below the shifted y, and each side
        // independently has a 50% chance of another 1.4 above it.
        meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y - 1.4f);

        if (MathUtils.randomBoolean()) {
            meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y + 1.4f);
        }

        meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y - 1.4f);

        if (MathUtils.randomBoolean()) {
            meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y + 1.4f);
        }

        return meta;
    }

    /**
     * Writes the same [begin, end] range to interval level 0 at y and to level 1 at y + height, so
     * both require at least two interval levels.
     */
    private void addIntervals(PlatformAreaMeta meta, float y, float height, float begin, float end) {
        PlatformEmptyIntervals emptyIntervals01 = meta.intervalLevels.get(0);
        emptyIntervals01.y = y;
        emptyIntervals01.addInterval(begin, end);

        PlatformEmptyIntervals emptyIntervals02 = meta.intervalLevels.get(1);
        emptyIntervals02.y = y + height;
        emptyIntervals02.addInterval(begin, end);
    }
}
