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
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.Cog;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;

/**
 * Builds a section 1 unit tall with a circular blade sliding horizontally across the centre
 * between two MEDIUM cogs at the walls. No platforms are created: the call only adds entities and
 * fills the meta instance with one empty interval and three special points. The meta's y, the cogs
 * and the track are all placed at the base y plus 0.5.
 */
public class MediumCoggedCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    /**
     * Fixed per instance by complexity (1 to 1.2): velK scales blade speed and widthK scales the
     * track length.
     */
    private float velK, widthK;

    public MediumCoggedCircularBladePlatformGenerator() {
        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f);
        widthK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEval) {
        meta.generatedHeight = 1f;
        y += 0.5f;

        // Blade
        meta.setY(y);
        context.getEngine().addEntity(Cog.create(0f, y, CogType.MEDIUM, false, context));
        context.getEngine().addEntity(Cog.create(8f, y, CogType.MEDIUM, true, context));

        // Speed is 0.85 to 1.1 times velK, so 0.85 to 1.32 overall.
        float vel = MathUtils.random(0.85f, 1.1f) * velK;
        // Total track length: with widthK 1 it is 3.2/1.2 to 3.8/1.2 (about 2.67 to 3.17), split
        // evenly either side of x=4.
        float trackWidth = widthK * MathUtils.random(3.2f, 3.8f) / 1.2f;
        Entity track = SlidingTrack.create(4f, y, vel,
                Array.with(new Vector2(-trackWidth/2f, 0), new Vector2(trackWidth/2f, 0)), false, context);
        Mappers.SLIDING_TRACK.get(track).randomConnectorPosAndInvert();

        Entity bladeLeft = CircularBlade.create(4f, y, track, context);
        context.getEngine().addEntity(track);
        context.getEngine().addEntity(bladeLeft);

        // The middle 1.5–6.5 stays empty; special points go near each wall 1.4 below the blade row
        // and near the centre 1.1 below it.
        meta.addInterval(1.5f, 6.5f);
        meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y - 1.4f);
        meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y - 1.4f);

        meta.addSpecialPoint(MathUtils.random(3.5f, 4.5f), y - 1.1f);
        return meta;
    }
}
