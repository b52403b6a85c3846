/*
 * Announces a hero state change on the app-wide bus using one shared instance, so heroInfo holds
 * only the hero of the latest dispatch. Handlers should read it while handling, not keep the
 * event.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;

/** Dispatched after a hero's state (locked, opened...) has changed. */
public class HeroStateChangedInfo implements EventInfo {
    private static final HeroStateChangedInfo inst = new HeroStateChangedInfo();

    public HeroInfo heroInfo;

    public static void dispatch(HeroInfo heroInfo) {
        inst.heroInfo = heroInfo;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
