package com.soldatix.vfx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.vfx.effects.ChainVfxEffect;
import com.soldatix.vfx.framebuffer.VfxFrameBuffer;
import com.soldatix.vfx.framebuffer.VfxPingPongWrapper;
import com.soldatix.vfx.gl.VfxGLUtils;

/**
 * Post-processing: drawing between beginInputCapture and endInputCapture goes to an offscreen
 * buffer, applyEffects runs the effect chain over it (ping-pong buffers), renderToScreen draws the
 * result into whatever frame buffer was bound before the capture. Effects are not owned: removing
 * them or disposing the manager does not dispose them.
 */
public class VfxManager implements Disposable {

    private static final String BLIT_VERT = ""
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    gl_Position = a_position;\n"
            + "}\n";
    private static final String BLIT_FRAG = ""
            + "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture0;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_texture0, v_texCoords);\n"
            + "}\n";

    private final Array<ChainVfxEffect> effects = new Array<>();
    private final VfxRenderContext context;
    private final VfxPingPongWrapper pingPongWrapper;
    private final ShaderProgram blitProgram;
    private final Color cleanColor = new Color(0f, 0f, 0f, 0f);
    private final int[] tmpViewport = new int[4];

    private boolean capturing;

    public VfxManager(Pixmap.Format pixelFormat, int bufferWidth, int bufferHeight) {
        context = new VfxRenderContext(bufferWidth, bufferHeight);

        VfxFrameBuffer bufSrc = new VfxFrameBuffer(pixelFormat);
        VfxFrameBuffer bufDst = new VfxFrameBuffer(pixelFormat);
        bufSrc.initialize(bufferWidth, bufferHeight);
        bufDst.initialize(bufferWidth, bufferHeight);
        pingPongWrapper = new VfxPingPongWrapper(bufSrc, bufDst);
        pingPongWrapper.cleanUpBuffers(cleanColor);

        blitProgram = VfxGLUtils.compileShader(BLIT_VERT, BLIT_FRAG, "vfx blit");
    }

    public VfxPingPongWrapper getPingPongWrapper() {
        return pingPongWrapper;
    }

    /** Effects run in the order they were added. */
    public void addEffect(ChainVfxEffect effect) {
        effects.add(effect);
        effect.resize(context.getBufferWidth(), context.getBufferHeight());
        effect.rebind();
    }

    public void removeEffect(ChainVfxEffect effect) {
        effects.removeValue(effect, true);
    }

    public void resize(int width, int height) {
        context.resize(width, height);
        pingPongWrapper.getSrcBuffer().initialize(width, height);
        pingPongWrapper.getDstBuffer().initialize(width, height);
        pingPongWrapper.cleanUpBuffers(cleanColor);

        for (int i = 0; i < effects.size; i++) {
            ChainVfxEffect effect = effects.get(i);
            effect.resize(width, height);
            effect.rebind();
        }
    }

    public void beginInputCapture() {
        if (capturing) return;
        capturing = true;
        pingPongWrapper.getDstBuffer().begin();
    }

    public void endInputCapture() {
        capturing = false;
        pingPongWrapper.getDstBuffer().end();
    }

    public void update(float delta) {
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).update(delta);
        }
    }

    /** Runs the chain over the captured image; the result ends up in the destination buffer. */
    public void applyEffects() {
        if (effects.size == 0) return;

        // Each pass replaces its target completely.
        Gdx.gl.glDisable(GL20.GL_BLEND);

        // The captured image becomes the source of the first effect.
        pingPongWrapper.swap();
        pingPongWrapper.begin();
        for (int i = 0; i < effects.size; i++) {
            effects.get(i).render(context, pingPongWrapper);
            if (i < effects.size - 1) {
                pingPongWrapper.swap();
            }
        }
        pingPongWrapper.end();
    }

    /** Draws the result over the whole back buffer area. */
    public void renderToScreen() {
        renderToScreen(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
    }

    /** Draws the result into the given area (in pixels) of the currently bound frame buffer. */
    public void renderToScreen(int x, int y, int width, int height) {
        VfxGLUtils.getViewport(tmpViewport);
        Gdx.gl.glViewport(x, y, width, height);

        // The buffer was cleared to transparent black before drawing, so its colors are in effect
        // premultiplied by alpha: blend them over what is already there.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        pingPongWrapper.getDstBuffer().getTexture().bind(0);
        blitProgram.bind();
        blitProgram.setUniformi("u_texture0", 0);
        context.getViewportMesh().render(blitProgram);

        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glViewport(tmpViewport[0], tmpViewport[1], tmpViewport[2], tmpViewport[3]);
    }

    /** Clears both buffers for the next frame. */
    public void cleanUpBuffers() {
        pingPongWrapper.cleanUpBuffers(cleanColor);
    }

    @Override
    public void dispose() {
        pingPongWrapper.getSrcBuffer().dispose();
        pingPongWrapper.getDstBuffer().dispose();
        context.dispose();
        blitProgram.dispose();
    }
}
