/*
 * Forwards each frame's delta to the game UI's buff indicator timers; with no priority passed it
 * runs at the engine's default priority of zero.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.screens.game.GameContext;

public class BuffIndicatorsUpdateSystem extends EntitySystem {

    private final GameContext ctx;

    public BuffIndicatorsUpdateSystem(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        ctx.getGameUi().getBuffIndicators().updateTimers(deltaTime);
    }
}
