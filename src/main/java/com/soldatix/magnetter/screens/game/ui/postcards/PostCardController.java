/*
 * Creates the PostCardHolder, attaches it to the given parent group and forwards the card and
 * top-stats calls to it.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.PostCardEventInfo;

public class PostCardController {
    private final PostCardHolder postCardHolder;

    private final GameContext ctx;

    public PostCardController(GameContext ctx, Group parent) {
        postCardHolder = new PostCardHolder(ctx);

        this.ctx = ctx;

        parent.addActor(postCardHolder);
    }

    public void showTopStats() {
        postCardHolder.showTopStats();
    }

    public void hideTopStats() {
        postCardHolder.hideTopStats();
    }

    public  PostCardHolder getPostCardHolder() {
        return postCardHolder;
    }

    public void addPostCard(PostCardEventInfo cardInfo) {
        postCardHolder.addPostCard(cardInfo);
    }

    /**
     * Copies the session score into the holder's widget at once, then starts the card chain after
     * the delay. If nothing was queued, showNextCard only disables touch and dispatches
     * FinishDeathStateInfo.
     */
    public void showCards(float delay) {
        postCardHolder.updateGameResultWidgets();

        ctx.getUtils().independentScheduler.post(delay, new Runnable() {
            @Override
            public void run() {
                postCardHolder.showNextCard();
            }
        });
    }
}
