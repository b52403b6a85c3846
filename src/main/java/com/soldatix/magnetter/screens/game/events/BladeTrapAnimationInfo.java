/*
 * Asks listeners to play a blade trap's activate or deactivate animation for the left or right
 * leaf, handing them a Listener to call back. activate and deactivate both go through the private
 * dispatch, which fills the shared instance and passes the blade entity as dispatchEvent's second
 * argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BladeTrapAnimationInfo implements EventInfo {
    private static final BladeTrapAnimationInfo inst = new BladeTrapAnimationInfo();

    public Listener listener;
    public Action action;
    public boolean leftLeaf;

    public static void activate(boolean leftLeaf, Listener listener, Entity blade, GameContext context) {
        dispatch(leftLeaf, Action.ACTIVATE, listener, blade, context);
    }

    public static void deactivate(boolean leftLeaf, Listener listener, Entity blade, GameContext context) {
        dispatch(leftLeaf, Action.DEACTIVATE, listener, blade, context);
    }

    private static void dispatch(boolean leftLeaf, Action action, Listener listener, Entity blade, GameContext context) {
        BladeTrapAnimationInfo inst = BladeTrapAnimationInfo.inst;
        inst.action = action;
        inst.listener = listener;
        inst.leftLeaf = leftLeaf;
        context.getEvents().dispatchEvent(inst, blade);
        // listener and action are cleared once dispatchEvent returns; leftLeaf is left unchanged.
        inst.listener = null;
        inst.action = null;
    }

    @Override
    public String toString() {
        // Calls listener.getClass(), so it needs a non-null listener, which holds only while a
        // dispatch is running.
        return "BladeTrapAnimationInfo{" +
                "listener=" + listener.getClass().getSimpleName() +
                ", action=" + action +
                ", leftLeaf=" + leftLeaf +
                '}';
    }

    public enum Action {
        ACTIVATE,
        DEACTIVATE
    }

    public interface Listener {
        void onActivation();
        void onDeactivation();
    }
}
