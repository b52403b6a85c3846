/*
 * Unlocks the own-progress-tree achievement once the whole progress tree is owned, checking after
 * every progress item is opened; subscribing and removal go through the base class lifecycle.
 */
package com.soldatix.magnetter.controllers.achievements;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;
import com.soldatix.magnetter.events.data.ProgressItemOpenedInfo;

public class OwnWholeProgressTreeAchievementController extends AchievementController implements EventHandler<RegularEventManager.EmptyEventParams> {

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
        return AchievementInfo.OWN_PROGRESS_TREE;
    }

    @Override
    public void handle(EventInfo eventInfo, RegularEventManager.EmptyEventParams emptyEventParams) {
        if (eventInfo instanceof ProgressItemOpenedInfo) {
            // The full tree is rechecked on each opened item, so no count is kept here and any
            // item can be the one that completes it.
            if (ProgressModelUtils.progressTreeFullyOwned()){
                dispatchUnlock();
            }
        }
    }
}
