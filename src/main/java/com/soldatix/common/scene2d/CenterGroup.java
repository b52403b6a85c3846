/*
 * Layout gives each child its preferred size, or its current size if it is not a Layout widget,
 * and centers it in the group. It then validates Layout children, so their own content is placed
 * at once. A child larger than the group sticks out equally on both sides. The pref sizes are the
 * maximum over the children, so an empty group prefers 0 by 0.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Stacks children on top of each other, each at its preferred size and centered. The group's
 * preferred size is the largest child's.
 */
public class CenterGroup extends WidgetGroup {

    public CenterGroup() {
        // Children are drawn without the group's own rotation and scale, only offset by its
        // position.
        setTransform(false);
    }

    @Override
    public void layout() {
        float width = getWidth();
        float height = getHeight();
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            float childWidth = prefWidth(child);
            float childHeight = prefHeight(child);
            // Example: a 100x60 group and a 40x20 child give x 30 and y 20; a child 120 wide gets
            // x -10.
            child.setBounds((width - childWidth) * 0.5f, (height - childHeight) * 0.5f, childWidth, childHeight);
            if (child instanceof Layout) ((Layout) child).validate();
        }
    }

    @Override
    public float getPrefWidth() {
        float max = 0f;
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            max = Math.max(max, prefWidth(children.get(i)));
        }
        return max;
    }

    @Override
    public float getPrefHeight() {
        float max = 0f;
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            max = Math.max(max, prefHeight(children.get(i)));
        }
        return max;
    }

    private static float prefWidth(Actor actor) {
        // A plain actor keeps its own size, since layout sets its bounds to that same size.
        return actor instanceof Layout ? ((Layout) actor).getPrefWidth() : actor.getWidth();
    }

    private static float prefHeight(Actor actor) {
        return actor instanceof Layout ? ((Layout) actor).getPrefHeight() : actor.getHeight();
    }
}
