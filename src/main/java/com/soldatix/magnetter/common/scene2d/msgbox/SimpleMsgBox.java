/*
 * Shows a modal message over the whole stage: a full-stage dim layer with a box centred on it,
 * holding the caller's content in a vertically scrolling pane above a row of buttons. The outer
 * container owns the dim layer, dismissal by an outside tap or by Escape/Back, and the fade. The
 * nested view owns the box layout and its pop-in and tumble-out animations. Adding the box to a
 * stage claims keyboard focus and starts both appear animations; dismiss releases focus, plays
 * both disappear animations and removes the container once its fade ends. The stage must be a
 * StageX, since both setStage and dismiss cast to it.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.ScrollPaneWithArrows;
import com.soldatix.magnetter.common.scene2d.UiUtils;

public class SimpleMsgBox<T extends Actor> extends Container {

    public static final float ESTIMATE_CONTENT_WIDTH = 138f;

    /**
     * Shared scratch colour reused on every draw, so the dim tint is computed without allocating;
     * it holds nothing between calls.
     */
    private static final Color TMP_COLOR = new Color();

    private final TextureRegion dimImg;
    /**
     * Half-transparent black by default; setDimColor copies values into this instance, so later
     * changes to the caller's Color have no effect.
     */
    private final Color dimColor = new Color(0, 0, 0, 0.5f);
    private float fadeDuration = 0.25f;
    private boolean cancelable = true;

    private final MsgView msgView;

    public SimpleMsgBox(AssetManager assets, T content) {
        dimImg = assets.<TextureAtlas>get("atlases/msg_box.atlas").findRegion("white_pixel");

        msgView = new MsgView(assets, this, content);
        // Goes through the superclass because the public setActor below throws, which keeps the
        // view fixed for the box's lifetime.
        super.setActor(msgView);

        // Filling the parent makes the container, and so the dim layer's touch area, cover
        // everything, while the box itself sits centred.
        setFillParent(true);
        align(Align.center);
        setTouchable(Touchable.enabled);

        // Setup listeners.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The box background and the buttons mark their touches handled before the touch
                // bubbles up here, so those touches never close the box; only taps on the dim area
                // reach dismiss.
                if (event.isHandled()) {
                    return false;
                }
                if (cancelable) {
                    dismiss();
                }
                // Returning true even when the box is not cancelable swallows the touch, so actors
                // behind the overlay never receive it.
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (cancelable && (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)) {
                    dismiss();
                }
                // Every key is consumed while this has focus, not just Escape and Back.
                return true;
            }
        });

        UiUtils.playSwingSound();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // setStage is also called with null on removal, so the StageX cast and the appear
        // animation both need the guard.
        if (stage != null) {
            ((StageX) stage).addKeyboardFocus(this);
        }

        if (stage != null) {
            performAppearAnimation();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();

        TMP_COLOR.set(dimColor);
        // The dim alpha follows the container's fade: with the default 0.5 dim alpha and the
        // container at alpha 0.5 halfway through its fade-in, the layer draws at 0.25.
        TMP_COLOR.a *= getColor().a * parentAlpha;
        batch.setColor(TMP_COLOR);
        // Drawn from the stage origin at the stage's full size rather than at the container
        // bounds.
        batch.draw(dimImg, 0, 0, stage.getWidth(), stage.getHeight());

        super.draw(batch, parentAlpha);
    }

    @Deprecated
    @Override
    public void setActor(Actor widget) {
        throw new UnsupportedOperationException("Setting of actor is not allowed after creation, use ctor.");
    }

    public void setDimColor(Color color) {
        this.dimColor.set(color);
    }

    public void setFadeDuration(float duration) {
        this.fadeDuration = duration;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public T getContent() {
        // Unchecked cast; it holds because the only content stored is the constructor's T.
        return (T) msgView.content;
    }

    public Button addButton(MsgActionImg img, MsgButtonAction action) {
        return msgView.addButton(img, action);
    }

    /**
     * Must be called while the box is on a StageX stage, because that stage is cast and used to
     * drop keyboard focus.
     */
    public void dismiss() {
        ((StageX) getStage()).removeKeyboardFocus(this);
        // Touch is disabled at once so a second tap during the fade cannot start another
        // dismissal.
        setTouchable(Touchable.disabled);
        performDisappearAnimation();
    }

    private void performAppearAnimation() {
        setTouchable(Touchable.enabled);
        msgView.performAppearAnimation();
        // Alpha is zeroed before the fade-in, so a new box and one re-added after dismissal, left
        // at alpha 0, both fade in from transparent.
        getColor().a = 0f;
        addAction(Actions.fadeIn(fadeDuration));
    }

    private void performDisappearAnimation() {
        setTouchable(Touchable.disabled);
        msgView.performDisappearAnimation();
        // removeActor runs only after the fade-out, so the view's own disappear animation plays
        // while still attached; the resulting setStage(null) does nothing further.
        addAction(Actions.sequence(Actions.fadeOut(fadeDuration), Actions.removeActor(SimpleMsgBox.this)));
    }

    /**
     * The box itself: a nine-patch background with the scrolling content on it and a band of
     * buttons below, sized by getPrefWidth/getPrefHeight and placed by hand in layout.
     */
    private static class MsgView extends WidgetGroup {

        private static final float CONTENT_PAD_TOP = 5;
        private static final float CONTENT_PAD_RIGHT = 6;
        private static final float CONTENT_PAD_BOTTOM = 7;
        private static final float CONTENT_PAD_LEFT = 6;
        private static final float MAX_BOX_HEIGHT = 100;
        private static final float BUTTON_HEIGHT = 34;
        private static final float BUTTONS_Y_PAD = 2;
        private static final float BUTTONS_SPACE = 7;
        private static final float BUTTON_WIDTH = 44;

        private final SimpleMsgBox msgBox;
        private final TextureAtlas atlas;

        private final Actor content;

        private final Array<Button> buttons;

        private final Image imgMsgBack;
        private final ScrollPane contentScroller;

        public MsgView(AssetManager assets, SimpleMsgBox msgBox, Actor content) {
            this.msgBox = msgBox;
            this.content = content;

            this.buttons = new Array<Button>();

            atlas = assets.get("atlases/msg_box.atlas");

            imgMsgBack = new Image(new NinePatchDrawable(atlas.createPatch("msg_back")));
            imgMsgBack.setScaling(Scaling.stretch);
            // Add consumer
            imgMsgBack.setTouchable(Touchable.enabled);
            // Claiming the touch here marks it handled, so the overlay's listener skips dismissal
            // for taps on the background.
            imgMsgBack.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            addActor(imgMsgBack);


            ScrollPaneWithArrows.Style scrollStyle = new ScrollPaneWithArrows.Style(
                    new TextureRegionDrawable(atlas.findRegion("scroll_arrow_up")),
                    new TextureRegionDrawable(atlas.findRegion("scroll_arrow_down"))
            );
            contentScroller = new ScrollPaneWithArrows(content, scrollStyle);
            // Only vertical scrolling, used when the content is taller than the capped box height
            // allows.
            contentScroller.setScrollingDisabled(true, false);
            addActor(contentScroller);

            // Magic for better scaling
            setOrigin(getPrefWidth() * 0.5f, getPrefHeight() * 0.5f);
            // Only children take touches, so a tap in a gap between buttons falls through to the
            // overlay and dismisses a cancelable box.
            setTouchable(Touchable.childrenOnly);
            // Transform must be on, or the scale and rotation actions would not apply to the
            // children when drawn.
            setTransform(true);
        }

        public Button addButton(MsgActionImg img, final MsgButtonAction action){
            // Initialize button
            Skin skin = App.inst().getLmlParser().getData().getDefaultSkin();
            Button.ButtonStyle style = skin.get("msg-box/simple", Button.ButtonStyle.class);
            Button button = new Button(style);
            // The icon region is "msg-box/" plus the image's name, and the negative top pad lifts
            // it by BUTTONS_Y_PAD, 2 units.
            button.add(new Image(skin, "msg-box/" + img.getImgName())).top().padTop(-1 * BUTTONS_Y_PAD);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    App.inst().getSounds().playSound("click0");

                    if (action != null) action.performAction();
                    // A button with no action just closes the box; with an action, closeMsg
                    // decides whether the box closes after the action runs.
                    if (action == null || action.closeMsg) {
                        msgBox.dismiss();
                    }
                }
            });
            buttons.add(button);
            addActor(button);
            return button;
        }

        @Override
        public float getPrefWidth() {
            return imgMsgBack.getPrefWidth();
        }

        @Override
        public float getPrefHeight() {
            // Content plus vertical padding is capped at 100 and never falls below the
            // background's own height; for content 60 high, 60+5+7=72, so the result is
            // 72+34+2=108, while for content 200 high the cap gives 100 and a height of 136, and
            // the rest scrolls.
            float scrollerHeight = Math.max(
                    Math.min(contentScroller.getPrefHeight() + CONTENT_PAD_TOP + CONTENT_PAD_BOTTOM, SimpleMsgBox.MsgView.MAX_BOX_HEIGHT),
                    imgMsgBack.getPrefHeight());
            return scrollerHeight + BUTTON_HEIGHT + BUTTONS_Y_PAD;
        }

        @Override
        public void layout() {
            // Define and apply buttons bounds
            float width = getWidth();
            int count = buttons.size;
            // Button width is always a third of the width less three spaces, whatever the count:
            // at width 150 it is (150-21)/3=43, so two buttons span 43*2+7=93 and start at
            // (150-93)/2=28.5, and three buttons start at 3.5.
            float btnWidth = (width - BUTTONS_SPACE * 3) / 3;
            float xPos = (getWidth() - (count * btnWidth + (count - 1) * BUTTONS_SPACE)) * 0.5f;
            for (Button button : buttons) {
                button.setX(xPos);
                button.setWidth(btnWidth);
                button.setOrigin(Align.center);
                xPos += btnWidth + BUTTONS_SPACE;
            }

            // Apply msg box shape bounds
            imgMsgBack.setY(BUTTON_HEIGHT + BUTTONS_Y_PAD);
            // The background runs from just above the button band, 36 units up, to the top of the
            // view.
            imgMsgBack.setHeight(getHeight() - imgMsgBack.getY());

            // Apply content bounds
            contentScroller.setBounds(
                    imgMsgBack.getX() + CONTENT_PAD_LEFT,
                    imgMsgBack.getY() + CONTENT_PAD_BOTTOM,
                    imgMsgBack.getWidth() - CONTENT_PAD_LEFT - CONTENT_PAD_RIGHT,
                    imgMsgBack.getHeight() - CONTENT_PAD_BOTTOM - CONTENT_PAD_TOP);

            // Magic for better scaling
            setOrigin(Align.center);
        }

        public void performAppearAnimation(){
            // A box shown again starts upright, opaque and laid out in place, as the disappear
            // animation, which outlasts the overlay's fade-out, left it turned, faded and dropped.
            clearActions();
            setRotation(0f);
            getColor().a = 1f;
            invalidateHierarchy();
            // scaleTo(0, 2) snaps to zero width and double height, then the elastic tween springs
            // both axes to 1 over half a second.
            addAction(Actions.sequence(
                    Actions.scaleTo(0, 2),
                    Actions.scaleTo(1, 1, 0.5f, Interpolation.elasticOut)
            ));
        }

        public void performDisappearAnimation(){
            // Tumble angle between 75 and 120 degrees, with a randomly chosen direction.
            float rotation = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1 : -1);
            // In parallel, the box fades over 0.175 s and drops 300 units while turning over 0.35
            // s.
            addAction(Actions.parallel(
                    Actions.fadeOut(0.175f),
                    Actions.moveBy(0, -300, 0.35f, Interpolation.swingIn),
                    Actions.rotateBy(rotation, 0.35f, Interpolation.pow2In)
            ));
        }
    }

}
