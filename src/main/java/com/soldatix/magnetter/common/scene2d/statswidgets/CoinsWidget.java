/*
 * Label showing the player's gold, first read from the data provider and then kept current by
 * GoldChangedEventInfo events while on a stage. A change of more than 100, when both the widget
 * and the caller allow animation, counts the number through an eased action over 0.75 s; a smaller
 * change is shown at once.
 */
package com.soldatix.magnetter.common.scene2d.statswidgets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.data.GoldChangedEventInfo;

public class CoinsWidget extends Label implements EventHandler {

    /**
     * A sentinel of -1 means the first setCoins call always writes the text, unless the stored
     * gold is itself -1.
     */
    private int coins = -1;
    private ValueInterpolationAction valueInterpolation;
    private boolean updateFromEvent = true;
    private boolean allowInterpolation = true;

    public CoinsWidget(AssetManager assets) {
        super("", new LabelStyle(assets.get("fonts/counter12.fnt", BitmapFont.class), Color.WHITE));

        // The initial value is shown without animation.
        setCoins(App.inst().getDataProvider().getGoldAmount(), false);

        setTouchable(Touchable.disabled);
    }

    public void setUpdateFromEvent(boolean updateFromEvent) {
        this.updateFromEvent = updateFromEvent;
    }

    public void setAllowInterpolation(boolean allowInterpolation) {
        this.allowInterpolation = allowInterpolation;
    }

    public void setCoins(int coins, boolean allowAnimation) {
        if (this.coins == coins) return;

        // Any running count is cancelled so two actions never write the text at once.
        if (valueInterpolation != null) {
            removeAction(valueInterpolation);
            valueInterpolation = null;
        }

        // For example, going from 250 to 300 (diff 50) sets the text at once, while going from 250
        // to 400 (diff 150) animates.
        int diff = Math.abs(this.coins - coins);
        if (!allowInterpolation || !allowAnimation || diff <= 100) {
            updateText(coins);
        } else {
            // The new count starts from the previous target, not from the number shown
            // mid-animation: if 0→500 is showing 300 when 1000 arrives, the text jumps to 500 and
            // counts up to 1000.
            addAction(valueInterpolation = new ValueInterpolationAction(this, this.coins, coins));
        }
        // Stored immediately, so coins holds the target even while the count is still running.
        this.coins = coins;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // The subscription exists only while the widget is on a stage and is dropped on removal.
        if (stage != null){
            App.inst().getEvents().addHandler(this, GoldChangedEventInfo.class);
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GoldChangedEventInfo && updateFromEvent){
            setCoins(((GoldChangedEventInfo) info).gold, true);
        }
    }

    private void updateText(int value) {
        setText("\u2000[STATS_TEXT]" + value);
    }

    private static class ValueInterpolationAction extends Action {

        private static final float DURATION = 0.75f;
        private static final Interpolation INTERPOLATION = new Interpolation.ExpOut(2, 11);

        private final CoinsWidget label;
        private final float from;
        private final float to;

        private float counter = 0;
        private boolean done = false;

        public ValueInterpolationAction(CoinsWidget label, float from, float to) {
            this.label = label;
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean act(float delta) {
            // Once finished, the action keeps reporting completion without touching the text.
            if (done) return true;

            counter += delta;
            // The final frame writes the exact target, so easing never leaves the count short.
            if (counter >= DURATION) {
                setValue(to);
                done = true;
                return true;
            }

            // Cast to int truncates, so intermediate values round toward zero.
            setValue(INTERPOLATION.apply(from, to, counter / DURATION));
            return false;
        }

        private void setValue(float value) {
            label.updateText((int) value);
        }
    }
}
