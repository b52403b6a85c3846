/*
 * Builds the battery part. It shows the grab-batteries message and unloads the spell, then lays
 * out six batteries in rows of one, two, two and one, each row OFFSET higher. A row of three rock
 * platforms follows, each carrying a juggling egg, and the method returns NEXT_GEN_DIST above that
 * platform row.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.entities.JugglingEgg;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatform;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.TutLevelGenerationSystem;

public class BatteriesPartGenerator extends BasePartGenerator {
    /**
     * Vertical step between rows; four steps put the platform row 16 above the start.
     */
    private static final float OFFSET = 4f;

    public BatteriesPartGenerator(GameContext context) {
        super(context);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.GRAB_BATTERIES);
        ctx.getSpellManager().unloadSpell();
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator angleEvaluator) {
        float curY = startY;

        createBattery(4f, curY, ctx);
        curY += OFFSET;
        createBattery(1.5f, curY, ctx);
        createBattery(6.5f, curY, ctx);
        curY += OFFSET;
        createBattery(3, curY, ctx);
        createBattery(5, curY, ctx);
        curY += OFFSET;
        createBattery(4f, curY, ctx);
        curY += OFFSET;
        {
            createPlatform(PlatformType.LARGE, 1.53f, curY, ctx);
            createPlatform(PlatformType.MEDIUM, 4.00f, curY, ctx);
            createPlatform(PlatformType.LARGE, 6.47f, curY, ctx);
        }

        // For example, a start of 30 gives battery rows at 30, 34, 38 and 42, platforms at 46, and
        // a return of 55.
        return curY + TutLevelGenerationSystem.NEXT_GEN_DIST;
    }

    private void createBattery(float normX, float y, GameContext ctx) {
        Entity e = PickableItems.createBattery(normX, y, ctx);
        ctx.getEngine().addEntity(e);
    }

    private void createPlatform(PlatformType type, float normX, float y, GameContext ctx) {
        Entity e = RockPlatform.create(ctx, type, normX, y, 0);
        ctx.getEngine().addEntity(e);

        // A random egg from the juggling items sits halfHeight plus 0.35 above the platform's
        // centre and is given the platform entity.
        Entity jugglingEgg = JugglingEgg.create(ctx.getUtils().jugglingItems.getRandomEgg(), normX, y + type.halfHeight + 0.35f, 0, e, ctx);
        ctx.getEngine().addEntity(jugglingEgg);
    }

}
