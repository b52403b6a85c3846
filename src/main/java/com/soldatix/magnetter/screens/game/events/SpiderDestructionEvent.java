package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class SpiderDestructionEvent implements EventInfo {
  /**
   * One shared instance is reused. Only skelEntity is cleared after dispatch, while cause and
   * shouldReward keep their last values.
   */
  private static final SpiderDestructionEvent info = new SpiderDestructionEvent();

  /** The spider is destroyed by an atypical force. */
  public static final int CAUSE_OTHER = 0;

  /** The spider is peeled off by the platform. */
  public static final int CAUSE_PLATFORM = 1;

  /** The spider is destroyed by a spiderama spell. */
  public static final int CAUSE_SPIDERAMA = 2;

  public Entity skelEntity;
  /** One of {@link #CAUSE_OTHER}, {@link #CAUSE_PLATFORM}, {@link #CAUSE_SPIDERAMA}. */
  public int cause;
  public boolean shouldReward;

  public static void dispatch(Entity skelEntity, GameContext context) {
    // Default when no cause is known: CAUSE_OTHER, with the reward granted.
    dispatch(skelEntity, context, CAUSE_OTHER, true);
  }

  public static void dispatch(Entity skelEntity, GameContext context, int cause, boolean shouldReward) {
    info.skelEntity = skelEntity;
    info.cause = cause;
    info.shouldReward = shouldReward;
    context.getEvents().dispatchEvent(info);
    // Drop the entity reference so the shared instance does not hold it past this call.
    info.skelEntity = null;
  }
}
