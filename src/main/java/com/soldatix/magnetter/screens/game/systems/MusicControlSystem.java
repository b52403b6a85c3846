/*
 * Switches the background music when the game state changes. The system subscribes to state change
 * events while attached, playing the intro track for the intro and death states and the active
 * track for play.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;

public class MusicControlSystem extends EntitySystem implements EventHandler {
    private final GameContext ctx;

    public MusicControlSystem(GameContext ctx) {
        this.ctx = ctx;
        // Processing is off because the system does no per-frame work and only reacts to events.
        setProcessing(false);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GameStateChangedInfo) {
            final GameStateChangedInfo stateInfo = (GameStateChangedInfo) info;
            switch (stateInfo.newState) {
                // Intro and death share the intro track, and any other state matches no case and
                // leaves the music as it is.
                case INTRO:
                case DEATH:
                    App.inst().getMusicController().playIntro();
                    break;
                case PLAY:
                    App.inst().getMusicController().playActive();
                    break;
            }
        }
    }
}
