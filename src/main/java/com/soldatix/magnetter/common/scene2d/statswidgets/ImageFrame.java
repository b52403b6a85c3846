/*
 * Wraps a single centred actor and draws a frame drawable over it, stretched to the container's
 * full bounds. The preferred size is never smaller than the frame's minimum size.
 */
package com.soldatix.magnetter.common.scene2d.statswidgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Container supporting image frame that can surround actor.
 */
public class ImageFrame<T extends Actor> extends Container<T> {

    private final Drawable frame;

    public ImageFrame(T actor, TextureRegion imageRegion) {
        this(actor, new TextureRegionDrawable(imageRegion));
    }

    public ImageFrame(T actor, Drawable frame) {
        super(actor);
        this.frame = frame;
        align(Align.center);
    }

    @Override
    public float getPrefWidth() {
        // For a frame 64 wide and a child needing 40, the preferred width is 64 and the child is
        // centred inside.
        return Math.max(frame.getMinWidth(), super.getPrefWidth());
    }

    @Override
    public float getPrefHeight() {
        return Math.max(frame.getMinHeight(), super.getPrefHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The frame is drawn after the child, so it overlays the child's edges.
        super.draw(batch, parentAlpha);

        Color color = getColor();
        // The frame is tinted by this actor's colour, with its alpha multiplied by the parent
        // alpha, so it fades with the container.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        frame.draw(batch, getX(), getY(), getWidth(), getHeight());
    }
}
