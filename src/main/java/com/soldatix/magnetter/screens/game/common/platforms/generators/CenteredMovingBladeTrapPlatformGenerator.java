/*
 * Places a two-leaf blade trap on a horizontal sliding track near the middle of the band, with
 * track speed and leaf values scaled by the game complexity read at construction. The track is
 * added to the engine, the trap is connected to it and then added. The strips 0–1.5 and 6.5–8 are
 * marked empty, and two special points go just above and below the centre.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;

public class CenteredMovingBladeTrapPlatformGenerator implements PlatformGenerator {
    /**
     * Pool each leaf's type is drawn from; only HARD adds SHORT_SWORD, so EASY and MEDIUM always
     * produce knives.
     */
    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private PlatformAreaMeta meta;

    private float velK;
    private float complexityK;

    public CenteredMovingBladeTrapPlatformGenerator() {
        meta = new PlatformAreaMeta();

        velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
        complexityK = GameUtil.chooseByComplexity(1f, 0.85f, 0.6f);

        // Sets complexityK to 1, 0.85 or 0.6 and fills the blade pool; any other complexity throws
        // during construction.
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                complexityK = 1f;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                complexityK = 0.85f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                complexityK = 0.6f;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float levelY, PlatformAngleEvaluator angleEvaluator) {
        // The leaves built below start roughly opposite each other, one at 165–195 degrees and one
        // at -15–15; each third value is 0.5–1 times complexityK, e.g. 0.8 on HARD gives 0.48.
        meta.setY(levelY);

        //Blade trap
        Entity bt = BladeTrap.create(
                4f, levelY,
                new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(165f, 195f), MathUtils.random(0.5f, 1f) * complexityK),
                new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(-15f, 15f), MathUtils.random(0.5f, 1f) * complexityK),
                ctx);

        //Moving track
        float width = MathUtils.random(2.5f, 3.5f);
        float trackSpeed = velK * MathUtils.random(1.7f, 2f);
        // Track runs flat from -width/2 to +width/2 around a centre of 3.5–4.5, so its ends stay
        // within 1.75–6.25, e.g. centre 3.5 and width 3.5 give 1.75 to 5.25.
        Entity track = SlidingTrack.create(MathUtils.random(3.5f, 4.5f), levelY, trackSpeed,
                Array.with(
                        new Vector2(-width / 2f, 0f),
                        new Vector2(width / 2f, 0f)),
                false, ctx);
        ctx.getEngine().addEntity(track);

        EntityUtils.connectToTrack(bt, track, ctx);

        ctx.getEngine().addEntity(bt);

        // Empty intervals at both sides
        meta.addInterval(0, 1.5f);
        // Both strips lie outside the track's widest possible span of 1.75–6.25.
        meta.addInterval(6.5f, 8f);

        //Special points
        meta.addSpecialPoint(MathUtils.random(3f, 5f), levelY + 1f);
        meta.addSpecialPoint(MathUtils.random(3f, 5f), levelY - 1f);

        return meta;
    }
}
