/*
 * Signals that a piggy bank was collected; the event has no fields, so the piggy bank entity is
 * passed as the dispatch's second argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class PiggyBankCollectedInfo implements EventInfo {
  private static final PiggyBankCollectedInfo instance = new PiggyBankCollectedInfo();

  public static void dispatch(GameContext context, Entity piggyBank) {
    context.getEvents().dispatchEvent(instance, piggyBank);
  }
}
