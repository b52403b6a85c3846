/*
 * Label showing the high score, first read from the data provider and then replaced from
 * HighScoreChangedEventInfo events while the widget is on a stage, unless event updates are
 * switched off. Changes apply immediately, with no animation.
 */
package com.soldatix.magnetter.common.scene2d.statswidgets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.data.HighScoreChangedEventInfo;

public class HighScoreWidget extends Label implements EventHandler {

    /**
     * A sentinel of -1 makes the first call write the text, unless the stored score is itself -1.
     */
    private int score = -1;
    private boolean updateFromEvent = true;

    public HighScoreWidget(AssetManager assets) {
        super("", new LabelStyle(assets.get("fonts/counter12.fnt", BitmapFont.class), Color.WHITE));

        setHighScore(App.inst().getDataProvider().getHighScore());
    }

    public void setUpdateFromEvent(boolean updateFromEvent) {
        this.updateFromEvent = updateFromEvent;
    }

    public void setHighScore(int score) {
        // An unchanged score leaves the text untouched.
        if (this.score == score) return;

        updateText(score);
        this.score = score;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // The subscription lasts only while the widget is on a stage.
        if (stage != null){
            App.inst().getEvents().addHandler(this, HighScoreChangedEventInfo.class);
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof HighScoreChangedEventInfo && updateFromEvent){
            setHighScore(((HighScoreChangedEventInfo) info).highScore);
        }
    }

    private void updateText(int value) {
        // Same layout as the coin counter, but with a wider leading space character.
        setText("\u2002[STATS_TEXT]" + value);
    }

    /**
     * Rereads the stored high score; an unchanged value leaves the text as it is.
     */
    private void updateFromModel(){
        setHighScore(App.inst().getDataProvider().getHighScore());
    }
}
