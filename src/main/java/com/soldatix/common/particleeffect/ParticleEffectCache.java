package com.soldatix.common.particleeffect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one lazily created pool per loaded effect, so obtain/free reuse copies of it; pools are
 * never removed.
 */
public class ParticleEffectCache {

    private final AssetManager assets;
    private final Map<ParticleEffectExt, EffectPool> pools;

    public ParticleEffectCache(AssetManager assets) {
        this.assets = assets;
        this.pools = new HashMap<ParticleEffectExt, EffectPool>();
    }

    /** Returns a copy of the effect loaded under the path; it still has to be started. */
    public ParticleEffectExt obtain(String effectPath) {
        ParticleEffectExt template = assets.get(effectPath, ParticleEffectExt.class);
        return findPool(template).obtain();
    }

    /** Takes back an effect obtained here. It is reset and loses its completion listener. */
    public void free(ParticleEffectExt effect) {
        effect.setCompletionListener(null);
        effect.reset();
        findPool(effect.source).free(effect);
    }

    private EffectPool findPool(ParticleEffectExt template) {
        EffectPool result = pools.get(template);
        if (result == null) {
            result = new EffectPool(template);
            pools.put(template, result);
        }
        return result;
    }

    private static class EffectPool extends Pool<ParticleEffectExt> {
        private final ParticleEffectExt template;

        public EffectPool(ParticleEffectExt template) {
            super(16);
            this.template = template;
        }

        @Override
        protected ParticleEffectExt newObject() {
            return new ParticleEffectExt(template);
        }
    }
}
