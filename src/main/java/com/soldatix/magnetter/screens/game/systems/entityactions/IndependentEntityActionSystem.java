package com.soldatix.magnetter.screens.game.systems.entityactions;

import com.soldatix.magnetter.screens.game.GameContext;

/**
 * Runs actions on independent time: neither the time factor nor the pause affects them.
 */
public class IndependentEntityActionSystem extends EntityActionSystem {

    public IndependentEntityActionSystem(GameContext ctx, int priority) {
        super(ctx, priority);
    }

    @Override
    public void update(float deltaTime) {
        // The engine passes the game delta; the raw one is taken from the context instead.
        super.update(ctx.getDeltaTimeInd());
    }
}
