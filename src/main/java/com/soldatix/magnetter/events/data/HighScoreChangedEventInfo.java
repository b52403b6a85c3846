/*
 * Publishes a new high score on the app-wide bus through one reused instance, and each dispatch
 * overwrites its public highScore field before handlers run.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched with the new high score. */
public class HighScoreChangedEventInfo implements EventInfo {
    private static final HighScoreChangedEventInfo inst = new HighScoreChangedEventInfo();

    public int highScore;

    public static void dispatch(int highScore) {
        inst.highScore = highScore;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
