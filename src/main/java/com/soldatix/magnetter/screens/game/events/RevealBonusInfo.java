/*
 * Announces a bonus being revealed on an entity; fire stores the caller's Bonus reference, not a
 * copy, in the shared instance and dispatches it with that entity.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.Bonus;

public class RevealBonusInfo implements EventInfo {
  private static final RevealBonusInfo info = new RevealBonusInfo();

  public Bonus bonus;

  private RevealBonusInfo() {}

  public static void fire(Bonus bonus, Entity entity, GameContext context) {
    info.bonus = bonus;
    context.getEvents().dispatchEvent(info, entity);
  }
}
