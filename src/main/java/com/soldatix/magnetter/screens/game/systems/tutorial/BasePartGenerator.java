/*
 * Holds the game context shared by every tutorial part generator, and reports a part as completed
 * by default unless a subclass overrides it.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial;

import com.soldatix.magnetter.screens.game.GameContext;

public abstract class BasePartGenerator implements TutorialPartGenerator {
    protected final GameContext ctx;

    public BasePartGenerator(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean isPartCompleted() {
        return true;
    }
}
