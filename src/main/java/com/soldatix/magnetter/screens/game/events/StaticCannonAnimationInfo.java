/*
 * Drives a static cannon's animation: shoot and stop set the action and the cannon, dispatch with
 * the cannon as target, then clear those fields.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class StaticCannonAnimationInfo implements EventInfo {
  private static final StaticCannonAnimationInfo inst = new StaticCannonAnimationInfo();

  public Action action;
  public Entity cannon;
  public Listener listener;

  /**
   * The listener is handed to whoever handles SHOOT, which can call back shoot(x, y). It is
   * cleared after dispatch, and stop never sets it.
   */
  public static void shoot(Listener listener, Entity cannon, GameContext context) {
    inst.action = Action.SHOOT;
    inst.listener = listener;
    inst.cannon = cannon;
    context.getEvents().dispatchEvent(inst, cannon);
    inst.cannon = null;
    inst.listener = null;
    inst.action = null;
  }

  public static void stop(Entity cannon, GameContext context) {
    inst.action = Action.STOP;
    inst.cannon = cannon;
    context.getEvents().dispatchEvent(inst, cannon);
    inst.cannon = null;
    inst.action = null;
  }

  /**
   * Prints only the listener's simple class name, or null.
   */
  @Override
  public String toString() {
    return "StaticCannonAnimationInfo{" +
        "listener=" + (listener != null ? listener.getClass().getSimpleName() : null) +
        '}';
  }

  public enum Action {
    SHOOT,
    STOP
  }

  public interface Listener {
    void shoot(float x, float y);
  }
}
