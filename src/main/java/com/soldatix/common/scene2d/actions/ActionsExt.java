package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Extra pooled actions in the style of {@link Actions}.
 */
public final class ActionsExt {

    private ActionsExt() {
    }

    /** Sets the target's origin to the given {@link com.badlogic.gdx.utils.Align} point. */
    public static OriginAction origin(int align) {
        OriginAction action = Actions.action(OriginAction.class);
        action.setAlign(align);
        return action;
    }

    /**
     * Runs the action from the next frame on, like a "post" to the UI thread: by then the target
     * has been laid out once.
     */
    public static PostAction post(Action action) {
        PostAction postAction = Actions.action(PostAction.class);
        postAction.setAction(action);
        return postAction;
    }

    /**
     * Transitions the given color instance (not the actor's) to the end color. The end color is
     * copied at creation, so the same instance can be passed as both.
     */
    public static ColorAction color(Color color, Color end, float duration, Interpolation interpolation) {
        ColorAction action = Actions.action(ColorAction.class);
        action.setColor(color);
        action.setEndColor(end);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /** Moves the given vector from its value at begin to (x, y). */
    public static VectorChangeToAction changeVectorTo(Vector2 vector, float x, float y, float duration, Interpolation interpolation) {
        VectorChangeToAction action = Actions.action(VectorChangeToAction.class);
        action.setVector(vector);
        action.setEnd(x, y);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /** Turns the target group's transform on or off; the target must be a {@link Group}. */
    public static TransformAction transform(boolean transform) {
        TransformAction action = Actions.action(TransformAction.class);
        action.setTransform(transform);
        return action;
    }

    public static class OriginAction extends Action {
        private int align;

        @Override
        public boolean act(float delta) {
            target.setOrigin(align);
            return true;
        }

        public void setAlign(int align) {
            this.align = align;
        }
    }

    public static class PostAction extends DelegateAction {
        private boolean skipped;

        @Override
        protected boolean delegate(float delta) {
            if (!skipped) {
                skipped = true;
                return false;
            }
            return action == null || action.act(delta);
        }

        @Override
        public void restart() {
            super.restart();
            skipped = false;
        }

        @Override
        public void reset() {
            super.reset();
            skipped = false;
        }
    }

    public static class VectorChangeToAction extends TemporalAction {
        private Vector2 vector;
        private float startX, startY;
        private float endX, endY;

        @Override
        protected void begin() {
            startX = vector.x;
            startY = vector.y;
        }

        @Override
        protected void update(float percent) {
            vector.set(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
        }

        @Override
        public void reset() {
            super.reset();
            vector = null;
        }

        public void setVector(Vector2 vector) {
            this.vector = vector;
        }

        public void setEnd(float x, float y) {
            endX = x;
            endY = y;
        }
    }

    public static class TransformAction extends Action {
        private boolean transform;

        @Override
        public boolean act(float delta) {
            ((Group) target).setTransform(transform);
            return true;
        }

        public void setTransform(boolean transform) {
            this.transform = transform;
        }
    }
}
