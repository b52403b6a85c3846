package com.soldatix.common.particleeffect;

import com.badlogic.gdx.graphics.Color;

public class ParticleUtils {

    /**
     * Replaces the tint gradient of the named emitter with one solid color (alpha is left to the
     * transparency value). Nothing happens when the effect has no emitter of that name.
     */
    public static void colorEmitter(ParticleEffectExt effect, String emitterName, Color color) {
        ParticleEmitter emitter = effect.findEmitter(emitterName);
        if (emitter == null) return;

        ParticleEmitter.GradientColorValue tint = emitter.getTint();
        tint.setColors(new float[]{color.r, color.g, color.b});
        tint.setTimeline(new float[]{0f});
    }
}
