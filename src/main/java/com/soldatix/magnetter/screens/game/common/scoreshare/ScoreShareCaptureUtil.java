/*
 * Renders a 600x300 share image of the current game, with the camera zoomed on the hero and a
 * score overlay on top, and copies it into a reusable pixmap that save can write out as PNG.
 * capture temporarily resizes the camera state, stops the follow and shake systems, limits
 * post-processing to the capture area and runs one zero-delta engine update, then draws the
 * overlay, restores those settings and reads the frame buffer back. The pixmap belongs to this
 * object and is freed by dispose. Both capture and save return early on WebGL.
 */
package com.soldatix.magnetter.screens.game.common.scoreshare;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.imageutils.GwtIncompatibleImageUtils;
import com.soldatix.magnetter.events.ResizeEvent;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.screens.game.systems.CameraShakeSystem;
import com.soldatix.magnetter.screens.game.systems.PostProcessingSystem;

public class ScoreShareCaptureUtil {
    private static final String TAG = "ScoreShareCaptureUtil";

    private static final int WIDTH = 600;
    private static final int HEIGHT = 300;

    private final Pixmap pixmap;

    public ScoreShareCaptureUtil() {
        // Allocated once and returned by every successful capture, so a later capture overwrites
        // the pixels a caller already holds, and the pixmap is unusable after dispose.
        pixmap = new Pixmap(WIDTH, HEIGHT, Pixmap.Format.RGBA8888);
    }

    public Pixmap capture(GameContext context, ShareImageData data) {
        if (!isSharingAvailable()) return null;

        // A fresh offscreen buffer for this capture only, with no depth attachment; between begin
        // and end, the clear, the engine update and the overlay draw go into it instead of the
        // screen.
        FrameBuffer fboResult = new FrameBuffer(Pixmap.Format.RGB888, WIDTH, HEIGHT, false);
        fboResult.begin();
        Gdx.gl20.glClearColor(GameScreen.CLEAR_COLOR.r, GameScreen.CLEAR_COLOR.g, GameScreen.CLEAR_COLOR.b, GameScreen.CLEAR_COLOR.a);
        Gdx.gl20.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // Changing camera position to show the Hero.
        CameraState camState = context.getCamState();
        // The current screen size is saved so the camera and the resize listeners can be put back
        // after the capture.
        int prevScreenWidth = camState.getScreenWidthPx();
        int prevScreenHeight = camState.getScreenHeightPx();
        camState.resize(WIDTH, HEIGHT);
        // Listeners are told the screen is 600x300 for the capture; the same event is sent again
        // with the saved size once the overlay is drawn.
        ResizeEvent.dispatch(WIDTH, HEIGHT);
        {
            context.getEngine().getSystem(CameraFollowHeroSystem.class).setProcessing(false);
            context.getEngine().getSystem(CameraShakeSystem.class).setProcessing(false);
            context.getEngine().getSystem(PostProcessingSystem.class).setScreenRenderArea(new int[]{0, 0, WIDTH, HEIGHT});

            SpatialComponent heroSpatial = context.getHero().getComponent(SpatialComponent.class);
            camState.setX(heroSpatial.x - 2.2f);
            camState.setY(heroSpatial.y + 0.1f);
            // Camera is placed relative to the hero's current position, so the framing follows
            // wherever the hero is when capture runs.
            camState.setScale(0.55f);

            context.getEngine().update(0f); // To apply new camera view before rendering
        }

        ShareImageOverlay overlay = new ShareImageOverlay();
        overlay.setData(data);
        overlay.render(WIDTH, HEIGHT);
        overlay.dispose();

        // Restoring camera position.
        {
            context.getEngine().getSystem(CameraFollowHeroSystem.class).setProcessing(true);
            context.getEngine().getSystem(CameraShakeSystem.class).setProcessing(true);
            context.getEngine().getSystem(PostProcessingSystem.class).setScreenRenderArea(null);
        }
        camState.resize(prevScreenWidth, prevScreenHeight);
        ResizeEvent.dispatch(prevScreenWidth, prevScreenHeight);

        // The readback happens while the buffer is still bound and after the camera is restored;
        // on failure the buffer is still ended and disposed, and null is returned instead of the
        // pixmap.
        try {
            GwtIncompatibleImageUtils.readFboIntoPixmap(fboResult, pixmap);
        } catch (RuntimeException exc) {
            Gdx.app.error(TAG, "Couldn't read frame buffer content into a pixmap.", exc);
            fboResult.end();
            fboResult.dispose();
            return null;
        }
        fboResult.end();
        fboResult.dispose();

        return pixmap;
    }

    /**
     * Save the captured result collage image to the provided {@code file}.
     * The file should be in PNG format.
     */
    public boolean save(FileHandle file) {
        // Writes whatever the pixmap currently holds and does not check that a capture succeeded
        // first.
        if (!isSharingAvailable()) return false;

        GwtIncompatibleImageUtils.writePNG(file, pixmap);
        if (App.inst().getParams().debug) {
            Gdx.app.debug(TAG, "Captured result collage image saved to " + file.file().getAbsolutePath());
        }

        return true;
    }

    public void dispose() {
        pixmap.dispose();
    }

    private boolean isSharingAvailable() {
        // Only the WebGL backend is excluded; every other application type counts as able to
        // share.
        return Gdx.app.getType() != Application.ApplicationType.WebGL;
    }
}
