/*
 * Builds the chest part with seven rows spaced OFFSET apart, alternating wooden medium platforms
 * carrying chests with rows of beacons: platform, beacon, two beacons, two platforms, two beacons,
 * platform, beacon. Before each platform row, the angle evaluator is fed that row's height, so
 * getAngle and getY supply the tilt and height of the platforms placed there. Beacons use curY
 * directly. The returned height is one step above the last beacon, with no NEXT_GEN_DIST added.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.entities.BasicChest;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;

public class ChestPartGenerator extends BasePartGenerator {
    /**
     * Seven steps span 25.9.
     */
    private static final float OFFSET = 3.7f;

    public ChestPartGenerator(GameContext context) {
        super(context);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.HIT_CHEST);
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator angleEvaluator) {
        float curY = startY;

        // This must run before createPlatformWithChest, because platform heights come from the
        // evaluator rather than curY.
        angleEvaluator.generatePoints(curY);
        createPlatformWithChest(4f, ctx, angleEvaluator);
        curY += OFFSET;
        createBeacon(4f, curY, ctx);
        curY += OFFSET;
        createBeacon(2.5f, curY, ctx);
        createBeacon(6.5f, curY, ctx);
        curY += OFFSET;
        angleEvaluator.generatePoints(curY);
        createPlatformWithChest(2f, ctx, angleEvaluator);
        createPlatformWithChest(6f, ctx, angleEvaluator);
        curY += OFFSET;
        createBeacon(3f, curY, ctx);
        createBeacon(5f, curY, ctx);
        curY += OFFSET;
        angleEvaluator.generatePoints(curY);
        createPlatformWithChest(4f, ctx, angleEvaluator);
        curY += OFFSET;
        createBeacon(4f, curY, ctx);
        curY += OFFSET;

        // For example, a start of 30 returns 30 + 7 × 3.7 = 55.9.
        return curY;
    }

    private void createBeacon(float normX, float y, GameContext ctx) {
        Entity e = PickableItems.createBeacon(normX, y, ctx);
        ctx.getEngine().addEntity(e);
    }

    private void createPlatformWithChest(float normX, GameContext ctx,
                                         PlatformAngleEvaluator angleEvaluator) {
        PlatformType type = PlatformType.WOODEN_MEDIUM;
        // The angle depends on both the platform type and the column.
        float angle = angleEvaluator.getAngle(type, normX);
        float y = angleEvaluator.getY(normX);

        Entity platform = WoodenPlatform.create(ctx, type, normX, y, angle);
        ctx.getEngine().addEntity(platform);

        // The chest sits halfHeight plus 0.35 above the platform, uses the same angle, and is
        // given the platform entity.
        Entity chest = BasicChest.create(normX, y + type.halfHeight + 0.35f,
                angle, platform, ctx);
        ctx.getEngine().addEntity(chest);
    }
}
