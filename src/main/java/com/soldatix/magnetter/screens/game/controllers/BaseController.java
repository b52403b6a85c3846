/*
 * Base class for the game-screen controllers. It is an Ashley EntitySystem that holds the shared
 * GameContext and defaults to the controllers priority. Its update is switched off, so subclasses
 * must call setProcessing(true) if they need per-frame work.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;

public abstract class BaseController extends EntitySystem {
    private static final int DEFAULT_PRIORITY = SystemPriorities.CONTROLLERS;

    protected final GameContext ctx;

    public BaseController(GameContext ctx) {
        this(ctx, DEFAULT_PRIORITY);
    }

    public BaseController(GameContext ctx, int priority) {
        super(priority);
        this.ctx = ctx;
        setProcessing(false);
    }
}
