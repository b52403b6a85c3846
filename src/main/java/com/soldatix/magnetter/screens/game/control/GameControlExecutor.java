/*
 * Actions a control scheme triggers, with pointer ids so each fly direction can be released by its
 * own touch.
 */
package com.soldatix.magnetter.screens.game.control;

public interface GameControlExecutor {
    void castSpell();

    void flyLeft(int pointer);

    void flyRight(int pointer);

    void onTouchUp(int pointer);
}
