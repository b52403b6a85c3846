/*
 * Tracks whether the game is paused by this manager. It holds or releases a pause on the pause
 * system under its own key and broadcasts the change as an event.
 */
package com.soldatix.magnetter.screens.game.session;

import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.GamePauseEventInfo;

public class GamePauseManager {
    /**
     * The key this manager uses to hold and release its own pause on the pause system.
     */
    public static final String HOLDER_KEY = "game_pause";

    private final GameContext ctx;
    private boolean pause;

    public GamePauseManager(GameContext ctx) {
        this.ctx = ctx;
    }

    public void setPause(boolean val) {
        // Repeated calls with the current value return early. This prevents a second hold or
        // release under the same key and avoids a duplicate pause event.
        if (pause == val) return;
        if (val) {
            ctx.getSystems().pauseSystem.holdPause(HOLDER_KEY);
        } else {
            ctx.getSystems().pauseSystem.releasePause(HOLDER_KEY);
        }
        pause = val;

        // The event is dispatched after the flag is updated, so handlers that call isPause see the
        // new value.
        GamePauseEventInfo.dispatch(ctx, val);
    }

    public boolean isPause() {
        return this.pause;
    }
}
