/*
 * Notifies listeners of a custom interaction with a spider entity. The spider is set only for the
 * duration of dispatchEvent and is cleared afterward, so getSpider returns null outside a
 * dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class SpiderCustomInteractionEvent implements EventInfo {
  private static final SpiderCustomInteractionEvent inst = new SpiderCustomInteractionEvent();

  private Entity spider;

  public Entity getSpider() {
    return spider;
  }

  public static void dispatch(Entity spider, GameContext context) {
    inst.spider = spider;
    context.getEvents().dispatchEvent(inst);
    inst.spider = null;
  }
}
