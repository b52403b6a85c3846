/*
 * Immutable carrier of a state transition, pairing the previous and the new StateManager.State;
 * unlike the shared-instance events, each change needs a new object.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

/**
 * Fired on game state change.
 */
public class GameStateChangedInfo implements EventInfo {
    public final StateManager.State oldState;
    public final StateManager.State newState;

    public GameStateChangedInfo(StateManager.State oldState, StateManager.State newState) {
        this.oldState = oldState;
        this.newState = newState;
    }
}
