/*
 * Broadcasts the current score as a float; the single shared instance keeps the last value until
 * the next dispatch overwrites it.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ScoreChangedInfo implements EventInfo {
  private static final ScoreChangedInfo info = new ScoreChangedInfo();

  public float score;

  private ScoreChangedInfo() {}

  public static void dispatch(GameContext context, float score) {
    info.score = score;
    context.getEvents().dispatchEvent(info);
  }
}
