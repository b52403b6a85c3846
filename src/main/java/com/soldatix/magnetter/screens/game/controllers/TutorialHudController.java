/*
 * Drives the tutorial HUD from game events. It subscribes to four event types and sends each one
 * to a handler that calls the matching TutorialCommands method on the game UI. Game state changes
 * set up or reset the tutorial widgets when play or death is entered or left. Part changes from
 * index 5 onward show the spell indicator, and control-tutorial events show, update or hide the
 * star objective label.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.ControlTutorialInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.events.TutorPartChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.TutorialCommands;

public class TutorialHudController extends BaseController implements EventHandler {

    public static final String LOG_TAG = "TutorialHudController";

    public TutorialHudController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class, TutorMsgInfo.class, TutorPartChangedInfo.class, ControlTutorialInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        if (eventInfo instanceof GameStateChangedInfo) {
            GameStateChangedInfo cInfo = (GameStateChangedInfo) eventInfo;
            // Read here only for the log lines in onTutorialBegin and onTutorialEnds.
            int lastPartIndex = ctx.getSessionData().getTutorialData().lastPartIndex;
            // The four checks run in this order, so one transition can both reset and set up. For
            // example, DEATH to PLAY calls resetState then setupInitialState, and PLAY to DEATH
            // calls resetState then setupInitialState again.
            if (cInfo.oldState == StateManager.State.DEATH) {
                ctx.getGameUi().getTutorialCommands().resetState();
            }
            if (cInfo.newState == StateManager.State.PLAY)
                onTutorialBegin(lastPartIndex);
            if (cInfo.oldState == StateManager.State.PLAY)
                onTutorialEnds(lastPartIndex);
            if (cInfo.newState == StateManager.State.DEATH) {
                ctx.getGameUi().getTutorialCommands().setupInitialState();
            }
        } else if (eventInfo instanceof TutorMsgInfo) {
            TutorMsgInfo cInfo = (TutorMsgInfo) eventInfo;
            onNewTutor(cInfo.getType());
        } else if (eventInfo instanceof TutorPartChangedInfo) {
            TutorPartChangedInfo cInfo = (TutorPartChangedInfo) eventInfo;
            onTutorialPartChanged(cInfo.prevIndex, cInfo.nextIndex);
        } else if (eventInfo instanceof ControlTutorialInfo) {
            onControlTutorialEvent((ControlTutorialInfo) eventInfo);
        }
    }

    private void onNewTutor(TutorMsgInfo.Type type) {
    }

    private void onTutorialBegin(int partIndex) {
        Gdx.app.log(LOG_TAG, "Tutorial begins, part index " + partIndex);
        ctx.getGameUi().getTutorialCommands().setupInitialState();
    }

    private void onTutorialEnds(int partIndex) {
        Gdx.app.log(LOG_TAG, "Tutorial ends, part index " + partIndex);
        ctx.getGameUi().getTutorialCommands().resetState();
    }

    private void onTutorialPartChanged(int prevIndex, int nextIndex) {
        TutorialCommands tutorialCommands = ctx.getGameUi().getTutorialCommands();
        // Applies to any part index of 5 or above, so the indicator is shown again on every later
        // part change as well as on the move from 4 to 5.
        if (nextIndex >= 5) {
            tutorialCommands.showSpellIndicator();
        }
    }

    private void onControlTutorialEvent(ControlTutorialInfo info) {
        TutorialCommands tutorialCommands = ctx.getGameUi().getTutorialCommands();
        switch (info.getType()) {
            // START has no break, so besides showing the label it also runs the STAR_COLLECTED
            // step and fills in the total and collected star counts.
            case START:
                tutorialCommands.showObjectiveLabel();
            case STAR_COLLECTED:
                tutorialCommands.setStarsCollectObjective(info.getTotal(), info.getCollected());
                break;
            case FINISHED:
                // Only hides the label; its last count text is left as it was.
                tutorialCommands.hideObjectiveLabel();
                break;
        }
    }
}
