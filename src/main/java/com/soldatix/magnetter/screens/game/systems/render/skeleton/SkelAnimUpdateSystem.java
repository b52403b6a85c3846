package com.soldatix.magnetter.screens.game.systems.render.skeleton;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.esotericsoftware.spine.AnimationState;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;

/**
 * Advances each animation state on game time and applies it to its skeleton. World transforms are
 * left to the renderer, which sets the root transform first.
 */
public class SkelAnimUpdateSystem extends IteratingSystem {

    public SkelAnimUpdateSystem(int priority) {
        super(Family.all(SkeletonComponent.class, SkelAnimStateComponent.class).get(), priority);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        // Animation listeners fire from these calls.
        animState.update(deltaTime);
        animState.apply(Mappers.SKELETON.get(entity).skeleton);
    }
}
