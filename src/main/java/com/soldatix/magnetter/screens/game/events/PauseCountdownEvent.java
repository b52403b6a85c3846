/*
 * Broadcasts the start or end of a pause countdown; dispatch writes the type into one shared
 * instance, so getType reflects only the latest dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class PauseCountdownEvent implements EventInfo {
  private static final PauseCountdownEvent inst = new PauseCountdownEvent();

  private Type type;

  public Type getType() {
    return type;
  }

  public static void dispatch(GameContext context, Type type) {
    inst.type = type;
    context.getEvents().dispatchEvent(inst);
  }

  public enum Type {
    BEGIN,
    END
  }
}
