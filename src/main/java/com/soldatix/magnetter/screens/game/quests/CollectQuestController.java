/*
 * Shared base for quests that advance by counting game events. Showing the game screen calls the
 * subclass's addEventHandler to subscribe to one event type. Hiding it unsubscribes this
 * controller, so counting happens only while the screen is shown.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.CollectQuest;

/**
 * Checking quest requirements by events. Updating quest state.
 */
public abstract class CollectQuestController extends QuestController implements EventHandler<EntityEventParams> {
    /**
     * The quest that subclasses update from their handle methods, one count per matching event.
     */
    protected final CollectQuest quest;

    public CollectQuestController(CollectQuest quest) {
        this.quest = quest;
    }

    @Override
    protected void gameScreenShown() {
        // The context has already been set by the base class, so subclasses can use it when they
        // register.
        addEventHandler();
    }

    protected abstract void addEventHandler();

    @Override
    protected void gameScreenHidden() {
        // Runs before the base class clears the context, so the event manager is still reachable
        // here.
        ctx.getEvents().removeHandler(this);
    }
}
