/*
 * Completes a score quest when the player dies with at least the target score. While the screen is
 * shown and the quest is open, it listens for game state changes. It reads the session score only
 * when the new state is death. On success it unsubscribes before marking the quest completed.
 * Hiding the screen unsubscribes only if the quest is still open.
 */
package com.soldatix.magnetter.screens.game.quests;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.data.quests.GainScoreQuest;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

public class GainScoreQuestController extends QuestController implements EventHandler<EntityEventParams> {
    private final GainScoreQuest quest;

    public GainScoreQuestController(GainScoreQuest quest) {
        this.quest = quest;
    }

    @Override
    protected void gameScreenShown() {
        // Completed quests skip subscribing entirely, so they do no work during the session.
        if (!quest.isCompleted()) {
            ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams entityEventParams) {
        if (eventInfo instanceof GameStateChangedInfo) {
            GameStateChangedInfo newStateInfo = (GameStateChangedInfo) eventInfo;
            // Check score only when player dies
            if (newStateInfo.newState == StateManager.State.DEATH) {
                checkScoreOnDeath();
            }
        }
    }

    private void checkScoreOnDeath() {
        // The session score is an int widened to float here for the comparison. With a target of
        // 1000, a score of 999 does not complete the quest and a score of 1000 does.
        float playerScore = ctx.getSessionData().getScore();
        if (playerScore >= quest.getTargetScore()) {
            // The handler is unsubscribed before completion, so another death in the same session
            // cannot complete the quest twice.
            removeEventHandler();
            quest.onCompleted();
        }
    }

    @Override
    protected void gameScreenHidden() {
        // A completed quest has either already unsubscribed at completion or never subscribed, so
        // removal is needed only while the quest is open.
        if (!quest.isCompleted()) {
            removeEventHandler();
        }
    }

    private void removeEventHandler() {
        ctx.getEvents().removeHandler(this);
    }
}
