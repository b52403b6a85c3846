/*
 * Reports control tutorial progress as a type plus collected and total counts. One of three
 * factory methods fills these into the single shared instance before dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

// Used to inform about tutorial progress.
public class ControlTutorialInfo implements EventInfo {
    private static final ControlTutorialInfo instance = new ControlTutorialInfo();

    private Type type;
    private int total;
    private int collected;

    private ControlTutorialInfo() {}

    public Type getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getCollected() {
        return collected;
    }

    public static void beaconCollected(GameContext context, int total, int collected) {
        ControlTutorialInfo instance = ControlTutorialInfo.instance;
        // The type is STAR_COLLECTED, and the counts come straight from the caller, unchecked; for
        // example, beaconCollected(ctx, 3, 1) reports 1 of 3.
        instance.type = Type.STAR_COLLECTED;
        instance.total = total;
        instance.collected = collected;
        context.getEvents().dispatchEvent(instance);
    }

    public static void start(GameContext context, int total) {
        ControlTutorialInfo instance = ControlTutorialInfo.instance;
        instance.type = Type.START;
        instance.total = total;
        // start forces collected to 0 and finished forces it to total, so start(ctx, 3) gives 0 of
        // 3 and finished(ctx, 3) gives 3 of 3.
        instance.collected = 0;
        context.getEvents().dispatchEvent(instance);
    }

    public static void finished(GameContext context, int total) {
        ControlTutorialInfo instance = ControlTutorialInfo.instance;
        instance.type = Type.FINISHED;
        instance.total = total;
        instance.collected = total;
        context.getEvents().dispatchEvent(instance);
    }

    public enum Type {
        START,
        STAR_COLLECTED,
        FINISHED
    }
}
