/*
 * Fires a field-less signal that the platform braked, reusing one instance for every dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class PlatformBrakeEvent implements EventInfo {
  private static final PlatformBrakeEvent inst = new PlatformBrakeEvent();

  public static void dispatch(GameContext context) {
    context.getEvents().dispatchEvent(inst);
  }
}
