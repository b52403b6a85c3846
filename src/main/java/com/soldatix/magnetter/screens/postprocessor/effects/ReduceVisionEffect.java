/*
 * Sets up a post-processing pass that draws the source frame buffer's texture through the
 * "reduce-vision" fragment shader into the destination buffer. The shader takes a center point, a
 * safe radius, a fade radius, an intensity, a tint and the viewport size. Each setter stores its
 * value in a field and also passes it to setUniform. rebind later re-applies all of the cached
 * values straight onto the program. As a chain effect it reads from the ping-pong wrapper's source
 * buffer and writes to its destination.
 */
package com.soldatix.magnetter.screens.postprocessor.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.vfx.VfxRenderContext;
import com.soldatix.vfx.effects.ChainVfxEffect;
import com.soldatix.vfx.effects.ShaderVfxEffect;
import com.soldatix.vfx.framebuffer.VfxFrameBuffer;
import com.soldatix.vfx.framebuffer.VfxPingPongWrapper;
import com.soldatix.vfx.gl.VfxGLUtils;

public class ReduceVisionEffect extends ShaderVfxEffect implements ChainVfxEffect {
    private static final String U_TEXTURE0 = "u_texture0";
    private static final String U_VIEWPORT = "u_viewport";
    private static final String U_CENTER = "u_center";
    private static final String U_SAFE_RADIUS = "u_safeRadius";
    private static final String U_FADE_RADIUS = "u_fadeRadius";
    private static final String U_INTENSITY = "u_intensity";
    private static final String U_TINT = "u_tint";

    /**
     * Cached copies of every uniform, so rebind can restore them. Both radii start at 0, tint at
     * white and intensity at 1.
     */
    private final Vector2 center = new Vector2();
    private float safeRadius;
    private float fadeRadius;
    private final Vector2 viewport = new Vector2();
    private final Vector3 tint = new Vector3(1f, 1f, 1f);
    private float intensity = 1f;

    public ReduceVisionEffect() {
        super(VfxGLUtils.compileShader(Gdx.files.internal("shaders/screenspace.vert"),
                Gdx.files.internal("shaders/reduce-vision.frag")));
    }

    public void setFadeRadius(float fadeRadius) {
        this.fadeRadius = fadeRadius;
        setUniform(U_FADE_RADIUS, fadeRadius);
    }

    public void setSafeRadius(float safeRadius) {
        this.safeRadius = safeRadius;
        setUniform(U_SAFE_RADIUS, safeRadius);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setUniform(U_INTENSITY, intensity);
    }

    public void setCenter(float x, float y) {
        this.center.set(x, y);
        setUniform(U_CENTER, center);
    }

    /**
     * Scales the RGB tint so its channels sum to 3, as white does. For example (0.5, 0.25, 0.25)
     * sums to 1 and becomes (1.5, 0.75, 0.75), while white stays (1, 1, 1). Alpha is ignored.
     */
    public void setTint(Color tint) {
        this.tint.set(tint.r, tint.g, tint.b);
        // Keep the tint luminance at the initial level.
        this.tint.scl(3f / (tint.r + tint.g + tint.b));
        setUniform(U_TINT, this.tint);
    }

    @Override
    public void resize(int width, int height) {
        // Stores the size in pixels so rebind can send it again later.
        viewport.set(width, height);
        setUniform(U_VIEWPORT, viewport);
    }

    @Override
    public void rebind() {
        // The program must be bound before any setUniform call. u_texture0 is fixed to unit 0,
        // which is the unit render binds the source texture to.
        program.bind();
        program.setUniformi(U_TEXTURE0, 0);
        program.setUniformf(U_VIEWPORT, viewport);
        program.setUniformf(U_CENTER, center);
        program.setUniformf(U_SAFE_RADIUS, safeRadius);
        program.setUniformf(U_FADE_RADIUS, fadeRadius);
        program.setUniformf(U_INTENSITY, intensity);
        program.setUniformf(U_TINT, tint);
    }

    @Override
    public void render(VfxRenderContext context, VfxPingPongWrapper buffers) {
        render(context, buffers.getSrcBuffer(), buffers.getDstBuffer());
    }

    public void render(VfxRenderContext context, VfxFrameBuffer src, VfxFrameBuffer dst) {
        // Must happen before renderShader, because the shader samples texture unit 0.
        src.getTexture().bind(0);
        renderShader(context, dst);
    }
}
