/*
 * A table row with a buff icon and a bar showing the share of buff time left. setTimer builds an
 * action that drains the bar and makes the row blink in the final second. The action is tied to
 * the row but not added to its action list, so only calls to updateTimerAction advance it, which
 * BuffIndicatorManager.updateTimers makes for each indicator.
 */
package com.soldatix.magnetter.screens.game.ui.buffindicator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.Timer;

class BuffIndicator extends Table {
    private final ProgressBar progressBar;

    /**
     * Driven only by updateTimerAction; null when no timer is running.
     */
    private Action timerAction;

    public BuffIndicator(Style style) {
        setTransform(false);
        setTouchable(Touchable.disabled);

        Image icon = new Image(style.icon);
        // Scaling.none keeps the icon at its native size inside the cell.
        icon.setScaling(Scaling.none);

        progressBar = new ProgressBar(style);

        // The icon cell is 10 high and right-aligned, and the bar takes the rest of the width.
        add(icon).height(10).right();
        add(progressBar).growX();
    }

    /**
     * time is the time left, clamped to 0..duration. Any running action is replaced, and the row
     * is made visible because an interrupted blink may have left it hidden.
     */
    public void setTimer(float duration, float time) {
        time = MathUtils.clamp(time, 0, duration);
        if (timerAction != null) {
            removeAction(timerAction);
            timerAction = null;
        }

        setVisible(true);

        // The blink is 5 cycles of 0.2 s, so it takes one second and starts at time minus 1.
        // Example: duration 10 and time 3 start the bar at 0.3 and begin blinking after 2 s. With
        // less than one second left, the delay is not positive and blinking starts on the first
        // update.
        timerAction = Actions.parallel(
                new TimerAction(progressBar, duration, time),
                Actions.delay(time - 1f,
                        Actions.repeat(5, Actions.sequence(
                                Actions.visible(false),
                                Actions.delay(0.1f),
                                Actions.visible(true),
                                Actions.delay(0.1f)
                        ))));
        // setActor aims the visible actions at this row without putting the action on the actor's
        // own list.
        timerAction.setActor(this);
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    public float getProgress() {
        return progressBar.getProgress();
    }

    public void updateTimerAction(float dt) {
        if (timerAction == null) return;
        // The parallel action finishes only when both the drain and the blink have finished; the
        // action is then detached and cleared.
        boolean finished = timerAction.act(dt);
        if (finished) {
            timerAction.setActor(null);
            timerAction = null;
        }
    }

    // class ProgressBar

    private static class ProgressBar extends Widget {
        private final Style style;

        /**
         * The paddings stay 0 unless the background is a nine-patch.
         */
        private float padBottom = 0;
        private float padTop = 0;
        private float padLeft = 0;
        private float padRight = 0;
        /**
         * A fraction from 0 to 1, where 1 draws a full bar.
         */
        private float progress = 1;

        public ProgressBar(Style style) {
            this.style = style;

            if (style.background instanceof NinePatchDrawable) {
                // The nine-patch paddings inset the fill so that it sits inside the background's
                // border.
                NinePatch patch = ((NinePatchDrawable) style.background).getPatch();
                padBottom = patch.getPadBottom();
                padTop = patch.getPadTop();
                padLeft = patch.getPadLeft();
                padRight = patch.getPadRight();
            }
        }

        public void setProgress(float progress) {
            this.progress = MathUtils.clamp(progress, 0, 1);
        }

        public float getProgress() {
            return progress;
        }

        @Override
        public float getPrefWidth() {
            return style.background.getMinWidth();
        }

        @Override
        public float getPrefHeight() {
            return style.background.getMinHeight();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Color color = getColor();
            // The tint alpha is multiplied by parentAlpha, so the manager's group alpha also fades
            // the bar.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());

            // Example: width 60, padLeft 2, padRight 2 and progress 0.5 give a fill 28 wide.
            float width = (getWidth() - padLeft - padRight) * progress;
            style.fill.draw(batch,
                    getX() + padLeft,
                    getY() + padBottom,
                    width, getHeight() - padBottom - padTop);
        }
    }

    // class TimerAction

    private static class TimerAction extends Action {
        private final ProgressBar progressBar;
        private final Timer timer;
        private final float totalTime;

        public TimerAction(ProgressBar progressBar, float totalTime, float startTime) {
            this.progressBar = progressBar;
            this.totalTime = totalTime;

            timer = new Timer();
            // The timer starts from startTime, the time left passed to setTimer.
            timer.start(startTime);
        }

        @Override
        public boolean act(float delta) {
            timer.update(delta);
            // Example: 4 s left of 10 gives 0.4; setProgress clamps the ratio into 0..1.
            float progress = timer.getTimeLeft() / totalTime;
            progressBar.setProgress(progress);
            // The drain finishes once the timer stops running.
            return !timer.isRunning();
        }
    }

    // class Style

    public static class Style {
        public Drawable background;
        public Drawable fill;
        /**
         * Stays null when the manager is given no icon name.
         */
        public Drawable icon;

        public Style() {}

        public Style(Drawable background, Drawable fill, Drawable icon) {
            this.background = background;
            this.fill = fill;
            this.icon = icon;
        }
    }
}
