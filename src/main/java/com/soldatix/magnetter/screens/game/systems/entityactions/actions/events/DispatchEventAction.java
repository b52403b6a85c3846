/*
 * One-shot action that dispatches its event through the event manager on the first act call and
 * reports completion immediately.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.events;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

public class DispatchEventAction extends Action {
    private EventManager eventManager;
    private EventInfo event;
    /**
     * Guards against a second dispatch when act is called again; restart and reset clear it.
     */
    private boolean done = false;

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void setEvent(EventInfo event) {
        this.event = event;
    }

    @Override
    public void reset() {
        super.reset();
        done = false;
        eventManager = null;
        // A poolable event is freed to its pool here, so after setEvent the action owns it and
        // callers must not free or reuse it.
        if (event instanceof Pool.Poolable) {
            Pools.free(event);
        }
        event = null;
    }

    @Override
    public void restart() {
        super.restart();
        done = false;
    }

    @Override
    public boolean act(float delta) {
        if (done) return true;

        eventManager.dispatchEvent(event);
        done = true;
        return true;
    }
}
