/*
 * Signals a collected score star; the event has no fields, the star entity travels as the
 * dispatch's second argument, and one instance serves every call.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ScoreStarCollectedInfo implements EventInfo {
  private static final ScoreStarCollectedInfo instance = new ScoreStarCollectedInfo();

  public static void dispatch(GameContext context, Entity scoreStar) {
    context.getEvents().dispatchEvent(instance, scoreStar);
  }
}
