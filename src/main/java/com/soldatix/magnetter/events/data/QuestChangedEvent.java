/*
 * Reports a quest change on the app-wide bus with one reused instance. Each dispatch overwrites
 * the quest field, so handlers should read getQuest while handling rather than keep the event.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.quests.BaseQuest;

/** Dispatched when a quest's progress or completion state changes. */
public class QuestChangedEvent implements EventInfo {
    private static final QuestChangedEvent inst = new QuestChangedEvent();

    private BaseQuest quest;

    public BaseQuest getQuest() {
        return quest;
    }

    public static void dispatch(BaseQuest quest) {
        inst.quest = quest;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
