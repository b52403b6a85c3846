/*
 * Callback that receives the entity whose timed wait has run out.
 */
package com.soldatix.magnetter.screens.game.common.entitytimer;

import com.badlogic.ashley.core.Entity;

public interface EntityTimerListener {
    void onTimeUp(Entity entity);
}
