/*
 * Reports a detached dynamite barrel by placing its entity on the single shared instance for the
 * span of the dispatch, then setting it back to null; the private constructor keeps that instance
 * unique.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DynamiteBarrelDetachedInfo implements EventInfo {
    private static final DynamiteBarrelDetachedInfo info = new DynamiteBarrelDetachedInfo();

    public Entity barrel;

    private DynamiteBarrelDetachedInfo() {}

    public static void dispatch(GameContext context, Entity barrel) {
        DynamiteBarrelDetachedInfo info = DynamiteBarrelDetachedInfo.info;
        info.barrel = barrel;
        context.getEvents().dispatchEvent(info);
        info.barrel = null;
    }
}
