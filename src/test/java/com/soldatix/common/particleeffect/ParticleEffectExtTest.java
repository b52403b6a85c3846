/*
 * Builds the custom emitter from the text a stock libGDX emitter saves, then checks that the
 * effect calls its completion listener exactly once.
 */
package com.soldatix.common.particleeffect;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class ParticleEffectExtTest {

    @Test
    public void effectTellsItsListenerOnceWhenComplete() throws IOException {
        // A 0.1 s emitter of 50 ms particles; the sprite has no texture, which only drawing needs.
        com.badlogic.gdx.graphics.g2d.ParticleEmitter template = new com.badlogic.gdx.graphics.g2d.ParticleEmitter();
        template.getDuration().setLow(100);
        template.getLife().setHigh(50);
        StringWriter text = new StringWriter();
        // The saved text is in the form that the custom emitter's reader constructor parses.
        template.save(text);
        ParticleEmitter emitter = new ParticleEmitter(new BufferedReader(new StringReader(text.toString())));
        emitter.setSprites(Array.with(new Sprite()));

        ParticleEffectExt effect = new ParticleEffectExt();
        effect.getEmitters().add(emitter);
        final int[] calls = {0};
        effect.setCompletionListener(e -> calls[0]++);
        effect.start();

        effect.update(0.05f);
        // At 50 ms the 100 ms emission is still running.
        assertEquals(0, calls[0]);
        // Ten more steps reach 550 ms, well past the emission end plus the last particles' 50 ms
        // life. A count of one also shows that later updates don't call the listener again.
        for (int i = 0; i < 10; i++) {
            effect.update(0.05f);
        }
        assertEquals(1, calls[0]);
    }
}
