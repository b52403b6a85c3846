/*
 * Draws an entity's particle effect at its spatial transform. initialize sizes and starts the
 * effect. When the component asks for it, initialize also registers a completion listener that
 * removes the entity from the engine once the effect finishes. Each render call then refreshes
 * scale, position and angle before drawing with the shared batch.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.particleeffect.CompletionListener;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;

public class ParticleRenderer extends DrawableRenderer {
    private ParticleEffectComponent drawable;

    @Override
    public void initialize(final GameContext ctx, final Entity entity) {
        super.initialize(ctx, entity);

        drawable = entity.getComponent(ParticleEffectComponent.class);
        ParticleEffectExt effect = drawable.effect;
        // The scale is applied before start, so the effect begins at its final size.
        effect.setScale(drawable.baseScale * spatial.scale);
        effect.start();

        if (drawable.destroyOnCompletion) {
            CompletionListener completionListener = new CompletionListener() {
                @Override
                public void onParticleEffectFinished(ParticleEffectExt particleEffect) {
                    // Removing the entity lets the render system's drawable listener detach and
                    // free this renderer.
                    ctx.getEngine().removeEntity(entity);
                }
            };
            effect.setCompletionListener(completionListener);
        }
    }

    @Override
    public void reset() {
        super.reset();

        drawable = null;
    }

    @Override
    public void render(float deltaTime) {
        float x = spatial.x;
        float y = spatial.y;
        // Effective scale is the component's base times the entity's scale; for example, 0.5 × 2
        // gives 1.
        float s = drawable.baseScale * spatial.scale;
        // Spatial rotation is held in radians and converted to degrees for the effect.
        float a = spatial.rotation * MathUtils.radiansToDegrees;

        // Setup effect parameters
        drawable.effect.setScale(s);
        drawable.effect.setPosition(x, y);
        drawable.effect.setAngle(a);

        drawable.effect.draw(batch);
    }

    private void updateRotation() {
        if (drawable.effect.getAngle() == spatial.rotation) return;
        drawable.effect.setAngle(spatial.rotation);
    }

    private void updateFlip() {
        drawable.effect.setFlip(flip.x, flip.y);
    }
}
