/*
 * Announces a move between tutorial parts, carrying the previous and next index on one shared
 * event object, e.g. dispatch(context, 2, 3) sets prevIndex to 2 and nextIndex to 3.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class TutorPartChangedInfo implements EventInfo {

    private static final TutorPartChangedInfo inst = new TutorPartChangedInfo();

    public int prevIndex;
    public int nextIndex;

    public static void dispatch(GameContext context, int prevIndex, int nextIndex) {
        TutorPartChangedInfo inst = TutorPartChangedInfo.inst;
        inst.prevIndex = prevIndex;
        inst.nextIndex = nextIndex;
        context.getEvents().dispatchEvent(inst);
    }
}
