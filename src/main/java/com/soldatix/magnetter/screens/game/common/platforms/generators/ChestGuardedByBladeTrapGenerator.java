/*
 * Builds a two-level band: a wooden chest platform near one randomly chosen wall, and above it a
 * blade trap with a single leaf on the chest side, between fixed circular blades at x 0 and 8.
 * Complexity, read once at construction, sets the leaf type pool, the leaf scale k and how far the
 * trap shifts from the centre. Each call reports HEIGHT as generatedHeight and returns the same
 * PlatformAreaMeta instance.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class ChestGuardedByBladeTrapGenerator implements PlatformGenerator {
    /**
     * Vertical distance from the chest platform's level to the blade row.
     */
    private final float BLADES_HEIGHT = 2f;
    /**
     * Reported as generatedHeight on every call.
     */
    private final float HEIGHT = 2.5f;

    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private final PlatformAreaMeta meta = new PlatformAreaMeta(2);

    /**
     * Scale applied to the leaf's 0.5–1 value: 1, 0.85 or 0.6 from EASY to HARD.
     */
    private final float k;
    private final float minTrapOffset;
    private final float maxTrapOffset;

    public ChestGuardedByBladeTrapGenerator() {
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                k = 1f;
                minTrapOffset = 0.2f;
                maxTrapOffset = 0.6f;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.85f;
                minTrapOffset = 0.15f;
                maxTrapOffset = 0.45f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.6f;
                minTrapOffset = 0.1f;
                maxTrapOffset = 0.3f;
                break;
            default:
                throw new IllegalStateException();
        }

    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float levelY, PlatformAngleEvaluator angleEvaluator) {
        boolean leftSide = MathUtils.randomBoolean();

        // Generate chest platform
        PlatformEmptyIntervals region1 = meta.intervalLevels.get(0);
        region1.y = levelY;
        PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
        // The left edge lands 0.5–0.8 from the wall; for the right side, 8 - x mirrors it so the
        // edge keeps the same gap from 8.
        float chestPlatformX = MathUtils.random(0.5f, 0.8f) + platformType.halfWidth;
        if (!leftSide) {
            chestPlatformX = 8f - chestPlatformX;
        }
        final PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;
        angleEvaluator.getY(region1.y);
        PlatformCreationInfo platformInfo1 = pms.createPlatform(chestPlatformX, platformType, angleEvaluator, GameUtil.evalChestType(ctx, 0.3f));
        if (MathUtils.randomBoolean())
            meta.addSpiderSpot(platformInfo1.platform);
        // The empty interval covers the open side, from the platform's far edge to the opposite
        // wall.
        if (leftSide)
            region1.addInterval(chestPlatformX + platformType.halfWidth, 8f);
        else
            region1.addInterval(0f, chestPlatformX - platformType.halfWidth );


        // Generate blade trap
        // There can be only ONE blade, on the chest side
        // Circular blades sit at both walls
        PlatformEmptyIntervals region2 = meta.intervalLevels.get(1);
        region2.y = levelY + BLADES_HEIGHT;
        // A null track is passed, so these two blades are created at the walls with no sliding
        // track.
        createCircularBlade(ctx, 0f, region2.y);
        createCircularBlade(ctx, 8f, region2.y);
        // Base angle within ±10 degrees; on the left side 180 - angle maps it to 170–190, e.g. 4
        // becomes 176.
        float bladeAngle = MathUtils.random(-10f, 10f);
        if (leftSide)
            bladeAngle = 180f - bladeAngle;

        BladeTrapLeaf leftBladeConf = new BladeTrapLeaf(bladeTypes.random(), bladeAngle, MathUtils.random(0.5f, 1f) * k);
        BladeTrapLeaf rightBladeConf = null;
        // The single leaf moves to the right slot when the chest is on the right, so the other
        // slot is always null.
        if (!leftSide) {
            // Swap them
            BladeTrapLeaf tmp = leftBladeConf;
            leftBladeConf = null;
            rightBladeConf = tmp;
        }

        // The offset is positive for a left-side chest, so e.g. EASY with offset 0.4 puts the trap
        // at 4.4, or at 3.6 for a right-side chest.
        float trapOffset = MathUtils.random(minTrapOffset, maxTrapOffset);
        if (!leftSide)
            trapOffset = -trapOffset;

        final Entity trap = BladeTrap.create(4f + trapOffset,
                region2.y, leftBladeConf, rightBladeConf, ctx);
        ctx.getEngine().addEntity(trap);

        meta.generatedHeight = HEIGHT;

        return meta;
    }


    private void createCircularBlade(GameContext ctx, float x, float y) {
        ctx.getEngine().addEntity(CircularBlade.create(x, y, null, ctx));
    }
}
