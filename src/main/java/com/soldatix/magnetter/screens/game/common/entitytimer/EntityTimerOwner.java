/*
 * Callback that is told which EntityTimer has expired, and receives that timer.
 */
package com.soldatix.magnetter.screens.game.common.entitytimer;

public interface EntityTimerOwner {
    void onTimeUp(EntityTimer timer);
}
