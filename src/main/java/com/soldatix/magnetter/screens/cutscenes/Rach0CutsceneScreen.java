/*
 * Plays a short comic-style cutscene: five atlas images laid out as a two-row sheet appear one by
 * one, then the scene ends and hands control to a completion callback. create builds the stage and
 * passes startScene to a fade-in widget. startScene schedules each frame's entrance, an automatic
 * finish, and the moment the hold-to-proceed overlay becomes permanently visible. Holding anywhere
 * fast-forwards the scene and ends it after a continuous hold, and debug mode adds key shortcuts.
 * Every ending goes through finishScreen, whose flag makes the completion fade run at most once.
 */
package com.soldatix.magnetter.screens.cutscenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.MinDimensNinePatchDrawable;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ResetScreenInstanceProvider;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.ScreenSizeBasedValue;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenAdapter;
import com.soldatix.screenmanager.ScreenManager;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class Rach0CutsceneScreen extends ScreenAdapter implements ResetScreenInstanceProvider {

    /**
     * Filled by createFrame in layout order, which is also the order in which frames appear in
     * startScene.
     */
    private final Array<Actor> animatedFrames = new Array<>();
    private StageX stage;
    private VerticalGroup storySheet;
    private HoldToProceedOverlay holdToProceedOverlay;

    private ExtendViewport viewport;

    private TextureAtlas atlas;
    private DelayAction defaultFinishAction;

    /**
     * Kept so that createResetScreenInstance can copy it into a fresh screen.
     */
    private Runnable onCompletion = null;
    /**
     * Guards finishScreen, because the automatic delay, a finished hold and the debug key can each
     * call it.
     */
    private boolean finishing = false;

    @Override
    public void create(ScreenManager screenManager) {
        super.create(screenManager);

        atlas = new TextureAtlas(Gdx.files.internal("cutscenes/cutscene_rach0.atlas"));

        // The minimum world is 200 by 150, with a maximum height of 150 and unlimited width, so
        // the height stays 150 units while wider screens show more horizontally.
        viewport = new ExtendViewport(200, 150, Float.MAX_VALUE, 150);
        stage = new StageX(viewport);
        if (App.inst().isDebug()) {
            stage.addListener(new DebugInputHandler());
        }

        // The atlas region is tinted an opaque dark colour to form a full-screen backdrop behind
        // the sheet.
        Drawable whiteDrawable = new TextureRegionDrawable(atlas.findRegion("white")).tint(new Color(0x2E1D1CFF));
        Image background = new Image(whiteDrawable);
        background.setFillParent(true);
        stage.addActor(background);

        storySheet = new VerticalGroup();
        storySheet.space(4);

        // Sheet row #1
        HorizontalGroup sheetRow1 = new HorizontalGroup();
        sheetRow1.space(4);
        sheetRow1.addActor(createFrame("frame0"));
        sheetRow1.addActor(createFrame("frame1"));
        storySheet.addActor(sheetRow1);

        // Sheet row #2
        HorizontalGroup sheetRow2 = new HorizontalGroup();
        sheetRow2.space(4);
        sheetRow2.addActor(createFrame("frame2"));
        sheetRow2.addActor(createFrame("frame3"));
        sheetRow2.addActor(createFrame("frame4"));
        storySheet.addActor(sheetRow2);

        Container storySheetContainer = new Container(storySheet);
        storySheetContainer.setFillParent(true);
        storySheetContainer.center();
        stage.addActor(storySheetContainer);

        holdToProceedOverlay = new HoldToProceedOverlay();
        holdToProceedOverlay.setFillParent(true);
        stage.addActor(holdToProceedOverlay);

        // Kept hidden so no frame shows before startScene hides each frame and schedules its
        // entrance.
        storySheet.setVisible(false);

        // startScene is passed as the fade widget's action, so the animation is scheduled from
        // there rather than here.
        new FadeWidget.Builder()
                .fadeIn()
                .action(this::startScene)
                .show(stage);
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.dispose();
        atlas.dispose();
    }

    @Override
    public void show() {
        super.show();
        // The stage receives input only while the screen is shown; hide removes it again.
        App.inst().addInputProcessor(stage, 100);
    }

    @Override
    public void hide() {
        super.hide();
        App.inst().removeInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        ScreenUtils.resizeViewportToFixedHeight(viewport, width, height);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Clears to black each frame before the stage draws its own backdrop over it.
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public Screen createResetScreenInstance() {
        // Builds a new, not yet created screen with the same completion callback, so a reset
        // replays the scene with the same ending.
        return new Rach0CutsceneScreen().setOnCompletionRunnable(onCompletion);
    }

    public Rach0CutsceneScreen setOnCompletionRunnable(Runnable onCompletion) {
        this.onCompletion = onCompletion;
        return this;
    }

    private Actor createFrame(String frameName) {
        Image image = new Image(atlas.findRegion(frameName));
        animatedFrames.add(image);
        return image;
    }

    /**
     * Frames enter 1.85 s apart: with five frames they start at 0, 1.85, 3.7, 5.55 and 7.4 s.
     */
    private void startScene() {
        float frameAnimFollowTime = 1.85F;
        float frameAnimDuration = 0.25f;
        Interpolation frameAnimInterp = Interpolation.pow5Out;

        float marginX = 15;
        float y = 0;

        for (int i = 0; i < animatedFrames.size; i++) {
            final Actor actor = animatedFrames.get(i);

            // Hidden before the delayed visible(true), so the frame is not drawn while it waits
            // for its turn.
            actor.setVisible(false);

            // Each frame jumps 15 units right while invisible and transparent, then fades in over
            // 0.25 s while sliding back over 0.5 s. Since y is 0, the motion is horizontal only.
            actor.addAction(sequence(
                    delay(i * frameAnimFollowTime),
                    alpha(0),
                    moveBy(marginX, y),
                    visible(true),
                    parallel(
                            fadeIn(frameAnimDuration),
                            moveBy(-marginX, -y, 0.5F, frameAnimInterp)
                    )
            ));
        }

        storySheet.setVisible(true);
        // 1.85 * 5 + 5 = 14.25 s, so the scene ends on its own five seconds after the last frame's
        // slot. The action is attached to storySheet, so a hold, which speeds up storySheet, also
        // brings this finish closer.
        defaultFinishAction = delay(frameAnimFollowTime * animatedFrames.size + 5.0f, run(this::finishScreen));
        storySheet.addAction(defaultFinishAction);

        // 1.85 * 5 - 2 = 7.25 s, just before the last frame at 7.4 s, when the hint becomes
        // permanently visible. This runs on the stage, so holding does not speed it up.
        stage.addAction(delay(frameAnimFollowTime * animatedFrames.size - 2.0f, run(() -> {
            holdToProceedOverlay.makeAlwaysVisible();
        })));

        App.inst().getMusicController().playIntro();
    }

    private void finishScreen() {
        if (finishing) return;
        finishing = true;

        if (onCompletion != null) {
            new FadeWidget.Builder()
                    .fadeOut()
                    .action(onCompletion)
                    .show(stage);
        }
    }

    /**
     * A transparent full-screen layer added last so it catches touches. A press fades in a label
     * and a progress bar and speeds up the sheet, and a hold lasting TIME_OUT seconds ends the
     * scene.
     */
    private class HoldToProceedOverlay extends Stack {

        private final ProgressBar progressBar;

        private boolean pressed = false;
        private boolean alwaysVisible = false;
        private float pressCounter = 0;

        public HoldToProceedOverlay() {
            ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle(null, null);
            // Only the filled part of the bar is styled, so the bar draws nothing but its progress
            // fill.
            progressBarStyle.knobBefore = new MinDimensNinePatchDrawable(atlas.createPatch("hold_indicator_fill"));
            progressBar = new ProgressBar(0, 1, 0.0001f, false, progressBarStyle);
            progressBar.setValue(0);

            Container progressContainer = new Container(progressBar);
            progressContainer.bottom().fillX();
            addActor(progressContainer);

            Label.LabelStyle labelStyle = App.inst().getLmlParser().getData().getDefaultSkin().get(Label.LabelStyle.class);
            Label label = new Label(I18n.get("cmn_hold_to_proceed").toUpperCase(), labelStyle);
            Container labelContainer = new Container(label);
            labelContainer.bottom().padBottom(new ScreenSizeBasedValue(-3f, 0));
            addActor(labelContainer);

            getColor().a = 0;
            // touchDown returns true so that this listener also receives the matching touchUp.
            setTouchable(Touchable.enabled);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    setPressed(true);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    setPressed(false);
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if (!pressed) return;

            // Сценка "ссыпается", пока игрок удерживает область.
            storySheet.act(8.0f * delta);

            pressCounter += delta;
            // With TIME_OUT at 1.25 s, a hold longer than that ends the scene. Input is disabled
            // and touch focus cancelled so that no new press restarts the count.
            if (pressCounter > TIME_OUT) {
                setTouchable(Touchable.disabled);
                getStage().cancelTouchFocus();
                makeAlwaysVisible();
                clearActions();
                addAction(Actions.fadeOut(0.25f));
                finishScreen();
            }
            // The fraction of the hold done: a 0.625 s hold gives 0.5. The modulo keeps the value
            // inside the bar's 0..1 range.
            progressBar.setValue(pressCounter / TIME_OUT % 1.0f);
        }

        public void makeAlwaysVisible() {
            if (alwaysVisible) return;

            alwaysVisible = true;
            // Clearing actions first stops any running fade-out, so the fade-in takes effect.
            clearActions();
            addAction(Actions.fadeIn(0.25f));
        }

        private void setPressed(boolean pressed) {
            if (this.pressed == pressed) return;

            this.pressed = pressed;
            // Both pressing and releasing reset the count, so only an unbroken hold reaches
            // TIME_OUT.
            pressCounter = 0;
            progressBar.setValue(0);
            // Once the overlay is always visible, presses no longer fade it in or out.
            if (!alwaysVisible) {
                clearActions();
                if (pressed) {
                    addAction(Actions.fadeIn(0.25f));
                } else {
                    addAction(Actions.fadeOut(0.25f));
                }
            }
        }

        private static final float TIME_OUT = 1.25f;
    }

    /**
     * Attached only in debug mode, from create.
     */
    private class DebugInputHandler extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // Q toggles scene2d debug outlines for every actor; SPACE skips straight to
            // finishScreen.
            switch (keycode) {

                case Input.Keys.Q:
                    stage.setDebugAll(!stage.isDebugAll());
                    return true;

                case Input.Keys.SPACE:
                    finishScreen();
                    return true;
            }
            return super.keyDown(event, keycode);
        }
    }
}
