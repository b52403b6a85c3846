/*
 * Displays the run score and, when above 1, the active score multiplier as one markup-colored
 * label. Values come from score and multiplier events on the game context's event bus while the
 * label is on a stage. Setters skip unchanged values, and either event source can be turned off so
 * a caller can set values directly.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.ScoreChangedInfo;
import com.soldatix.magnetter.screens.game.events.ScoreMultiplierInfo;

public class ScoreWidget extends Label implements EventHandler {
    /**
     * Shared by every instance and emptied after each use, so the text is built without a new
     * builder each time.
     */
    private static final StringBuilder stringBuilder = new StringBuilder();

    private final GameContext ctx;

    /**
     * Both fields start at -1, so the constructor's setScore(0) passes the equality check and
     * builds the first text.
     */
    private int multiplier = -1;
    private int score = -1;

    /**
     * When a flag is false, the matching events are ignored and only the public setter changes the
     * value.
     */
    private boolean updateMultiplierFromEvent = true;
    private boolean updateScoreFromEvent = true;

    public ScoreWidget(GameContext context, AssetManager assets) {
        super("", new LabelStyle(assets.get("fonts/counter12.fnt", BitmapFont.class), Color.WHITE));
        this.ctx = context;

        setScore(0);
    }

    public void setUpdateMultiplierFromEvent(boolean updateMultiplierFromEvent) {
        this.updateMultiplierFromEvent = updateMultiplierFromEvent;
    }

    public void setUpdateScoreFromEvent(boolean updateScoreFromEvent) {
        this.updateScoreFromEvent = updateScoreFromEvent;
    }

    public void setScore(int score) {
        // Skips rebuilding the text when the value has not changed.
        if (this.score == score) {
            return;
        }
        this.score = score;
        updateText();
    }

    public void setMultiplier(int multiplier) {
        if (this.multiplier == multiplier) {
            return;
        }
        this.multiplier = multiplier;
        updateText();
    }

    // ======================================================
    // Methods: Overrides
    // ======================================================

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Handles score events only while the label is on a stage; removal from the stage
            // unsubscribes it.
            ctx.getEvents().addHandler(this,
                    ScoreChangedInfo.class, ScoreMultiplierInfo.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof ScoreChangedInfo) {
            if (updateScoreFromEvent) {
                // The event's score is cast to int, so any fractional part is dropped.
                setScore((int) ((ScoreChangedInfo) info).score);
            }
        } else
        if (info instanceof ScoreMultiplierInfo) {
            if (updateMultiplierFromEvent) {
                ScoreMultiplierInfo event = ((ScoreMultiplierInfo) info);
                switch (event.type) {
                    case BEGIN:
                    case CHANGED:
                        setMultiplier((int) event.multiplier);
                        break;
                    case END:
                        // -1 fails the > 1 test in updateText, so the multiplier part disappears
                        // when the multiplier ends.
                        setMultiplier(-1);
                        break;
                }
            }
        }
    }

    // ======================================================
    // Methods
    // ======================================================

    private void updateText() {
        stringBuilder.append("\u2001");
        stringBuilder.append("[STATS_TEXT]").append(score);
        if (multiplier > 1) {
            stringBuilder.append("[#37946e]x").append(multiplier);
        }
        setText(stringBuilder.toString());
        // Clears the shared builder so the next call starts from an empty string.
        stringBuilder.setLength(0);
    }

    private void updateFromModel() {
        int currentHighScore = App.inst().getDataProvider().getHighScore();
        setScore(currentHighScore);
    }
}
