/*
 * Pref sizes and layout all skip invisible children, so spacing counts only between visible ones.
 * Layout places the row at its preferred width, shifted by the free width according to the
 * horizontal align bits. It places each child within the row height according to the vertical bits
 * and rounds the bounds to whole units. A fill above zero sizes every child to that share of the
 * row height instead of its preferred height.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Single-row HorizontalGroup that leaves invisible children out of its size and layout, so a
 * hidden child takes neither width nor spacing. Wrapping and reversing are not supported. The
 * group align also aligns the children vertically within the row.
 */
public class HorizontalGroupExtended extends HorizontalGroup {

    @Override
    public float getPrefWidth() {
        float width = getPadLeft() + getPadRight();
        int count = 0;
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (!child.isVisible()) continue;
            width += prefWidth(child);
            count++;
        }
        // Example: visible children 10, 20 and 30 wide, space 5 and pads 2 and 2 give 4 + 60 + 10
        // = 74.
        if (count > 1) width += getSpace() * (count - 1);
        return width;
    }

    @Override
    public float getPrefHeight() {
        float height = 0f;
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (!child.isVisible()) continue;
            height = Math.max(height, prefHeight(child));
        }
        return height + getPadTop() + getPadBottom();
    }

    @Override
    public void layout() {
        int align = getAlign();
        float padLeft = getPadLeft();
        float padBottom = getPadBottom();
        float rowHeight = getHeight() - getPadTop() - padBottom;
        // Negative when the group is narrower than its content; right or center align then starts
        // the row left of padLeft.
        float freeWidth = getWidth() - getPrefWidth();

        float x = padLeft;
        // With neither the left nor the right bit the row is centered. Example: width 100, pref
        // width 74 and pad 2 give x = 2 + 13.
        if ((align & Align.right) != 0) {
            x += freeWidth;
        } else if ((align & Align.left) == 0) {
            x += freeWidth * 0.5f;
        }

        float space = getSpace();
        float fill = getFill();
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (!child.isVisible()) continue;

            float width = prefWidth(child);
            // With fill 0.5 in a 40 high row every child gets 20; without fill a child is capped
            // at the row height.
            float height = fill > 0 ? rowHeight * fill : Math.min(prefHeight(child), rowHeight);

            float y = padBottom;
            if ((align & Align.top) != 0) {
                y += rowHeight - height;
            } else if ((align & Align.bottom) == 0) {
                y += (rowHeight - height) * 0.5f;
            }

            // Only the bounds are rounded; x keeps adding unrounded widths, so rounding errors do
            // not pile up along the row.
            child.setBounds(Math.round(x), Math.round(y), Math.round(width), Math.round(height));
            if (child instanceof Layout) ((Layout) child).validate();
            x += width + space;
        }
    }

    private static float prefWidth(Actor actor) {
        return actor instanceof Layout ? ((Layout) actor).getPrefWidth() : actor.getWidth();
    }

    private static float prefHeight(Actor actor) {
        return actor instanceof Layout ? ((Layout) actor).getPrefHeight() : actor.getHeight();
    }
}
