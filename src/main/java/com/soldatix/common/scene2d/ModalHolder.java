package com.soldatix.common.scene2d;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntSet;

/**
 * Full-parent container that shows its content over a dimmed backdrop and blocks what lies below.
 * It shows itself (fade in, keyboard focus, lifecycle and appear callbacks) when added to a stage
 * and removes itself after {@link #dismiss()} has faded it out.
 * <p>
 * Taps on the backdrop (not on touchable content) dismiss it when {@link #cancelable(boolean)};
 * Back/Escape dismiss it when {@link #dismissOnBack(boolean)}. For the first
 * {@link #preventDismissInput(float)} seconds no touch reaches the content and input can't
 * dismiss. {@link #consumeInput(boolean)} decides whether touches and keys that reach the holder
 * stop there or go on to the next input processor; keys given to {@link #ignoreKeys(int...)}
 * always go on.
 */
public class ModalHolder<T extends Actor> extends Container<T> {
    private static final float DEFAULT_FADE_DURATION = 0.2f;

    private final IntSet ignoredKeys = new IntSet();
    private final Color dimColor = new Color(Color.CLEAR);
    private Drawable dimDrawable;
    /** Made on first draw when only a tint was given; disposed when the holder leaves the stage. */
    private Pixmap whitePixelPixmap;
    private Texture whitePixelTexture;
    private Drawable whitePixelDrawable;

    private boolean cancelable = false;
    private boolean consumeInput = true;
    private boolean dismissOnBack = false;
    private boolean unfocusOnDismiss = true;
    private float fadeInDuration = DEFAULT_FADE_DURATION;
    private float fadeOutDuration = DEFAULT_FADE_DURATION;
    private float preventDismissDuration = 0f;
    private float preventDismissTimer = 0f;

    private ContentAnimations<? super T> contentAnimations;
    private LifecycleListener lifecycleListener;

    private boolean dismissing = false;

    public ModalHolder() {
        this(null);
    }

    public ModalHolder(T content) {
        super(content);
        setFillParent(true);
        setTouchable(Touchable.enabled);
        addListener(new InputHandler());
    }

    //region Builder methods

    public ModalHolder<T> content(T content) {
        setActor(content);
        return this;
    }

    public ModalHolder<T> contentAnimations(ContentAnimations<? super T> contentAnimations) {
        this.contentAnimations = contentAnimations;
        return this;
    }

    public ModalHolder<T> lifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
        return this;
    }

    /** Whether a tap on the backdrop dismisses the holder. */
    public ModalHolder<T> cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether touches and keys that reach the holder are marked handled. */
    public ModalHolder<T> consumeInput(boolean consumeInput) {
        this.consumeInput = consumeInput;
        return this;
    }

    /** Whether Back/Escape dismiss the holder (such a key is consumed either way). */
    public ModalHolder<T> dismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
        return this;
    }

    /**
     * Whether dismiss drops the holder's touch and keyboard focus at once. If false, they stay
     * until the holder is removed after the fade-out.
     */
    public ModalHolder<T> unfocusOnDismiss(boolean unfocusOnDismiss) {
        this.unfocusOnDismiss = unfocusOnDismiss;
        return this;
    }

    /** Seconds after showing during which input can neither dismiss nor reach the content. */
    public ModalHolder<T> preventDismissInput(float duration) {
        this.preventDismissDuration = duration;
        return this;
    }

    /** Keys that are never handled here, so they always go on to other input processors. */
    public ModalHolder<T> ignoreKeys(int... keys) {
        ignoredKeys.addAll(keys);
        return this;
    }

    /** Backdrop color as RGBA8888, drawn with a plain white pixel unless a dim drawable is set. */
    public ModalHolder<T> dimTint(int rgba8888) {
        Color.rgba8888ToColor(dimColor, rgba8888);
        return this;
    }

    public ModalHolder<T> dimTint(Color color) {
        dimColor.set(color);
        return this;
    }

    public ModalHolder<T> dimDrawable(TextureRegion region, Color tint) {
        return dimDrawable(new TextureRegionDrawable(region), tint);
    }

    public ModalHolder<T> dimDrawable(Drawable drawable, Color tint) {
        this.dimDrawable = drawable;
        dimColor.set(tint);
        return this;
    }

    public ModalHolder<T> fadeDuration(float duration) {
        fadeInDuration = duration;
        fadeOutDuration = duration;
        return this;
    }

    public ModalHolder<T> fadeInDuration(float duration) {
        fadeInDuration = duration;
        return this;
    }

    public ModalHolder<T> fadeOutDuration(float duration) {
        fadeOutDuration = duration;
        return this;
    }

    //endregion

    public float getFadeOutDuration() {
        return fadeOutDuration;
    }

    /**
     * Runs the disappear callbacks and fades the holder out, then removes it from its parent. Does
     * nothing if it is not on a stage or is already being dismissed.
     */
    public void dismiss() {
        Stage stage = getStage();
        if (dismissing || stage == null) return;
        dismissing = true;

        // Touches no longer reach the holder or its content while it fades out.
        setTouchable(Touchable.disabled);
        if (unfocusOnDismiss) {
            stage.cancelTouchFocus(this);
            releaseKeyboardFocus(stage);
        }

        if (lifecycleListener != null) {
            lifecycleListener.onDismissing(this);
        }
        T content = getActor();
        if (contentAnimations != null && content != null) {
            contentAnimations.performDisappearAnimation(content);
        }

        addAction(Actions.sequence(
                Actions.fadeOut(fadeOutDuration),
                Actions.removeActor()));
    }

    @Override
    protected void setStage(Stage stage) {
        Stage oldStage = getStage();
        super.setStage(stage);
        if (stage == oldStage) return;

        if (oldStage != null) {
            releaseKeyboardFocus(oldStage);
            disposeWhitePixel();
        }
        if (stage != null) {
            onShow(stage);
        }
    }

    private void onShow(Stage stage) {
        // A holder shown again before its fade-out ended drops that fade-out and its removal.
        if (dismissing) clearActions();
        dismissing = false;
        preventDismissTimer = preventDismissDuration;
        setTouchable(Touchable.enabled);

        // Starts fully transparent, so the fade-in always runs from 0.
        getColor().a = 0f;
        addAction(Actions.fadeIn(fadeInDuration));

        if (stage instanceof StageX) {
            ((StageX) stage).addKeyboardFocus(this);
        } else {
            stage.setKeyboardFocus(this);
        }

        if (lifecycleListener != null) {
            lifecycleListener.onShowing(this);
        }
        T content = getActor();
        if (contentAnimations != null && content != null) {
            contentAnimations.performAppearAnimation(content);
        }
    }

    private void releaseKeyboardFocus(Stage stage) {
        if (stage instanceof StageX) {
            ((StageX) stage).removeKeyboardFocus(this);
        } else if (stage.getKeyboardFocus() == this) {
            stage.setKeyboardFocus(null);
        }
    }

    private boolean isDismissInputPrevented() {
        return preventDismissTimer > 0f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (preventDismissTimer > 0f) {
            preventDismissTimer -= delta;
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // While input is prevented the holder takes every touch itself, so content is not hit.
        if (touchable && isDismissInputPrevented() && getTouchable() == Touchable.enabled) {
            return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
        }
        return super.hit(x, y, touchable);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (dimColor.a > 0f) {
            Drawable dim = dimDrawable != null ? dimDrawable : obtainWhitePixel();
            // The dim fades together with the holder.
            Color color = getColor();
            batch.setColor(dimColor.r * color.r, dimColor.g * color.g, dimColor.b * color.b,
                    dimColor.a * color.a * parentAlpha);
            dim.draw(batch, x, y, getWidth(), getHeight());
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }
        super.drawBackground(batch, parentAlpha, x, y);
    }

    private Drawable obtainWhitePixel() {
        if (whitePixelDrawable == null) {
            whitePixelPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            whitePixelPixmap.setColor(Color.WHITE);
            whitePixelPixmap.fill();
            // Managed and backed by the kept pixmap, so it survives a GL context loss (Android
            // resume with a pause menu shown).
            whitePixelTexture = new Texture(new PixmapTextureData(whitePixelPixmap, null, false, false, true));
            whitePixelDrawable = new TextureRegionDrawable(new TextureRegion(whitePixelTexture));
        }
        return whitePixelDrawable;
    }

    private void disposeWhitePixel() {
        if (whitePixelTexture != null) {
            whitePixelTexture.dispose();
            whitePixelPixmap.dispose();
            whitePixelTexture = null;
            whitePixelPixmap = null;
            whitePixelDrawable = null;
        }
    }

    private class InputHandler extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only a tap on the holder itself counts; taps on content just bubble up here.
            if (cancelable && event.getTarget() == ModalHolder.this && !isDismissInputPrevented()) {
                dismiss();
            }
            return consumeInput;
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if (ignoredKeys.contains(keycode)) return false;
            if (dismissOnBack && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                if (!isDismissInputPrevented()) {
                    dismiss();
                }
                return true;
            }
            return consumeInput;
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            if (ignoredKeys.contains(keycode)) return false;
            return consumeInput;
        }

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            return consumeInput;
        }
    }

    /**
     * Content animations started when the holder shows and when it is dismissed. The disappear
     * animation should not outlast the fade-out, after which the holder is removed.
     */
    public interface ContentAnimations<T extends Actor> {
        void performAppearAnimation(T content);

        void performDisappearAnimation(T content);
    }

    public interface LifecycleListener {
        void onShowing(ModalHolder<?> modal);

        void onDismissing(ModalHolder<?> modal);
    }
}
