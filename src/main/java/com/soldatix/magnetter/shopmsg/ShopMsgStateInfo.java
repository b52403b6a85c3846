/*
 * Broadcasts the shop's shown/hidden state by overwriting one shared instance on each dispatch, so
 * a handler that keeps the object will see later values.
 */
package com.soldatix.magnetter.shopmsg;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

public class ShopMsgStateInfo implements EventInfo {
    private static final ShopMsgStateInfo instance = new ShopMsgStateInfo();

    public enum State {
        SHOWN,
        HIDDEN
    }

    private State state;

    public State getState() {
        return state;
    }

    public static void dispatch(State state) {
        instance.state = state;
        App.inst().getEvents().dispatchEvent(instance);
    }
}
