/*
 * Builds a one-unit band with a medium cog at each wall and a blade trap in the middle, marked
 * with special points for narrow passes and around the trap. The constructor reads the stored game
 * complexity once and fixes the blade kinds and a scale. generatePlatforms uses them on every
 * call, moves y up by 0.5 and fills the reused meta. It adds an empty interval on a side whose
 * blade leaf is left out.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CogType;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.entities.Cog;

public class CoggedTrapPlatformGenerator implements PlatformGenerator {
    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private PlatformAreaMeta meta = new PlatformAreaMeta();
    /**
     * The scale shrinks each leaf's random length and also lowers the single-leaf chance: 0.5 × 1
     * = 0.5 on EASY, 0.425 on MEDIUM, 0.3 on HARD.
     */
    private float bladeScale;

    public CoggedTrapPlatformGenerator() {
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeScale = 1f;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeScale = 0.85f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                bladeScale = 0.6f;
                break;
            // Any complexity besides the three listed makes construction throw.
            default: throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator platformAngleEvaluator) {
        meta.generatedHeight = 1f;
        // The shift happens before setY, so the meta, the cogs and every offset below use the
        // raised y.
        y = y + 0.5f;
        meta.setY(y);

        // Cogs
        gameContext.getEngine().addEntity(Cog.create(0f, y, CogType.MEDIUM, false, gameContext));
        gameContext.getEngine().addEntity(Cog.create(8f, y, CogType.MEDIUM, true, gameContext));

        // Narrow passes
        meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y - 1.4f);
        if (MathUtils.randomBoolean())  meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y + 1.4f);
        meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y - 1.4f);
        if (MathUtils.randomBoolean())  meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y + 1.4f);

        // Traps (at most one side is left without a leaf)
        boolean singleLeaf = MathUtils.randomBoolean(0.5f * bladeScale);
        // Both flags stay false unless singleLeaf, and then exactly one is true, so at most one
        // leaf is dropped.
        boolean leftOpen = singleLeaf && MathUtils.randomBoolean();
        boolean rightOpen = singleLeaf && !leftOpen;
        // The left leaf points near 180 degrees and the right near 0, each 0.5 to 1 long times the
        // scale. On HARD each leaf picks knife or short sword at random.
        Entity bladeTrap = BladeTrap.create(4f, 0.8f + y,
                leftOpen ? null : new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(175f, 185f), MathUtils.random(0.5f, 1f) * bladeScale),
                rightOpen ? null : new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(-5f, 5f), MathUtils.random(0.5f, 1f) * bladeScale),
                gameContext);

        gameContext.getEngine().addEntity(bladeTrap);
        // Points above and below the trap are placed anywhere in x 3.4 to 5.6.
        meta.addSpecialPoint(MathUtils.random(3.4f, 5.6f), y + 1.8f);
        meta.addSpecialPoint(MathUtils.random(3.4f, 5.6f), y - 0.2f);

        // An open side gets the span from 1.5 to 3.4 on the left, or from 4.6 to 6.5 on the right.
        if (leftOpen) {
            meta.addInterval(1.5f, 3.4f);
        }
        if (rightOpen) {
            meta.addInterval(4.6f, 6.5f);
        }

        return meta;
    }
}
