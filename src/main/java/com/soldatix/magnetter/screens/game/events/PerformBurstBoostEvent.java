/*
 * Requests a burst of faster movement. dispatch stores a duration and a velocity multiplier in the
 * single shared instance and fires it, and dispatchBonusBurst feeds it the fixed bonus constants.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class PerformBurstBoostEvent implements EventInfo {
  private static final PerformBurstBoostEvent inst = new PerformBurstBoostEvent();

  private static final float BONUS_BURST_DURATION = 6.5f;
  private static final float BONUS_BURST_VELOCITY_MUL = 5;

  private float duration;
  private float velocityMul;

  public float getDuration() {
    return duration;
  }

  public float getVelocityMul() {
    return velocityMul;
  }

  /** Dispatches burst boost with bonus parameters (6.5 seconds of 5 times faster movement).*/
  public static void dispatchBonusBurst(GameContext context) {
    dispatch(BONUS_BURST_DURATION, BONUS_BURST_VELOCITY_MUL, context);
  }

  /**
   * The values are not checked, and the fields keep this call's values after dispatch returns.
   */
  public static void dispatch(float duration, float velocityMul, GameContext context) {
    inst.duration = duration;
    inst.velocityMul = velocityMul;
    context.getEvents().dispatchEvent(inst);
  }
}
