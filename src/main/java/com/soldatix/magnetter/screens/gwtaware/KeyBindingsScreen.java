/*
 * Shows a full-screen key-bindings picture that slides into view and closes on any click or key.
 * The constructor places a centred frame image and a bottom-aligned hint on a StageX and starts a
 * two-second black fade-in. show and hide attach and detach the stage as an input processor.
 * Closing slides the frame down and fades to black, then asks the screen manager to close the
 * current screen. Both textures are owned by this screen and released in dispose.
 */
package com.soldatix.magnetter.screens.gwtaware;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.screenmanager.ScreenAdapter;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;

public class KeyBindingsScreen extends ScreenAdapter {

    /**
     * The viewport's minimum world size is zero, and resize sets the real size through
     * ScreenUtils.
     */
    private final StageX stage = new StageX(new ExtendViewport(0f, 0f));

    private final Texture frameTexture = new Texture(Gdx.files.internal("key_bindings_screen/frame.png"));
    private final Container imgFrameContainer;

    private final Texture hintTexture;

    public KeyBindingsScreen() {
        FixedSizeImage imgFrame = new FixedSizeImage(frameTexture);
        imgFrameContainer = new Container(imgFrame);
        imgFrameContainer.setFillParent(true);
        imgFrameContainer.center();
        // The first move jumps 25 units up at once, and the second eases back down over one
        // second, so the frame drops into its laid-out place.
        imgFrameContainer.addAction(
                new SequenceAction(
                        moveBy(0f, 25f, 0f),
                        moveBy(0f, -25f, 1f, Interpolation.exp5Out)
                )
        );
        stage.addActor(imgFrameContainer);

        hintTexture = new Texture(Gdx.files.internal("key_bindings_screen/hint0.png"));
        Container imgHintContainer = new Container(new Image(hintTexture));
        imgHintContainer.setFillParent(true);
        imgHintContainer.align(Align.bottom);
        imgHintContainer.padBottom(3f);
        // The hint starts fully transparent, turns opaque in one step after 0.2 s, then slides
        // down the same 25 units as the frame.
        imgHintContainer.getColor().a = 0f;
        imgHintContainer.addAction(
                delay(0.2f,
                        new SequenceAction(
                                alpha(1f),
                                moveBy(0f, 25f, 0f),
                                moveBy(0f, -25f, 1f, Interpolation.exp5Out)
                        )
                )
        );
        stage.addActor(imgHintContainer);

        // Because the listener is registered on the stage, any click or key press starts the close
        // sequence.
        stage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeScreen();
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                closeScreen();
                // Returning true marks the key event as handled.
                return true;
            }
        });

        // The black overlay fades over two seconds with input blocked.
        new FadeWidget.Builder()
                .fadeIn()
                .duration(2f)
                .blockInput(true)
                .color(Color.BLACK)
                .show(stage);
    }

    private void closeScreen() {
        // This sequence has one step: the frame sinks 25 units over one second, the same length as
        // the fade-out.
        imgFrameContainer.addAction(
                new SequenceAction(
                        moveBy(0f, -25f, 1f, Interpolation.circleIn)
                )
        );
        new FadeWidget.Builder()
                .fadeOut()
                .duration(1f)
                .blockInput(true)
                .color(Color.BLACK)
                .action(new Runnable() {
                    @Override
                    public void run() {
                        App.inst().getScreenManager().closeCurrentScreen();
                    }
                })
                .show(stage);
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.dispose();
        frameTexture.dispose();
        hintTexture.dispose();
    }

    @Override
    public void show() {
        super.show();
        // The clear colour is set once on show and is used by every glClear in render.
        Color bgColor = new Color(0x332220ff);
        Gdx.gl20.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);

        // The stage receives input only between show and hide.
        App.inst().addInputProcessor(stage);
    }

    @Override
    public void hide() {
        super.hide();
        App.inst().removeInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        ScreenUtils.resizeViewport((ExtendViewport)stage.getViewport(), width, height);
    }

    @Override
    public void render(float delta) {
        // Only the colour buffer is cleared before the stage updates its actions and draws.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }
}
