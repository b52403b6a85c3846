/*
 * Base class for per-state behavior; StateManager injects the shared context, then calls
 * onStateBegin and onStateEnd around each state.
 */
package com.soldatix.magnetter.screens.game.gamestate;

import com.soldatix.magnetter.screens.game.GameContext;

abstract class StateHandler {

    protected GameContext ctx;
	public void setContext(GameContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * This receives the state that is being entered.
	 */
	protected abstract void onStateBegin(StateManager.State state);
	protected abstract void onStateEnd();
}
