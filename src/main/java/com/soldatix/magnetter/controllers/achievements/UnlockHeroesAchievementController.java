/*
 * Advances the incremental heroes achievement by one for each hero state change that leaves a hero
 * OPENED; the base class stops listening once the wrapper reports the achievement completed.
 */
package com.soldatix.magnetter.controllers.achievements;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.events.data.HeroStateChangedInfo;

public class UnlockHeroesAchievementController extends AchievementController implements EventHandler<RegularEventManager.EmptyEventParams> {

    @Override
    protected void subscribe() {
        App.inst().getEvents().addHandler(this, HeroStateChangedInfo.class);
    }

    @Override
    protected void unsubscribe() {
        App.inst().getEvents().removeHandler(this);
    }

    @Override
    protected AchievementInfo getInfo() {
        return AchievementInfo.UNLOCK_HEROES;
    }

    @Override
    public void handle(EventInfo eventInfo, RegularEventManager.EmptyEventParams emptyEventParams) {
        if (eventInfo instanceof HeroStateChangedInfo){
            HeroStateChangedInfo info = (HeroStateChangedInfo) eventInfo;
            // Only the OPENED state counts, and each such event adds 1 whichever hero it concerns;
            // for example, three heroes opened give three increments.
            if (info.heroInfo.getHeroState() == HeroInfo.HeroState.OPENED){
                dispatchProgress(1);
            }
        }
    }
}
