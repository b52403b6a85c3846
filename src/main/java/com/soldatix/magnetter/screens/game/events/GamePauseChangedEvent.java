/*
 * Reports a pause change: dispatch sets the flag on one shared instance and sends it through an
 * EventManager passed in directly rather than through a GameContext.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

public class GamePauseChangedEvent implements EventInfo {
    private static final GamePauseChangedEvent inst = new GamePauseChangedEvent();

    private boolean gamePaused;

    public boolean isGamePaused() {
        return gamePaused;
    }

    public static void dispatch(EventManager manager, boolean gamePaused) {
        GamePauseChangedEvent inst = GamePauseChangedEvent.inst;
        inst.gamePaused = gamePaused;
        manager.dispatchEvent(inst);
    }
}
