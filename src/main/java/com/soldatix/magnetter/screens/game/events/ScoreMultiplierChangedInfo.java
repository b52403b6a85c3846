/*
 * Fires a field-less notice that the score multiplier changed; listeners must read the new value
 * elsewhere, since the event carries none.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ScoreMultiplierChangedInfo implements EventInfo {
  private static final ScoreMultiplierChangedInfo info = new ScoreMultiplierChangedInfo();

  private ScoreMultiplierChangedInfo() {}

  public static void dispatch(GameContext context) {
    context.getEvents().dispatchEvent(info);
  }
}
