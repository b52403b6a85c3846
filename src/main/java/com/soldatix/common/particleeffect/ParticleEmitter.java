package com.soldatix.common.particleeffect;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * libGDX emitter that can be turned as a whole, so the effect can follow the rotation of its
 * owner.
 */
public class ParticleEmitter extends com.badlogic.gdx.graphics.g2d.ParticleEmitter {

    public ParticleEmitter(BufferedReader reader) throws IOException {
        super(reader);
    }

    public ParticleEmitter(ParticleEmitter emitter) {
        super(emitter);
    }

    /**
     * Shifts the emission angle (and the sprite rotation of emitters not aligned to their angle)
     * by the given degrees. Particles already alive keep their values.
     */
    void rotate(float degrees) {
        shift(getAngle(), degrees);
        // Aligned emitters add the angle to the rotation already.
        if (!isAligned()) {
            shift(getRotation(), degrees);
        }
    }

    private static void shift(ScaledNumericValue value, float degrees) {
        value.setLow(value.getLowMin() + degrees, value.getLowMax() + degrees);
        // A relative high value is a difference to the low one, so it stays.
        if (!value.isRelative()) {
            value.setHigh(value.getHighMin() + degrees, value.getHighMax() + degrees);
        }
    }
}
