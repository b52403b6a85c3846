/*
 * Advances the physics world through its wrapper by each frame's delta; its priority places the
 * step relative to the systems that read body state afterwards.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.WorldWrapper;

public class Box2dWorldStepSystem extends EntitySystem {

    private WorldWrapper worldWrapper;

    public Box2dWorldStepSystem(WorldWrapper worldWrapper) {
        super(SystemPriorities.BOX2D_WORLD_STEP);
        this.worldWrapper = worldWrapper;
    }

    @Override
    public void update(float deltaTime) {
        worldWrapper.step(deltaTime);
    }

}
