/*
 * Builds a row with a wooden platform near x = 4 and blade traps at x = 0 and x = 8, one of which
 * may be left out. The constructor reads the game complexity once from the app's progress bonuses
 * and sets both the allowed blade types and the factor k. generatePlatforms then uses k to scale
 * the chance of dropping a trap and each trap's second leaf value. Boundary points are added in
 * call order left bound, the platform's two edges, then right bound, before convertPoints is
 * called and meta is returned. Cog generation is disabled for this section.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SideBladeTrapPlatformGenerator implements PlatformGenerator {

    /**
     * The pool a trap draws its blade type from: one type on EASY, two on MEDIUM, three on HARD.
     */
    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private PlatformAreaMeta meta;
    /**
     * A factor of 1, 0.85 or 0.6 for EASY, MEDIUM or HARD. It lowers both the chance that a trap
     * is left out and each leaf's second random value.
     */
    private float k;

    public SideBladeTrapPlatformGenerator() {
        meta = new PlatformAreaMeta();
        meta.cogGenerationAllowed = false;

        final GameComplexity gameComplexity = App.inst().getDataProvider().getProgressBonuses().gameComplexity;
        switch (gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                k = 1f;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.85f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                bladeTypes.add(BladeTrapLeaf.Type.LONG_SWORD);
                k = 0.6f;
                break;
            // Any complexity other than the three handled values fails construction.
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;

        meta.setY(startY);

        boolean leftSide = false;
        boolean rightSide = false;
        // rand first flags whether one trap is dropped, with chance 0.2 × k (20% on EASY, 17% on
        // MEDIUM, 12% on HARD), and is then reused as 1 or 2 to pick the side. At most one side is
        // ever dropped.
        float rand = MathUtils.random() < (0.2f * k) ? 1f : 0f;
        if (rand == 1f) {
            rand = MathUtils.randomBoolean() ? 1f : 2f;
            if (rand == 1) leftSide = true;
            else rightSide = true;
        }

        PlatformType platformType;
        float platformX;
        PlatformCreationInfo platxCreation;

        // A true leftSide means the left trap is skipped, and the left bound moves from 1.5 to 0.
        if (!leftSide) {
            BladeTrapLeaf.Type bladeType = bladeTypes.random();
            BladeTrapLeaf bladeTrapLeaf = new BladeTrapLeaf(bladeType,
                    MathUtils.random(-15f, 15f), MathUtils.random(0.5f, 1f) * k);

            // The left trap at x = 0 passes its leaf as the fourth argument, while the right trap
            // at x = 8 passes it as the third.
            Entity bladeTrapEntity = BladeTrap.create(0, startY, null, bladeTrapLeaf, context);
            context.getEngine().addEntity(bladeTrapEntity);

            meta.addPoint(1.5f);
            // Recorded only when this trap exists: a special point near x = 0, 1.1 below startY.
            meta.addSpecialPoint(MathUtils.random(0.5f, 0.7f), startY - 1.1f);

        } else {
            // No trap
            meta.addPoint(0f);
        }

        platformType = MathUtils.randomBoolean() ? PlatformType.WOODEN_SMALL: PlatformType.WOODEN_MEDIUM;
        platformX = 4f + MathUtils.random(-0.3f, 0.3f);
        // The platform is centred at 4 ± 0.3, and its two edges become the middle points.
        platxCreation = platformSystem.createPlatform(platformX, platformType, angleEvaluator, 0.25f);
        meta.addPoint(platformX - platformType.halfWidth);
        meta.addPoint(platformX + platformType.halfWidth);

        if (MathUtils.randomBoolean(0.5f)) {
            meta.addSpiderSpot(platxCreation.platform);
        }

        if (!rightSide) {
            BladeTrapLeaf.Type bladeType = bladeTypes.random();
            BladeTrapLeaf bladeTrapLeaf = new BladeTrapLeaf(bladeType,
                    MathUtils.random(165f, 195f), MathUtils.random(0.5f, 1f) * k);

            Entity bladeTrapEntity = BladeTrap.create(8f, startY, bladeTrapLeaf, null, context);
            context.getEngine().addEntity(bladeTrapEntity);
            meta.addPoint(6.5f);
            // The mirror of the left special point, near x = 8.
            meta.addSpecialPoint(MathUtils.random(7.3f, 7.5f), startY - 1.1f);
        } else {
            meta.addPoint(8f);
        }
        // Called only after all four points have been added.
        meta.convertPoints();
        return meta;
    }
}
