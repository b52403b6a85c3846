/*
 * Builds the ability part. Before generation it shows the use-ability message and reloads the
 * spell. It then places one row of three flat rock platforms (large, medium, large) at the start
 * height and returns a destination NEXT_GEN_DIST above that row.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatform;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.TutLevelGenerationSystem;

/**
 * @see TutorMsgInfo.Type#USE_ABILITY
 */
public class AbilityPartGenerator extends BasePartGenerator {

    public AbilityPartGenerator(GameContext context) {
        super(context);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.USE_ABILITY);
        // The system unloads the spell on entering PLAY and the batteries part unloads it again,
        // so this is the part where the spell is given back.
        ctx.getSpellManager().reloadSpell();
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator angleEvaluator) {
        float curY = startY;

        createPlatform(PlatformType.LARGE, 1.53f, curY, ctx);
        createPlatform(PlatformType.MEDIUM, 4.00f, curY, ctx);
        createPlatform(PlatformType.LARGE, 6.47f, curY, ctx);

        // For example, a start of 30 puts the row at 30 and the next check at 39.
        return curY + TutLevelGenerationSystem.NEXT_GEN_DIST;
    }


    private void createPlatform(PlatformType type, float normX, float y, GameContext ctx) {
        Entity e = RockPlatform.create(ctx, type, normX, y, 0);
        ctx.getEngine().addEntity(e);
    }

}
