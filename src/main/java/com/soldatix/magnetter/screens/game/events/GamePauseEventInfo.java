/*
 * Carries a pause flag to handlers: dispatch writes the flag into one shared instance and sends
 * that instance through the context's event manager.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class GamePauseEventInfo implements EventInfo {
    private static final GamePauseEventInfo inst = new GamePauseEventInfo();

    /**
     * Not reset after dispatch, so it keeps the last value sent.
     */
    private boolean pause;

    private GamePauseEventInfo() {
    }

    public boolean isPause() {
        return pause;
    }

    public static void dispatch(GameContext context, boolean pause) {
        GamePauseEventInfo inst = GamePauseEventInfo.inst;
        inst.pause = pause;
        context.getEvents().dispatchEvent(inst);
    }
}
