package com.soldatix.magnetter.screens.game.systems.render.particles;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;

/**
 * Advances every particle effect on game time. The renderer only draws them, and completion
 * listeners fire from here.
 */
public class ParticlesUpdateSystem extends IteratingSystem {

    public ParticlesUpdateSystem(int priority) {
        super(Family.all(ParticleEffectComponent.class).get(), priority);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        // A completion listener may remove the entity; the engine delays that until after update.
        Mappers.PARTICLE_EFFECT.get(entity).effect.update(deltaTime);
    }
}
