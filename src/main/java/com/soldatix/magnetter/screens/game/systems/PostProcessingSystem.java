/*
 * Wraps part of each frame's rendering in a post-processing pass by splitting the work across two
 * Ashley systems at different priorities. This system's update starts input capture into a
 * VfxManager. The inner CaptureEndListener, added to the engine with it, ends capture, updates and
 * applies effects, draws the result to the screen or a chosen area, and cleans the buffers.
 * Anything drawn between the two priorities is therefore captured. The VfxManager exists only
 * while the system is in an engine, is rebuilt at the current screen size on each add, and follows
 * window resizes through the app event bus.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.ResizeEvent;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.vfx.VfxManager;
import com.soldatix.vfx.framebuffer.VfxFrameBuffer;

public class PostProcessingSystem extends EntitySystem implements EventHandler {

    /**
     * Created in addedToEngine and set to null in removedFromEngine, so getVfxManager returns null
     * while the system is outside an engine.
     */
    private VfxManager vfxManager;

    private int[] screenRenderArea = null;

    private final GameContext ctx;
    private final CaptureEndListener captureEndListener;

    public PostProcessingSystem(GameContext ctx, int captureBeginPriority, int captureEndPriority) {
        super(captureBeginPriority);
        this.ctx = ctx;

        // The end half is a separate system with its own priority; it is only registered with the
        // engine when this system is added.
        captureEndListener = new CaptureEndListener(captureEndPriority);
    }

    public VfxManager getVfxManager() {
        return vfxManager;
    }

    /**
     * An area which results of post processing should be drawn in.
     * Can be null, then whole screen image is taken.
     *
     * @return area in form: [x, y, width, height]
     */
    public int[] getScreenRenderArea() {
        return screenRenderArea;
    }

    /**
     * Arrays of any length other than four are rejected, and null switches rendering back to the
     * whole screen. The array is stored as passed, so later edits to its elements affect the next
     * frame.
     */
    public void setScreenRenderArea(int[] screenRenderArea) {
        if (screenRenderArea != null && screenRenderArea.length != 4)
            throw new IllegalArgumentException("screenRenderArea should be four-component array.");
        this.screenRenderArea = screenRenderArea;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Registering the listener here ties its lifetime to this system; removedFromEngine takes
        // it out again.
        engine.addSystem(captureEndListener);

        App.inst().getEvents().addHandler(this, ResizeEvent.class);

        // Sized to the current backbuffer; later size changes arrive through the ResizeEvent
        // handler.
        vfxManager = new VfxManager(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        //Adding renderers
        vfxManager.getPingPongWrapper().getSrcBuffer()
                .addRenderer(new VfxFrameBuffer.BatchRendererAdapter()
                        .initialize(ctx.getBatch()));

        vfxManager.getPingPongWrapper().getDstBuffer()
                .addRenderer(new VfxFrameBuffer.ShapeRendererAdapter()
                        .initialize(ctx.getShapes()));
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeSystem(captureEndListener);

        App.inst().getEvents().removeHandler(this);

        // Detaches the adapters attached in addedToEngine before the manager is disposed and
        // dropped.
        vfxManager.getPingPongWrapper().getSrcBuffer().clearRenderers();
        vfxManager.getPingPongWrapper().getDstBuffer().clearRenderers();

        vfxManager.dispose();
        vfxManager = null;
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof ResizeEvent) {
            ResizeEvent event = (ResizeEvent) info;
            onResize(event.getWidth(), event.getHeight());
        }
    }

    @Override
    public void update(float deltaTime) {
        // Only begins capture; the rest of the frame's post-processing happens in
        // CaptureEndListener.update at the end priority.
        onCaptureBegin(deltaTime);
    }

    private void onResize(int width, int height) {
        vfxManager.resize(width, height);
    }

    private void onCaptureBegin(float deltaTime) {
        vfxManager.beginInputCapture();
    }

    private void onCaptureEnd(float deltaTime) {
        // Capture must end before effects run, and effects must be applied before the result is
        // drawn. When set, the area gives x, y, width and height of the target rectangle.
        vfxManager.endInputCapture();

        vfxManager.update(deltaTime);
        vfxManager.applyEffects();

        if (screenRenderArea != null) {
            vfxManager.renderToScreen(
                    screenRenderArea[0], screenRenderArea[1],
                    screenRenderArea[2], screenRenderArea[3]);
        } else {
            vfxManager.renderToScreen();
        }

        vfxManager.cleanUpBuffers();
    }

    private class CaptureEndListener extends EntitySystem {
        public CaptureEndListener(int priority) {
            super(priority);
        }

        @Override
        public void update(float deltaTime) {
            // Follows the outer system's processing flag, so pausing PostProcessingSystem also
            // skips ending capture, which would not have begun that frame.
            if (PostProcessingSystem.this.checkProcessing()) {
                onCaptureEnd(deltaTime);
            }
        }
    }

}
