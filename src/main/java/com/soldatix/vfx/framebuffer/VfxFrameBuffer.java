package com.soldatix.vfx.framebuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.vfx.gl.VfxGLUtils;

/**
 * Frame buffer that restores the previously bound frame buffer and viewport on end, so it can be
 * used while another buffer (of any kind) is bound. Attached renderers are flushed when drawing
 * switches to or from this buffer, so pending geometry lands in the right target.
 */
public class VfxFrameBuffer implements Disposable {

    private final Pixmap.Format pixelFormat;
    private final Array<Renderer> renderers = new Array<>();
    private final int[] prevViewport = new int[4];
    private FrameBuffer fbo;
    private int prevFboHandle;
    private boolean drawing;

    public VfxFrameBuffer(Pixmap.Format pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    /** (Re)creates the buffer at the given size; its content is lost. */
    public void initialize(int width, int height) {
        if (fbo != null) {
            if (fbo.getWidth() == width && fbo.getHeight() == height) return;
            fbo.dispose();
        }
        // Building a FrameBuffer binds the default one at the end, so the current binding is
        // put back (resizes happen while another buffer is bound, e.g. for the share capture).
        int boundFboHandle = VfxGLUtils.getBoundFboHandle();
        fbo = new FrameBuffer(pixelFormat, width, height, false);
        Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, boundFboHandle);
    }

    public Texture getTexture() {
        return fbo.getColorBufferTexture();
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void begin() {
        flushRenderers();
        prevFboHandle = VfxGLUtils.getBoundFboHandle();
        VfxGLUtils.getViewport(prevViewport);
        fbo.bind();
        Gdx.gl.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
        drawing = true;
    }

    public void end() {
        flushRenderers();
        Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, prevFboHandle);
        Gdx.gl.glViewport(prevViewport[0], prevViewport[1], prevViewport[2], prevViewport[3]);
        drawing = false;
    }

    public void clear(Color color) {
        boolean manual = !drawing;
        if (manual) begin();
        Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (manual) end();
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    private void flushRenderers() {
        for (int i = 0; i < renderers.size; i++) {
            renderers.get(i).flush();
        }
    }

    @Override
    public void dispose() {
        if (fbo != null) {
            fbo.dispose();
            fbo = null;
        }
    }

    public interface Renderer {
        void flush();
    }

    public static class BatchRendererAdapter implements Renderer {
        private Batch batch;

        public BatchRendererAdapter initialize(Batch batch) {
            this.batch = batch;
            return this;
        }

        @Override
        public void flush() {
            // Does nothing for an empty batch.
            batch.flush();
        }
    }

    public static class ShapeRendererAdapter implements Renderer {
        private ShapeRenderer shapes;

        public ShapeRendererAdapter initialize(ShapeRenderer shapes) {
            this.shapes = shapes;
            return this;
        }

        @Override
        public void flush() {
            // Does nothing while the renderer is not between begin and end.
            shapes.flush();
        }
    }
}
