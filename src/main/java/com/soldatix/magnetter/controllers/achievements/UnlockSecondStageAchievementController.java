/*
 * Unlocks the second-stage achievement when the progress item keyed ITEM_KEY is opened. It listens
 * to item-opened events only while the achievement is incomplete, as the base class decides in
 * init.
 */
package com.soldatix.magnetter.controllers.achievements;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.events.data.ProgressItemOpenedInfo;

public class UnlockSecondStageAchievementController extends AchievementController implements EventHandler<RegularEventManager.EmptyEventParams> {

    /**
     * Compared with equals against each opened item's key; any other item leaves the handler
     * subscribed.
     */
    private static final String ITEM_KEY = "game_complexity1";

    @Override
    protected void subscribe() {
        App.inst().getEvents().addHandler(this, ProgressItemOpenedInfo.class);
    }

    @Override
    protected void unsubscribe() {
        App.inst().getEvents().removeHandler(this);
    }

    @Override
    protected AchievementInfo getInfo() {
        return AchievementInfo.UNLOCK_SECOND_STAGE;
    }

    @Override
    public void handle(EventInfo eventInfo, RegularEventManager.EmptyEventParams emptyEventParams) {
        if (eventInfo instanceof ProgressItemOpenedInfo){
            ProgressItemOpenedInfo info = (ProgressItemOpenedInfo) eventInfo;

            if (info.getProgressItem().key.equals(ITEM_KEY)){
                // Unlocking also unsubscribes, so no later event reaches this handler.
                dispatchUnlock();
            }
        }
    }
}
