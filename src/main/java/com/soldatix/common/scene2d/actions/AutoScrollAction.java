package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Slowly scrolls a vertical ScrollPane down after a delay. Any user scrolling pauses it, and it
 * resumes from the new position once the user has let go for a while. Stops at the bottom but
 * never finishes, so it keeps working if the user scrolls back up.
 */
public class AutoScrollAction extends Action {
    private static final float START_DELAY = 2f;
    private static final float RESUME_DELAY = 3f;
    /** Units per second. */
    private static final float SPEED = 10f;

    private final ScrollPane scrollPane;
    private float delay = START_DELAY;

    public AutoScrollAction(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public boolean act(float delta) {
        if (scrollPane.isPanning() || scrollPane.isDragging() || scrollPane.isFlinging()) {
            delay = RESUME_DELAY;
            return false;
        }
        if (delay > 0f) {
            delay -= delta;
            return false;
        }

        float scrollY = scrollPane.getScrollY();
        float maxY = scrollPane.getMaxY();
        if (scrollY < maxY) {
            scrollPane.setScrollY(Math.min(maxY, scrollY + SPEED * delta));
            // Skips the smooth-scrolling lag, which would make such small steps stutter.
            scrollPane.updateVisualScroll();
        }
        return false;
    }
}
