/*
 * A label showing the current score and coin multipliers read from session data. It is refreshed
 * on construction, whenever it is added to a stage, and on coin- or score-multiplier-changed
 * events while it is on a stage. The handler is removed when the label leaves the stage.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.NumberFormatter;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.CoinMultiplierChangedInfo;
import com.soldatix.magnetter.screens.game.events.ScoreMultiplierChangedInfo;

public class CurrentRatesWidget extends Label implements EventHandler {
    public static final NumberFormatter RATE_FORMAT = new NumberFormatter(1);

    private final GameContext ctx;

    public CurrentRatesWidget(GameContext ctx, AssetManager assets) {
        super("", new Label.LabelStyle(assets.get("fonts/fivenok.fnt", BitmapFont.class), Color.WHITE));
        this.ctx = ctx;
        setAlignment(Align.center);

        updateData();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            ctx.getEvents().addHandler(this, CoinMultiplierChangedInfo.class, ScoreMultiplierChangedInfo.class);
            // Changes made while the label was off the stage were not heard, so it refreshes on
            // entry.
            updateData();
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo event, EventParams params) {
        if (event instanceof CoinMultiplierChangedInfo
                || event instanceof ScoreMultiplierChangedInfo) {
            updateData();
        }
    }

    private void updateData() {
        float scoreMultiplier = ctx.getSessionData().getScoreMultiplier();
        float coinMultiplier = ctx.getSessionData().getCoinMultiplier();

        // Score comes first, then coin. Each value is preceded by a fixed character and a dimmed ×
        // sign (white with alpha 0x99), and is drawn in the STATS_TEXT colour. "[]" pops back to
        // the previous colour.
        setText(
                "\u1000[#ffffff99]\u00d7[][STATS_TEXT]" +
                        RATE_FORMAT.format(scoreMultiplier) +
                        "[] \u1001[#ffffff99]\u00d7[][STATS_TEXT]" +
                        RATE_FORMAT.format(coinMultiplier)
        );
    }
}
