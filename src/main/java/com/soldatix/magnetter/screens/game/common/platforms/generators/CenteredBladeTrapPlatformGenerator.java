/*
 * Builds an 8-unit-wide area with a blade trap centred at x = 4 and a small platform near each
 * wall. Difficulty is read once in the constructor and sets both the allowed blade types and a
 * scale, which shrinks the blades and lowers the chance of leaving one side open. Each call
 * records, from left to right, the left platform's inner edge, the trap's two bounds and the right
 * platform's inner edge, and converts them. It then marks four bonus points around the trap and
 * adds spider spots on hard platform types only. The metadata is a reused field.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/**
 *
 * Layout (x2mirrored).
 *  ______   + + + + +   \_________/\+ + +   /
 * [   x  ]  + + +      \    x    /  + +    /
 * '‾‾‾‾‾‾'  + +        xxxxxxxxxxx  +    @
 *    *       +                        +
 */
public class CenteredBladeTrapPlatformGenerator implements PlatformGenerator {

    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private float bladeScale;
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    public CenteredBladeTrapPlatformGenerator() {
        // Only one of the spider spots added per area is meant to be used.
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);

        // Prepare params according to the game complexity
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeScale = 1f;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                bladeScale = 0.85f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                bladeScale = 0.6f;
                break;
            default:
                // Any difficulty without a case here fails at construction time rather than
                // producing an empty blade list.
                throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        final PlatformManagementSystem platformManager = ctx.getSystems().platformManagementSystem;

        meta.setY(y);

        PlatformCreationInfo leftPlatformInfo;
        {
            PlatformType platformType = MathUtils.randomBoolean() ? PlatformType.WOODEN_SMALL : PlatformType.XSMALL;
            float additionalOffset = MathUtils.random(0.2f);

            // The centre is pushed inward by up to 0.2 from the wall, so the inner edge recorded
            // next is the platform width plus that offset.
            leftPlatformInfo = platformManager.createPlatform(platformType.halfWidth + additionalOffset, platformType, angleEvaluator, 0.25f);
            meta.addPoint(0f + platformType.width + additionalOffset);
        }

        {
            Entity bladeTrap;
            boolean leftSideOpen;
            boolean rightSideOpen;

            // Generate proper blade trap configuration.
            if (MathUtils.randomBoolean(bladeScale * 0.5f)) { // Open side
                if (MathUtils.randomBoolean()) {
                    leftSideOpen = true;
                    rightSideOpen = false;
                } else {
                    leftSideOpen = false;
                    rightSideOpen = true;
                }
            } else { // Both sides
                leftSideOpen = false;
                rightSideOpen = false;
            }

            // The left blade points near 180° ±15 and the right near 0° ±15; blade size is 0.5 to
            // 1 times bladeScale, so hard blades span 0.3 to 0.6.
            bladeTrap = BladeTrap.create(
                    4f, y,
                    leftSideOpen ? null : new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(180f - 15f, 180f + 15f), MathUtils.random(0.5f, 1f) * bladeScale),
                    rightSideOpen ? null : new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(0f - 15f, 0f + 15f), MathUtils.random(0.5f, 1f) * bladeScale),
                    ctx);
            ctx.getEngine().addEntity(bladeTrap);
            // Interval points around the trap depend on which side is open.
            meta.addPoint(leftSideOpen ? 3.5f : 8f / 2 - 2);
            // A closed side bounds the trap at 4 ± 2 (2 and 6); an open side narrows the bound to
            // 3.5 or 4.5.
            meta.addPoint(rightSideOpen ? 4.5f : 8f / 2 + 2);
        }

        PlatformCreationInfo rightPlatformInfo;
        {
            PlatformType platformType = MathUtils.randomBoolean() ? PlatformType.WOODEN_SMALL : PlatformType.XSMALL;
            float additionalOffset = MathUtils.random(0.2f);

            // Mirror of the left platform: its centre is placed inward from x = 8.
            rightPlatformInfo = platformManager.createPlatform(8f - platformType.halfWidth - additionalOffset, platformType, angleEvaluator, 0.25f);
            meta.addPoint(8f - platformType.width - additionalOffset);
        }

        // Converting intervals.
        meta.convertPoints();

        // Mark 4 special points to decide how to generate bonus.
        meta.addSpecialPoint(MathUtils.random(3f, 3.4f), y + 0.9f);
        // The points sit 0.9 above and below the trap on either side of its centre, in x ranges
        // 3..3.4 and 4.6..5.
        meta.addSpecialPoint(MathUtils.random(4.6f, 5f), y + 0.9f);
        meta.addSpecialPoint(MathUtils.random(3f, 3.4f), y - 0.9f);
        meta.addSpecialPoint(MathUtils.random(4.6f, 5f), y - 0.9f);

        addSpiderSpots(leftPlatformInfo.platform, rightPlatformInfo.platform);

        return meta;
    }

    private void addSpiderSpots(Entity left, Entity right) {
        addSpiderSpotIfFit(left);
        addSpiderSpotIfFit(right);
    }

    private void addSpiderSpotIfFit(Entity platform) {
        PlatformType type = EntityUtils.getPlatformType(platform);
        // Softer platform types get no spider spot.
        if (type.isHardType()) {
            meta.addSpiderSpot(platform);
        }
    }

}
