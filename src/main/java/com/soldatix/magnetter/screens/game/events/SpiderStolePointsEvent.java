/*
 * Reports that a spider took points, passing the spatial component by reference; the reference is
 * not cleared after dispatch and stays until the next call.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

public class SpiderStolePointsEvent implements EventInfo {
  private static final SpiderStolePointsEvent inst = new SpiderStolePointsEvent();

  private SpatialComponent sp;

  public SpatialComponent getSpatial() {
    return sp;
  }

  public static void dispatch(GameContext context, SpatialComponent sp) {
    inst.sp = sp;
    context.getEvents().dispatchEvent(inst);
  }
}
