/*
 * Wraps a pause manager keyed by holder strings and announces pause transitions on the event
 * manager. It sends true when a hold begins a pause and false when a release ends one. affect
 * passes frame time through the manager.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.common.PauseManager;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.magnetter.screens.game.events.GamePauseChangedEvent;

public class PauseSystem extends EntitySystem {

    private final PauseManager pauseManager = new PauseManager();
    private final EventManager eventManager;

    public PauseSystem(EventManager eventManager) {
        this.eventManager = eventManager;

        setProcessing(false);
    }

    public PauseManager getManager() {
        return pauseManager;
    }

    public float affect(float deltaTime){
        return pauseManager.affect(deltaTime);
    }

    public void holdPause(String key) {
        boolean wasPaused = pauseManager.isPauseActive();
        pauseManager.holdPause(key);
        // Fires only when going from unpaused to paused; another hold while already paused stays
        // silent.
        if (!wasPaused) {
            GamePauseChangedEvent.dispatch(eventManager, true);
        }
    }

    public void releasePause(String key) {
        boolean wasPaused = pauseManager.isPauseActive();
        pauseManager.releasePause(key);
        if (wasPaused && !pauseManager.isPauseActive()) {
            GamePauseChangedEvent.dispatch(eventManager, false);
        }
    }

    /**
     * Sends no event, even when this ends an active pause.
     */
    public void releaseAll() {
        pauseManager.releaseAll();
    }
}
