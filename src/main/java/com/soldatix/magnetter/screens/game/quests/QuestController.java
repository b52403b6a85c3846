/*
 * Ties a quest controller's lifetime to the game screen. It holds the game context only between
 * show and hide, and it wraps the subclass hooks so the context is available inside both.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.magnetter.screens.game.GameContext;

public abstract class QuestController {

    protected GameContext ctx;

    public void onGameScreenShow(GameContext ctx) {
        // The context is assigned before the hook runs, because subclasses use it to register
        // event handlers.
        this.ctx = ctx;
        gameScreenShown();
    }

    public void onGameScreenHide() {
        gameScreenHidden();
        // The context is cleared only after the hook runs, because subclasses need it to
        // unregister.
        ctx = null;
    }

    protected abstract void gameScreenShown();

    protected abstract void gameScreenHidden();
}
