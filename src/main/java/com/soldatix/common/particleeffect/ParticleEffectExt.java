package com.soldatix.common.particleeffect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A set of emitters, like libGDX ParticleEffect, with an absolute scale and angle, a completion
 * listener and the hash of the atlas texture its sprites come from (used to order draw calls).
 * Effects loaded by the asset manager are templates: copy them before use.
 */
public class ParticleEffectExt implements Disposable {

    private final Array<ParticleEmitter> emitters;
    private int textureHash;

    private float scale = 1f;
    private float angle;

    private CompletionListener completionListener;
    private boolean completionNotified;

    /** The loaded effect this one was copied from (null for loaded effects). */
    ParticleEffectExt source;

    public ParticleEffectExt() {
        emitters = new Array<>(8);
    }

    public ParticleEffectExt(ParticleEffectExt effect) {
        emitters = new Array<>(true, effect.emitters.size);
        for (int i = 0; i < effect.emitters.size; i++) {
            emitters.add(new ParticleEmitter(effect.emitters.get(i)));
        }
        // The copied emitter values already carry the scale and angle of the original.
        textureHash = effect.textureHash;
        scale = effect.scale;
        angle = effect.angle;
        source = effect.source != null ? effect.source : effect;
    }

    public void load(FileHandle effectFile, TextureAtlas atlas) {
        loadEmitters(effectFile);
        loadEmitterImages(atlas);
        textureHash = atlas.getTextures().first().hashCode();
    }

    private void loadEmitters(FileHandle effectFile) {
        emitters.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(effectFile.read()), 512);
            while (true) {
                emitters.add(new ParticleEmitter(reader));
                // Emitters are separated by an empty line.
                if (reader.readLine() == null) break;
            }
        } catch (IOException ex) {
            throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    private void loadEmitterImages(TextureAtlas atlas) {
        for (int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            if (emitter.getImagePaths().size == 0) continue;

            Array<Sprite> sprites = new Array<>(emitter.getImagePaths().size);
            for (String imagePath : emitter.getImagePaths()) {
                // Region name is the image file name without folders and extension.
                String imageName = imagePath.replace('\\', '/');
                imageName = imageName.substring(imageName.lastIndexOf('/') + 1);
                int dotIndex = imageName.lastIndexOf('.');
                if (dotIndex != -1) imageName = imageName.substring(0, dotIndex);

                Sprite sprite = atlas.createSprite(imageName);
                if (sprite == null) throw new IllegalArgumentException("Atlas has no region for particle image: " + imageName);
                sprites.add(sprite);
            }
            emitter.setSprites(sprites);
        }
    }

    public void start() {
        completionNotified = false;
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).start();
        }
    }

    /**
     * Stops all particles and restarts the emitters. Scale and angle go back to the loaded
     * values.
     */
    public void reset() {
        completionNotified = false;
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).reset();
        }
        setAngle(0f);
        setScale(1f);
    }

    public void update(float delta) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).update(delta);
        }

        if (completionListener != null && !completionNotified && isComplete()) {
            // Set before the call, since the listener may reset the effect.
            completionNotified = true;
            completionListener.onParticleEffectFinished(this);
        }
    }

    public void draw(Batch batch) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).draw(batch);
        }
    }

    /** Lets continuous emitters finish their particles and complete. */
    public void allowCompletion() {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).allowCompletion();
        }
    }

    private boolean isComplete() {
        for (int i = 0; i < emitters.size; i++) {
            if (!emitters.get(i).isComplete()) return false;
        }
        return true;
    }

    public void setPosition(float x, float y) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).setPosition(x, y);
        }
    }

    public void setFlip(boolean flipX, boolean flipY) {
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).setFlip(flipX, flipY);
        }
    }

    /**
     * Absolute scale of particle sizes and motion, relative to the loaded effect. Applies to
     * particles emitted from now on.
     */
    public void setScale(float scale) {
        // A zero factor could not be undone later.
        if (scale == this.scale || scale == 0f) return;

        float factor = scale / this.scale;
        for (int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            emitter.scaleSize(factor);
            emitter.scaleMotion(factor);
        }
        this.scale = scale;
    }

    /** Absolute angle in degrees, counterclockwise, relative to the loaded effect. */
    public void setAngle(float angle) {
        if (angle == this.angle) return;

        float delta = angle - this.angle;
        for (int i = 0; i < emitters.size; i++) {
            emitters.get(i).rotate(delta);
        }
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public Array<ParticleEmitter> getEmitters() {
        return emitters;
    }

    public ParticleEmitter findEmitter(String name) {
        for (int i = 0; i < emitters.size; i++) {
            ParticleEmitter emitter = emitters.get(i);
            if (emitter.getName().equals(name)) return emitter;
        }
        return null;
    }

    public int getTextureHash() {
        return textureHash;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void dispose() {
        // Sprites use atlas textures, which belong to the atlas asset.
        completionListener = null;
    }
}
