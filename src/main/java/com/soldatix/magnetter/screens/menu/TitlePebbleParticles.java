/*
 * Shows the title pebble particle effect as a stage actor. The effect is started on construction,
 * advanced in act, drawn at the actor's position and disposed when the actor leaves its stage.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.particleeffect.ParticleEffectExt;

class TitlePebbleParticles extends Actor {

    private final ParticleEffectExt particles;

    public TitlePebbleParticles(AssetManager assetManager) {
        // Particles
        particles = new ParticleEffectExt(assetManager.get("particles/title_pebbles0.p", ParticleEffectExt.class));
        particles.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        particles.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Repositioned on each draw so the effect follows the actor.
        particles.setPosition(getX(), getY());
        particles.draw(batch);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Dispose particles on stage removing
        if (stage == null) {
            particles.dispose();
        }
    }
}
