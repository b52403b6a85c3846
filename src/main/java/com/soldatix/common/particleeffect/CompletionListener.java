package com.soldatix.common.particleeffect;

/**
 * Notified from {@link ParticleEffectExt#update(float)} once all emitters of the effect are
 * complete. Continuous emitters complete only after allowCompletion().
 */
public interface CompletionListener {
    void onParticleEffectFinished(ParticleEffectExt particleEffect);
}
