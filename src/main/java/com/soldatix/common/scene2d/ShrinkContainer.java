package com.soldatix.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

/**
 * Container that takes no space (all sizes and padding count as zero) while it is invisible, so a
 * hidden entry leaves no gap in a table or group.
 */
public class ShrinkContainer<T extends Actor> extends Container<T> {

    public ShrinkContainer() {
        super();
    }

    public ShrinkContainer(T actor) {
        super(actor);
    }

    @Override
    public void setVisible(boolean visible) {
        if (isVisible() == visible) return;
        super.setVisible(visible);
        invalidateHierarchy();
    }

    @Override
    public float getMinWidth() {
        return isVisible() ? super.getMinWidth() : 0f;
    }

    @Override
    public float getMinHeight() {
        return isVisible() ? super.getMinHeight() : 0f;
    }

    @Override
    public float getPrefWidth() {
        return isVisible() ? super.getPrefWidth() : 0f;
    }

    @Override
    public float getPrefHeight() {
        return isVisible() ? super.getPrefHeight() : 0f;
    }

    @Override
    public float getMaxWidth() {
        return isVisible() ? super.getMaxWidth() : 0f;
    }

    @Override
    public float getMaxHeight() {
        return isVisible() ? super.getMaxHeight() : 0f;
    }
}
