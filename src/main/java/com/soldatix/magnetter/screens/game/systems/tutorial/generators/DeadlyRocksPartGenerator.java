/*
 * Builds the deadly-rocks part: six rows of flat rock platforms, each with beacons beside or
 * between the platforms. Each row is Y_OFFSET above the one before, and the first row is already
 * one step above the start. Before generation it only shows the deadly-rocks message. It returns
 * NEXT_GEN_DIST above the last row.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatform;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.TutLevelGenerationSystem;

/**
 * @see TutorMsgInfo.Type#DEADLY_ROCKS
 */
public class DeadlyRocksPartGenerator extends BasePartGenerator {
    /**
     * Six steps span 27.
     */
    private static final float Y_OFFSET = 4.5f;

    public DeadlyRocksPartGenerator(GameContext context) {
        super(context);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.DEADLY_ROCKS);
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator angleEvaluator) {
        float curY = startY;
        float offset = Y_OFFSET;

        // The step is added before the first row, so nothing is placed at startY itself.
        curY += offset;
        createPlatform(PlatformType.LARGE, 2f, curY, ctx);
        createBeacon(6f, curY, ctx);

        curY += offset;
        createPlatform(PlatformType.LARGE, 5f, curY, ctx);
        createBeacon(1.6f, curY, ctx);

        curY += offset;
        createPlatform(PlatformType.MEDIUM, 4.3f, curY, ctx);
        createBeacon(2.1f, curY, ctx);
        createBeacon(6.5f, curY, ctx);

        curY += offset;
        createPlatform(PlatformType.MEDIUM, 1.3f, curY, ctx);
        createPlatform(PlatformType.MEDIUM, 5.5f, curY, ctx);
        // Two beacons sit in the gap between the medium platforms, 0.75 below and 0.75 above the
        // row.
        createBeacon(3.5f, curY-0.75f, ctx);
        createBeacon(3.6f, curY+0.75f, ctx);

        curY += offset;
        createPlatform(PlatformType.SMALL, 1f, curY, ctx);
        createPlatform(PlatformType.SMALL, 7f, curY, ctx);
        createBeacon(2.5f, curY, ctx);
        createBeacon(5.5f, curY, ctx);

        curY += offset;
        createPlatform(PlatformType.LARGE, 2.4f, curY, ctx);
        // The last row climbs diagonally: a large platform on the row, a beacon 1.5 higher, and a
        // medium platform 3 higher.
        createPlatform(PlatformType.MEDIUM, 6.3f, curY+3, ctx);
        createBeacon(4.2f, curY+1.5f, ctx);

        // For example, a start of 30 gives rows at 34.5, 39, 43.5, 48, 52.5 and 57, a raised
        // platform at 60, and a return of 66.
        curY += TutLevelGenerationSystem.NEXT_GEN_DIST;

        return curY;
    }

    private void createBeacon(float normX, float y, GameContext ctx) {
        Entity e = PickableItems.createBeacon(normX, y, ctx);
        ctx.getEngine().addEntity(e);
    }

    private void createPlatform(PlatformType type, float normX, float y, GameContext ctx) {
        Entity e = RockPlatform.create(ctx, type, normX, y, 0);
        ctx.getEngine().addEntity(e);
    }

}
