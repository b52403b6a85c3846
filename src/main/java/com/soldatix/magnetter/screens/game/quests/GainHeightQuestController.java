/*
 * Completes a height quest when the player dies at or above a target height. While the screen is
 * shown and the quest is open, it listens for game state changes. It checks the session's recorded
 * height only when the new state is death. On success it unsubscribes first and then marks the
 * quest completed. Hiding the screen unsubscribes only if the quest is still open.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.GainHeightQuest;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

public class GainHeightQuestController extends QuestController implements EventHandler<EntityEventParams> {
    private final GainHeightQuest quest;

    public GainHeightQuestController(GainHeightQuest quest) {
        this.quest = quest;
    }

    @Override
    protected void gameScreenShown() {
        // An already completed quest never subscribes, so it does no work during the session.
        if (!quest.isCompleted()) {
            ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        if (eventInfo instanceof GameStateChangedInfo) {
            GameStateChangedInfo newStateInfo = (GameStateChangedInfo) eventInfo;
            // Check height only when player dies
            if (newStateInfo.newState == StateManager.State.DEATH) {
                checkHeightOnDeath();
            }
        }
    }

    private void checkHeightOnDeath() {
        float playerHeight = ctx.getSessionData().getHeight();
        // The check uses at-or-above. With a target of 500, a death at 480 leaves the handler in
        // place for later deaths, and a death at 500 completes the quest.
        if (playerHeight >= quest.getTargetHeight()) {
            // The handler unsubscribes before completion, so further deaths in the same session
            // cannot complete the quest again.
            removeEventHandler();
            quest.onCompleted();
        }
    }

    @Override
    protected void gameScreenHidden() {
        // If the quest completed during this session, its handler was already removed at
        // completion, and a quest completed before showing never subscribed. So removal is needed
        // only while the quest is open.
        if (!quest.isCompleted()) {
            removeEventHandler();
        }
    }

    private void removeEventHandler() {
        ctx.getEvents().removeHandler(this);
    }
}
