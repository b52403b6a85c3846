/*
 * resolve returns a new double-touch scheme on every call, whatever the context.
 */
package com.soldatix.magnetter.screens.game.control;

import com.soldatix.magnetter.screens.game.GameContext;

public class GameControlResolver {

    public static BaseGameControl resolve(GameContext context, GameControlExecutor executor) {
        return new DoubleTouchGameControl(context, executor);
    }

}
