/*
 * A widget group that lays every child over its own area, minus the device's safe-screen insets on
 * the sides enabled by the offset flags, plus optional extra padding on those sides. It gets the
 * insets from App in screen pixels and converts them to stage units during layout. While on a
 * stage it is registered for ScreenSafeInsetsChangedInfo events. Each event, like each setter,
 * only invalidates the layout, so new insets take effect at the next layout without rebuilding the
 * children.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenInsets;
import com.soldatix.magnetter.common.events.ScreenSafeInsetsChangedInfo;

/**
 * This is wrapper that has dynamic invalidation based on received safe screen insets info.
 * It allows to have flexible padding without destroying widgets or reconstruction of UI.
 */
public class SafeScreenInsetsWrapper extends WidgetGroup implements EventHandler {

    /**
     * Per-side switches; a side whose flag is off gets no inset and no extra padding.
     */
    private boolean offsetLeft = false;
    private boolean offsetTop = false;
    private boolean offsetRight = false;
    private boolean offsetBottom = false;
    /**
     * Stage-unit padding, added to a side only when that side's flag is on and its inset is above
     * zero.
     */
    private float extraOffsetLeft = 0f;
    private float extraOffsetTop = 0f;
    private float extraOffsetRight = 0f;
    private float extraOffsetBottom = 0f;

    /**
     * Tracks event registration so that the handler is added once and removed once as the stage
     * changes.
     */
    private boolean appListenerInitialized = false;

    public SafeScreenInsetsWrapper() {
        super();
        // With transform off, children draw in the parent's coordinates. The 150 by 150 size holds
        // until a parent or caller sets bounds.
        setTransform(false);
        setWidth(150);
        setHeight(150);
        // The wrapper takes no touches itself; only its children do.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * All children added here get the same bounds in layout, so they overlap.
     */
    public SafeScreenInsetsWrapper(Actor ...actors) {
        this();
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    public boolean isOffsetLeft() {
        return offsetLeft;
    }

    /**
     * Each setter invalidates the layout and returns this, so calls can be chained.
     */
    public SafeScreenInsetsWrapper setOffsetLeft(boolean offsetLeft) {
        this.offsetLeft = offsetLeft;
        invalidate();
        return this;
    }

    public boolean isOffsetTop() {
        return offsetTop;
    }

    public SafeScreenInsetsWrapper setOffsetTop(boolean offsetTop) {
        this.offsetTop = offsetTop;
        invalidate();
        return this;
    }

    public boolean isOffsetRight() {
        return offsetRight;
    }

    public SafeScreenInsetsWrapper setOffsetRight(boolean offsetRight) {
        this.offsetRight = offsetRight;
        invalidate();
        return this;
    }

    public boolean isOffsetBottom() {
        return offsetBottom;
    }

    public SafeScreenInsetsWrapper setOffsetBottom(boolean offsetBottom) {
        this.offsetBottom = offsetBottom;
        invalidate();
        return this;
    }

    public SafeScreenInsetsWrapper setOffsetAll(boolean offset) {
        this.offsetLeft = this.offsetRight = this.offsetBottom = this.offsetTop = offset;
        invalidate();
        return this;
    }

    public SafeScreenInsetsWrapper setOffsetHorizontal(boolean offset) {
        this.offsetLeft = this.offsetRight = offset;
        invalidate();
        return this;
    }

    public SafeScreenInsetsWrapper setOffsetVertical(boolean offset) {
        this.offsetTop = this.offsetBottom = offset;
        invalidate();
        return this;
    }

    public float getExtraOffsetLeft() {
        return extraOffsetLeft;
    }

    public float getExtraOffsetTop() {
        return extraOffsetTop;
    }

    public float getExtraOffsetRight() {
        return extraOffsetRight;
    }

    public float getExtraOffsetBottom() {
        return extraOffsetBottom;
    }

    /**
     * Applies the same padding to all four sides.
     */
    public SafeScreenInsetsWrapper setExtraOffsets(float all) {
        return setExtraOffsets(all, all, all, all);
    }

    public SafeScreenInsetsWrapper setExtraOffsets(float left, float top, float right, float bottom) {
        this.extraOffsetLeft = left;
        this.extraOffsetTop = top;
        this.extraOffsetRight = right;
        this.extraOffsetBottom = bottom;
        invalidate();
        return this;
    }

    @Override
    public void layout() {
        // Needs a stage. Vertical insets use the same width-based factor. Example: a
        // 1080-pixel-wide screen with a 540-wide stage gives 0.5, so a 100-pixel top inset becomes
        // 50.
        float gdxToStageFactor = getStage().getWidth() / Gdx.graphics.getWidth();

        final ScreenInsets insets = App.inst().getScreenSafeInsets();
        float left = insets.left * gdxToStageFactor;
        float top = insets.top * gdxToStageFactor;
        float right = insets.right * gdxToStageFactor;
        float bottom = insets.bottom * gdxToStageFactor;
        // Adjust offsets if needed.
        left = offsetLeft && insets.left > 0 ? left + extraOffsetLeft : 0;
        // The test uses the raw inset, so extra padding is never added to a side whose inset is
        // zero. Example: flag on, a top inset of 50 units and extra 10 give 60, while an inset of
        // 0 gives 0 whatever the extra.
        top = offsetTop && insets.top > 0 ? top + extraOffsetTop : 0;
        right = offsetRight && insets.right > 0 ? right + extraOffsetRight : 0;
        bottom = offsetBottom && insets.bottom > 0 ? bottom + extraOffsetBottom : 0;
        // Adjust size by offsets.
        float childWidth = Math.max(0f, getWidth() - left - right);
        // Clamped at zero so that large insets never make a child's size negative.
        float childHeight = Math.max(0f, getHeight() - bottom - top);

        // Apply new size.
        Array<Actor> children = getChildren();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = children.get(i);
            // The position is relative to the wrapper, with y growing upward from the bottom edge.
            child.setBounds(left, bottom, childWidth, childHeight);
            // Validating here brings the child's own layout up to date in this same pass.
            if (child instanceof Layout) ((Layout) child).validate();
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Registers on first attach. invalidate makes the next layout read the current insets.
        if (stage != null && !appListenerInitialized) {
            invalidate();
            App.inst().getEvents().addHandler(this, ScreenSafeInsetsChangedInfo.class);
            appListenerInitialized = true;
        }
        // Leaving the stage unregisters the handler, so a detached wrapper gets no events and
        // registers again when it is added back.
        if (stage == null && appListenerInitialized) {
            App.inst().getEvents().removeHandler(this, ScreenSafeInsetsChangedInfo.class);
            appListenerInitialized = false;
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        // Only marks the layout dirty; the event params are not read because layout fetches the
        // insets from App.
        invalidate();
    }
}
