/*
 * Shown when no post card is available. It holds the score and coins widgets in a row pinned to
 * the top of its parent, and the row stays invisible until show is called. show loads the session
 * score, fades the row in, waits, dispatches a FinishDeathStateInfo event and then fades the row
 * out. The view fills its parent and never takes touches.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.FinishDeathStateInfo;
import com.soldatix.magnetter.screens.game.ui.ScoreWidget;

/** Briefly shows the score and coins widgets, then finishes the death state. */
class NoCardsView extends WidgetGroup {

    private final GameContext ctx;
    private final ScoreWidget scoreWidget;
    private final Container statsGroup;

    public NoCardsView(GameContext ctx) {
        this.ctx = ctx;
        final AssetManager am = ctx.getAssets();
        TextureAtlas gameUiAtlas = am.get("atlases/game_ui.atlas", TextureAtlas.class);

        // Score widget
        scoreWidget = new ScoreWidget(ctx, am);
        // Event-driven updates are off, so the widget shows only the score that show passes in.
        scoreWidget.setUpdateScoreFromEvent(false);
        scoreWidget.setUpdateMultiplierFromEvent(false);

        // Coins widget
        CoinsWidget coinsWidget = new CoinsWidget(am);

        HorizontalGroup statsWidgetsGroup = new HorizontalGroup();
        statsWidgetsGroup.addActor(scoreWidget);
        statsWidgetsGroup.addActor(coinsWidget);
        statsWidgetsGroup.setTransform(false);
        statsWidgetsGroup.space(4);
        Container<HorizontalGroup> wrapper = new Container<>(statsWidgetsGroup);
        // The wrapper fills this view, and top alignment with 5 padding pins the row to the top
        // edge.
        wrapper.setFillParent(true);
        wrapper.align(Align.top);
        wrapper.pad(5);
        wrapper.setTouchable(Touchable.disabled);
        statsGroup = wrapper;
        addActor(statsGroup);

        // The row starts fully transparent, and show fades it in.
        statsGroup.getColor().a = 0f;


        setFillParent(true);
        setTouchable(Touchable.disabled);
    }

    public void show() {
        scoreWidget.setScore(ctx.getSessionData().getScore());
        // The timeline is a 0.25 s fade in, a 1 s hold, the event at about 1.25 s, then a 0.25 s
        // fade out and hide, about 1.5 s in all. Calling show again adds another sequence that
        // runs alongside any one in progress.
        statsGroup.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(0.25f),
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The event is dispatched before the fade out, so the death state ends
                        // while the row is still visible.
                        ctx.getEvents().dispatchEvent(new FinishDeathStateInfo());
                    }
                }),
                Actions.fadeOut(0.25f),
                Actions.visible(false)
        ));
    }

}
