/*
 * Decides, per call, whether to place a medium cog at a given height on the left edge (x 0) or the
 * right edge (x 8). Each placed cog is also recorded in the area metadata so that coin generation
 * can steer around it. The chance of no cog falls as the total passed to update grows, and reset
 * restores the starting chance.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CogType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.Cog;

public class CogGenerator {
    private static final float MIN_NO_COG_CHANCE = 0.65f;
    private static final float INITIAL_NO_COG_CHANCE = 0.8f;

    private float totalDistance = 0f;

    public CogGenerator() {
    }

    public void update(float deltaTime){
        totalDistance += deltaTime;
    }

    public void reset() {
        totalDistance = 0f;
    }

    public void generateCog(GameContext ctx, PlatformAreaMeta meta, float y) {
        // The no-cog chance is 0.8 - t * 0.0015, clamped at 0.65, which is reached at t = 100. For
        // example, t = 50 gives 0.725.
        float noCogChance = Math.max(INITIAL_NO_COG_CHANCE - totalDistance * 0.3f * 0.005f, MIN_NO_COG_CHANCE);
        // randomBoolean is true with probability noCogChance, so a cog appears with probability 1
        // - noCogChance: 0.2 at first, rising to 0.35.
        if (!MathUtils.randomBoolean(noCogChance)) {
            // Let the cog be enabled
            if (MathUtils.randomBoolean()) {
                ctx.getEngine().addEntity(Cog.create(0f, y, CogType.MEDIUM, false, ctx));
                meta.addCog(0f, y, CogType.MEDIUM.r, false);
            } else {
                ctx.getEngine().addEntity(Cog.create(8f, y, CogType.MEDIUM, true, ctx));
                meta.addCog(8f, y, CogType.MEDIUM.r, true);
            }
        }
    }
}
