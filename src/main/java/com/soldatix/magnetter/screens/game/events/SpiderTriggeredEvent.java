/*
 * Announces that a spider was triggered; the entity is kept in the public field of the shared
 * instance and is not cleared after dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class SpiderTriggeredEvent implements EventInfo {
  private static final SpiderTriggeredEvent info = new SpiderTriggeredEvent();

  public Entity spider;

  public static void dispatch(Entity spider, GameContext context) {
    info.spider = spider;
    context.getEvents().dispatchEvent(info);
  }
}
