/*
 * Offers the player a paid revival: dispatch puts a price and a Listener into one shared instance
 * and sends it through the context's event manager. A handler can then show the offer and report
 * back through onRevivalCompleted or onRevivalCanceled.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.gdx.Gdx;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroRevivalProposalInfo implements EventInfo {
    public static final HeroRevivalProposalInfo inst = new HeroRevivalProposalInfo();

    private Listener listener;
    private int price;

    private HeroRevivalProposalInfo() {}

    public static void dispatch(GameContext context, int price, Listener listener) {
        HeroRevivalProposalInfo inst = HeroRevivalProposalInfo.inst;
        inst.listener = listener;
        inst.price = price;
        context.getEvents().dispatchEvent(inst);
        // A handler that must answer later has to keep its own reference to the listener, because
        // this field is nulled here.
        inst.listener = null;
    }

    public int getPrice() {
        return price;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Builds a separate instance rather than the shared one, with a fixed price and a listener
     * that only logs at debug level.
     */
    public static HeroRevivalProposalInfo debug() {
        HeroRevivalProposalInfo info = new HeroRevivalProposalInfo();
        info.listener = new Listener() {
            private static final String TAG = "HeroRevivalDebugListener";

            @Override
            public void onRevivalCompleted() {
                Gdx.app.debug(TAG, "Revival purchased.");
            }

            @Override
            public void onRevivalCanceled() {
                Gdx.app.debug(TAG, "Revival canceled.");
            }
        };
        info.price = 4500;
        return info;
    }


    public interface Listener {
        /** Called on revive purchased. */
        void onRevivalCompleted();

        /** Called on revive was not agreed/purchased. */
        void onRevivalCanceled();
    }
}
