/*
 * A ScrollPane that draws blinking up and down arrow drawables at its top-right and bottom-right
 * corners when its content is taller than the visible scroll height. An endless action switches a
 * shared alpha between 0 and 1. draw shows each arrow only while there is more content in its
 * direction, then draws both at the parent alpha times that blink alpha.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ScrollPaneWithArrows extends ScrollPane {
    private final ScrollArrow arrowUp;
    private final ScrollArrow arrowDown;
    private float arrowAlpha = 0;

    public ScrollPaneWithArrows(Actor widget, Style style) {
        super(widget);

        // Overscroll settings passed to ScrollPane: distance 20, minimum speed 15, maximum speed
        // 100.
        setupOverscroll(20, 15, 100);

        arrowUp = new ScrollArrow(style.arrowUp);
        arrowUp.setLocation(ScrollArrow.Location.TOP_RIGHT);
        arrowDown = new ScrollArrow(style.arrowDown);
        arrowDown.setLocation(ScrollArrow.Location.BOT_RIGHT);

        addAction(Actions.forever(Actions.sequence()));

        // Blinking action.
        final float period = 0.35f;
        addAction(Actions.forever(new Action() {
            // Seconds accumulated since the action started; it is never reset, so the blink cycle
            // simply continues.
            float time = 0;

            @Override
            public boolean act(float delta) {
                time += delta;
                // n is 0 in the first half of each 2 * period cycle and 1 in the second. Example:
                // time 0.5 gives 0.5 % 0.7 = 0.5, and dividing by 0.35 gives about 1.43, so n is 1
                // and the arrows are visible.
                int n = (int)((time % (2 * period)) / period);
                arrowAlpha = n > 0 ? 1 : 0;
                // Returning false keeps the action running.
                return false;
            }
        }));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        final Actor widget = getActor();
        // Arrows appear only when the content overflows; otherwise neither arrow is updated or
        // drawn.
        if (widget != null && widget.getHeight() > getScrollHeight()) {
            // ### Update indicators
            // Update visibility of up and down arrows
            if (getScrollY() > 0)
                arrowUp.show();
            else
                arrowUp.hide();
            // The down arrow hides once scrolled to the bottom, where scrollY equals the content
            // height minus the scroll height.
            if (getScrollY() < widget.getHeight() - getScrollHeight())
                arrowDown.show();
            else
                arrowDown.hide();

            // ### Draw arrows
            float alpha = parentAlpha * arrowAlpha;

            // Drawn after the pane's content so the arrows sit on top of it.
            arrowUp.draw(batch, getX(), getY(), getWidth(), getHeight(), alpha);
            arrowDown.draw(batch, getX(), getY(), getWidth(), getHeight(), alpha);
        }
    }

    public static class Style {
        public Drawable arrowUp;
        public Drawable arrowDown;

        public Style(Drawable arrowUp, Drawable arrowDown) {
            this.arrowUp = arrowUp;
            this.arrowDown = arrowDown;
        }
    }

    private static class ScrollArrow {
        /**
         * bottom and left choose which pane edges an arrow aligns with.
         */
        public enum Location {
            BOT_LEFT(true, true),
            BOT_RIGHT(true, false),
            TOP_LEFT(false, true),
            TOP_RIGHT(false, false),
            ;

            public final boolean bottom;
            public final boolean left;

            Location(boolean bottom, boolean left) {
                this.bottom = bottom;
                this.left = left;
            }
        }

        private final Drawable drawable;
        private final Color color = new Color(Color.WHITE);
        private Location location;
        private boolean shown = false;

        public ScrollArrow(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setColor(Color color) {
            this.color.set(color.r, color.g, color.b, this.color.a);
        }

        /**
         * show and hide only flip the flag that draw checks.
         */
        public void show() {
            if (shown) return;
            shown = true;
        }

        public void hide() {
            if (!shown) return;
            shown = false;
        }

        public void draw(Batch batch, float x, float y, float width, float height, float alpha) {
            if (!shown) return;

            // Right or top placement subtracts the drawable's minimum size so the arrow sits
            // inside the pane edge at that size.
            float arrowX = location.left ? x : x + (width - drawable.getMinWidth());
            float arrowY = location.bottom ? y : y + (height - drawable.getMinHeight());
            // The batch's own colour object is overwritten with the arrow colour, with its alpha
            // scaled by the blink alpha.
            batch.setColor(batch.getColor().set(color).mul(1f, 1f, 1f, alpha));
            drawable.draw(batch, arrowX, arrowY, drawable.getMinWidth(), drawable.getMinHeight());
        }
    }
}
