/*
 * Action a lever performs when it fires.
 */
package com.soldatix.magnetter.screens.game.common.lever;

public interface LeverTrigger {
    void triggered();
}
