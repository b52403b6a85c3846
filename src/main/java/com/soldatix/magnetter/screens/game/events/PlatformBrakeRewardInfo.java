/*
 * Reports where a platform-brake reward appears; the given Vector2 is stored by reference, so a
 * caller that reuses that vector changes what a retained event shows.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class PlatformBrakeRewardInfo implements EventInfo {
  private static final PlatformBrakeRewardInfo inst = new PlatformBrakeRewardInfo();

  public Vector2 pos;

  public static void dispatch(Vector2 pos, GameContext context) {
    inst.pos = pos;
    context.getEvents().dispatchEvent(inst);
  }
}
