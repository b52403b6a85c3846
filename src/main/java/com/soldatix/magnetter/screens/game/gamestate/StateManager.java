/*
 * Tracks the current game-screen state, with one handler per enum constant. setState ends the old
 * handler, dispatches GameStateChangedInfo with the old and new states, then begins the new
 * handler. Any HeroDiedInfo switches to DEATH.
 */
package com.soldatix.magnetter.screens.game.gamestate;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.HeroDiedInfo;

/**
 * State machine that manages the game screen states.
 */
public class StateManager implements EventHandler {

    /**
     * This stays null until the first setState call, so the first transition skips onStateEnd.
     */
    private State state;

    private final GameContext ctx;

    public StateManager(GameContext ctx) {
        this.ctx = ctx;
        this.ctx.getEvents().addHandler(this, HeroDiedInfo.class);

        // The enum constants are static and shared by every manager, so each new manager binds
        // their handlers to its own context.
        for (State state : State.values()) {
            state.handler.setContext(this.ctx);
        }
    }

    public void setState(State newState) {
        State oldState = state;

        // Repeating the current state does nothing, so a second HeroDiedInfo while already in
        // DEATH does not restart the death handling.
        if (oldState == newState) {
            return;
        }

        if (oldState != null) {
            oldState.handler.onStateEnd();
        }

        // The event is sent before the field changes, so getState called during handling still
        // returns the old state.
        ctx.getEvents().dispatchEvent(new GameStateChangedInfo(state, newState));
        state = newState;
        state.handler.onStateBegin(state);
    }

    public State getState() {
        return state;
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        setState(State.DEATH);
    }

    public enum State {
        INTRO(new IntroState()),
        PLAY(new PlayState()),
        DEATH(new DeathState());

        private final StateHandler handler;

        State(StateHandler handler) {
            this.handler = handler;
        }
    }
}
