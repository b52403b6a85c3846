/*
 * Holds a particle effect together with its path, its base scale and, optionally, the cache it
 * came from. reset hands the effect back to that cache before clearing the fields. The cache must
 * therefore be set with setParticlesCache for the effect to be returned.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.particleeffect.ParticleEffectCache;
import com.soldatix.common.particleeffect.ParticleEffectExt;

public class ParticleEffectComponent implements Component, Pool.Poolable {

    public ParticleEffectExt effect;
    public String effectPath;
    public float baseScale = 1.0f;
    public boolean destroyOnCompletion;

    /**
     * When this is null, reset returns the effect nowhere and simply drops it.
     */
    private ParticleEffectCache particlesCache;

    public ParticleEffectComponent init(ParticleEffectExt effect, String effectPath, float baseScale) {
        this.effect = effect;
        this.effectPath = effectPath;
        this.baseScale = baseScale;

        return this;
    }

    public ParticleEffectComponent setParticlesCache(ParticleEffectCache poolFnc) {
        this.particlesCache = poolFnc;
        return this;
    }

    /**
     * Only sets a flag, and this component does not act on the flag itself.
     */
    public ParticleEffectComponent destroyOnCompletion() {
        destroyOnCompletion = true;
        return this;
    }

    @Override
    public void reset() {
        // Return the effect to its cache, if it came from one
        if (particlesCache != null) {
            // This must run before effect is set to null below, or the cache would receive null.
            particlesCache.free(effect);
            particlesCache = null;
        }

        effect = null;
        effectPath = null;
        baseScale = 1.0f;
        destroyOnCompletion = false;
    }

}
