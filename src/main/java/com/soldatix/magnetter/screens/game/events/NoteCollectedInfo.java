/*
 * Signals a collected note by dispatching one field-less shared instance, with the note entity
 * passed as the second dispatchEvent argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class NoteCollectedInfo implements EventInfo {
    private static final NoteCollectedInfo instance = new NoteCollectedInfo();

    public static void dispatch(GameContext context, Entity note) {
        context.getEvents().dispatchEvent(instance, note);
    }
}
