/*
 * Requests a black-hole effect of a given Type, optionally with a completion callback, through one
 * shared instance that each dispatch refills.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BlackHoleEffectInfo implements EventInfo {
    private static BlackHoleEffectInfo instance = new BlackHoleEffectInfo();

    private Type type;
    private Runnable completionAction;

    public Type getType() {
        return type;
    }

    public Runnable getCompletionAction() {
        return completionAction;
    }

    public static void dispatch(GameContext context, Type type) {
        // No completion callback: completionAction is null for this dispatch.
        dispatch(context, type, null);
    }

    public static void dispatch(GameContext context, Type type, Runnable completionAction) {
        BlackHoleEffectInfo instance = BlackHoleEffectInfo.instance;
        instance.type = type;
        instance.completionAction = completionAction;
        context.getEvents().dispatchEvent(BlackHoleEffectInfo.instance);
        // Only the callback is cleared after dispatch; type keeps its last value.
        instance.completionAction = null;
    }

    public enum Type {
        REVEAL_HERO,
        FADE_OUT,
        FADE_IN
    }
}
