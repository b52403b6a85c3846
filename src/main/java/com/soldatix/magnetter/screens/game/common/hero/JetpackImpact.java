/*
 * Contract for turning left and right touch input into horizontal force on the hero body, plus an
 * event announcing when control starts turning or idling.
 */
package com.soldatix.magnetter.screens.game.common.hero;

import com.badlogic.gdx.utils.Disposable;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

public interface JetpackImpact extends Disposable {
    void setDirection(boolean forceToLeft);
    void setDirectionOverride(boolean toLeftIfTrue);
    void resetDirectionOverride();
    void leftPressed(int pointer);
    void rightPressed(int pointer);
    void onTouchUp(int pointer);
    void update(float delta);
    void stop();

    class OnControlEvent implements EventInfo {
        /**
         * A single shared event object: each dispatch overwrites its action, so any reference kept
         * after handling will show later actions.
         */
        private static final OnControlEvent inst = new OnControlEvent();

        public enum Action {
            START_TURN_LEFT, START_TURN_RIGHT, START_IDLE
        }

        private Action action;

        public Action getAction() {
            return action;
        }

        public static void dispatch(EventManager eventManager, Action action) {
            inst.action = action;
            eventManager.dispatchEvent(inst);
        }
    }
}
