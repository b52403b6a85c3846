/*
 * A single factory pairs an event manager with an event in a DispatchEventAction, so an event can
 * be fired as one step of an action sequence.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;

public class ActionsEvents {
    public static DispatchEventAction dispatch(EventManager eventManager, EventInfo event) {
        DispatchEventAction action = Actions.action(DispatchEventAction.class);
        action.setEventManager(eventManager);
        action.setEvent(event);
        return action;
    }
}
