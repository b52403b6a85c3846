package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched after the game data has been reloaded or merged from another source. */
public class GameDataRefreshedInfo implements EventInfo {
    private static final GameDataRefreshedInfo inst = new GameDataRefreshedInfo();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
