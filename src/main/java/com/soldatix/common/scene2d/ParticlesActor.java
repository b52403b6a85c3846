package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.particleeffect.CompletionListener;
import com.soldatix.common.particleeffect.ParticleEffectExt;

/**
 * Updates and draws its own copy of a particle effect at the actor position. The effect is not
 * started here; start it through getEffect().
 */
public class ParticlesActor extends Actor implements CompletionListener {

    private final ParticleEffectExt effect;
    private boolean removeOnCompletion;

    public ParticlesActor(ParticleEffectExt effect) {
        // The given effect is usually the loaded asset, so it is copied.
        this.effect = new ParticleEffectExt(effect);
        this.effect.setCompletionListener(this);
    }

    public ParticleEffectExt getEffect() {
        return effect;
    }

    /** When set, the actor removes itself from its parent once the effect completes. */
    public void setRemoveOnCompletion(boolean removeOnCompletion) {
        this.removeOnCompletion = removeOnCompletion;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        effect.setPosition(getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    @Override
    public void onParticleEffectFinished(ParticleEffectExt particleEffect) {
        if (removeOnCompletion) {
            remove();
        }
    }
}
