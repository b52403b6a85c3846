/*
 * Reports a score multiplier phase, one of BEGIN, CHANGED, FADING or END, together with its
 * multiplier value; both fields are overwritten in the one shared instance on each dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ScoreMultiplierInfo implements EventInfo {
  private static final ScoreMultiplierInfo info = new ScoreMultiplierInfo();

  public Type type;
  public float multiplier;

  private ScoreMultiplierInfo() {}

  public static void dispatch(GameContext context, Type type, float multiplier) {
    info.type = type;
    info.multiplier = multiplier;
    context.getEvents().dispatchEvent(info);
  }

  public enum Type {
    BEGIN,
    CHANGED,
    FADING,
    END
  }
}
