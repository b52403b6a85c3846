/*
 * Builds the cogs part. It adds a sign below the start, then two medium cogs on opposite columns
 * with the second one flipped, beacons, and pairs of rock platforms (XLARGE plus MEDIUM). Each
 * element is placed by accumulating fixed offsets onto curY, and the method returns the start plus
 * the sum of offset1 to offset8.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CogType;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.entities.Cog;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatform;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;

/**
 * @see TutorMsgInfo.Type#BOUNCE_COGS
 */
public class CogsPartGenerator extends BasePartGenerator {

    public CogsPartGenerator(GameContext context) {
        super(context);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.BOUNCE_COGS);
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator angleEvaluator) {
        float curY = startY;
        // Applied only to the sign, 2.25 below the start, without moving curY.
        float offset0 = -2.25f;
        float offset1 = 0.5f;
        float offset2 = 1.5f;
        float offset3 = 1.0f;
        float offset4 = 1.75f;
        float offset5 = 1.25f;
        float offset6 = 1f;
        float offset7 = 1.75f;
        // Offsets 1 to 8 sum to 12.75. For example, a start of 30 gives a beacon at 30, platforms
        // at 30.5, a cog at 32, a beacon at 33, platforms at 34.75, a cog at 36, a beacon at 37,
        // platforms at 38.75, and a return of 42.75.
        float offset8 = 4f;

        // Cog 1
        {
            // Only the height is passed; the sign sits below the beacon and first platform pair.
            Entity e = DangerSign.leftCog(ctx, curY+offset0);
            ctx.getEngine().addEntity(e);

            createBeacon(0.75f, curY, ctx);

            curY += offset1;

            createPlatform(6.00f, curY, ctx);
            createPlatform(PlatformType.MEDIUM, 3.00f, curY, ctx);

            curY += offset2;

            // First cog at column 0 with flip false; the second, at column 8, passes flip true.
            createCog(0f, curY, false, ctx);

            curY += offset3;

            createBeacon(7f, curY, ctx);

            curY += offset4;

            createPlatform(2.00f, curY, ctx);
            createPlatform(PlatformType.MEDIUM, 5.00f, curY, ctx);

            curY += offset5;
            // Cog 2
            createCog(8f, curY, true, ctx);

            curY += offset6;

            createBeacon(1f, curY, ctx);

            curY += offset7;

            createPlatform(4.00f, curY, ctx);
            createPlatform(PlatformType.MEDIUM, 7.00f, curY, ctx);

            curY += offset8;
        }

        return curY;
    }

    private void createCog(float normX, float y, boolean flip, GameContext ctx) {
        Entity e = Cog.create(normX, y, CogType.MEDIUM, flip, ctx);
        ctx.getEngine().addEntity(e);
    }

    private void createBeacon(float normX, float y, GameContext ctx) {
        Entity e = PickableItems.createBeacon(normX, y, ctx);
        ctx.getEngine().addEntity(e);
    }

    private void createPlatform(PlatformType type, float normX, float y, GameContext ctx) {
        Entity e = RockPlatform.create(ctx, type, normX, y, 0);
        ctx.getEngine().addEntity(e);
    }

    /**
     * Default used for the first platform of each pair, which is always XLARGE here.
     */
    private void createPlatform(float normX, float y, GameContext ctx) {
        createPlatform(PlatformType.XLARGE, normX, y, ctx);
    }

}
