package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.quests.BaseQuest;

/**
 * Dispatched when a quest appears, progresses, completes or is deleted. A new instance is made per
 * dispatch, because a handler may dispatch another lifecycle event while handling this one.
 */
public class QuestLifecycleEvent implements EventInfo {

    public enum Type {
        APPEAR,
        PROGRESS,
        COMPLETED,
        DELETED
    }

    private final BaseQuest quest;
    private final Type type;

    private QuestLifecycleEvent(BaseQuest quest, Type type) {
        this.quest = quest;
        this.type = type;
    }

    public BaseQuest getQuest() {
        return quest;
    }

    public Type getType() {
        return type;
    }

    public static void dispatch(BaseQuest quest, Type type) {
        App.inst().getEvents().dispatchEvent(new QuestLifecycleEvent(quest, type));
    }
}
