/*
 * Signals that a coin entity should become a note, passing the coin both in the shared event
 * object and as the dispatch's second argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class TransformCoinIntoNoteInfo implements EventInfo {

    private Entity coin;

    private TransformCoinIntoNoteInfo() {}

    public Entity getCoin() {
        return coin;
    }

    private static final TransformCoinIntoNoteInfo info = new TransformCoinIntoNoteInfo();

    public static void dispatch(GameContext context, Entity coin){
        TransformCoinIntoNoteInfo info = TransformCoinIntoNoteInfo.info;
        info.coin = coin;
        context.getEvents().dispatchEvent(info, coin);
        // Cleared after dispatch, so getCoin returns null once this method has returned.
        info.coin = null;
    }
}
