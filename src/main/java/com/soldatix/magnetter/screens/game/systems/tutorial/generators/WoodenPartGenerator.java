/*
 * Builds one tutorial stretch of medium wooden platforms, each with a beacon one unit above it.
 * Before the stretch, it dispatches the break-wooden tutor message. Rows are placed 5 units apart
 * from startY. The returned y lies just past the last row. Each row calls generatePoints(y) first,
 * because createPlatform reads the platform's height and angle from the points for that row. The
 * beacon's height comes from the row's y instead.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;

public class WoodenPartGenerator extends BasePartGenerator {

    public WoodenPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity tutorEntity) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.BREAK_WOODEN);
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator example) {
        final float pw = 2f;
        final float pwMid = 6f;

        float y = startY;

        // Points must be generated before the first createPlatform of a row. Both platforms of
        // this first row, at x 2 and x 6, share them.
        example.generatePoints(y);
        createPlatform(pw, ctx, example);
        createBeacon(pw, y + 1, ctx);

        createPlatform(pwMid, ctx, example);
        createBeacon(pwMid, y + 1, ctx);

        y += 5;
        example.generatePoints(y);
        createPlatform(pw, ctx, example);
        createBeacon(pw, y + 1, ctx);

        y += 5;
        example.generatePoints(y);
        createPlatform(pwMid, ctx, example);
        createBeacon(pwMid, y + 1, ctx);

        y += 5;
        example.generatePoints(y);
        // 6 - 2 = 4, so the last platform sits between the two columns used above.
        createPlatform(pwMid - pw, ctx, example);
        createBeacon(pwMid - pw, y + 1, ctx);

        // Rows sit at startY, +5, +10 and +15, and the result is startY + 17. For example, startY
        // 10 gives rows at 10, 15, 20 and 25, and returns 27.
        y += 2;
        return y;
    }

    private void createBeacon(float posX, float posY, GameContext ctx) {
        Entity entity = PickableItems.createBeacon(posX, posY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    /**
     * The platform's y is not passed in. It is taken from points.getY(posX) at the row last
     * generated.
     */
    private void createPlatform(float posX, GameContext ctx, PlatformAngleEvaluator points) {
        PlatformType type = PlatformType.WOODEN_MEDIUM;

        float angle = points.getAngle(type, posX);
        Entity entity = WoodenPlatform.create(ctx, type, posX, points.getY(posX), angle);
        ctx.getEngine().addEntity(entity);
    }
}
