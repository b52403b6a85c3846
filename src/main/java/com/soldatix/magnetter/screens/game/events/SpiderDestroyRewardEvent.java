/*
 * Asks for the reward for a destroyed spider at x,y, keyed by its SpiderType; the fields stay set
 * in the shared instance after dispatch until the next call replaces them.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;

public class SpiderDestroyRewardEvent implements EventInfo {
  private static final SpiderDestroyRewardEvent inst = new SpiderDestroyRewardEvent();

  public float x;
  public float y;
  public SpiderType type;

  public static void dispatch(float x, float y, SpiderType spiderType, GameContext context) {
    inst.x = x;
    inst.y = y;
    inst.type = spiderType;
    context.getEvents().dispatchEvent(inst);
  }
}
