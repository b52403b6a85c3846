/*
 * Hands a platform entity to listeners of a destroy-platform event through one shared instance.
 * The field is set just before dispatchEvent and cleared right after, so getPlatform returns null
 * once the call returns.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DestroyPlatformEvent implements EventInfo {
    private static final DestroyPlatformEvent inst = new DestroyPlatformEvent();

    private Entity platform;

    public Entity getPlatform() {
        return platform;
    }

    public static void dispatch(GameContext context, Entity platform) {
        DestroyPlatformEvent inst = DestroyPlatformEvent.inst;
        inst.platform = platform;
        context.getEvents().dispatchEvent(inst);
        inst.platform = null;
    }
}
