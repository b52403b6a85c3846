/*
 * Reports a spiderama reward at x,y for either a spider or a batster, plus an ordinal that is
 * passed through unchanged.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;

public class SpideramaRewardEvent implements EventInfo {
  private static final SpideramaRewardEvent inst = new SpideramaRewardEvent();

  public float x;
  public float y;
  public SpiderType spiderType;
  public BatsterType batsterType;
  public int spiderOrdinal;

  public static void dispatch(GameContext context, float x, float y, SpiderType spiderType, int spiderOrdinal) {
    inst.x = x;
    inst.y = y;
    inst.spiderType = spiderType;
    inst.batsterType = null;
    inst.spiderOrdinal = spiderOrdinal;
    context.getEvents().dispatchEvent(inst);
  }

  /**
   * Each overload nulls the other type field, because the shared instance would otherwise keep the
   * previous call's value; after either call, exactly one of spiderType and batsterType is set
   * from the argument.
   */
  public static void dispatch(GameContext context, float x, float y, BatsterType batsterType, int spiderOrdinal) {
    inst.x = x;
    inst.y = y;
    inst.batsterType = batsterType;
    inst.spiderType = null;
    inst.spiderOrdinal = spiderOrdinal;
    context.getEvents().dispatchEvent(inst);
  }
}
