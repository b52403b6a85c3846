/*
 * Fires a field-less notice that a spider was destroyed, reusing one static instance for every
 * dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class SpiderDestroyedEvent implements EventInfo {
  private static final SpiderDestroyedEvent inst = new SpiderDestroyedEvent();

  public static void dispatch(GameContext context) {
    context.getEvents().dispatchEvent(inst);
  }
}
