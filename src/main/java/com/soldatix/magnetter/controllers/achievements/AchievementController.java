/*
 * Base class for a controller that follows one cloud achievement. init subscribes to game events
 * only if the achievement is not yet completed. Subclasses react to events by calling
 * dispatchUnlock, which unlocks and unsubscribes, or dispatchProgress, which increments and
 * unsubscribes once the wrapper reports completion. Subclasses supply subscribe, unsubscribe and
 * getInfo.
 */
package com.soldatix.magnetter.controllers.achievements;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.achievements.AchievementData;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.external.achievements.AchievementsWrapper;

public abstract class AchievementController {

    public void init() {
        if (checkCompleted()) return;

        subscribe();
    }

    protected void dispatchUnlock(){
        getAchievementsWrapper().unlock(getInfo());
        unsubscribe();
    }

    protected void dispatchProgress(int delta){
        getAchievementsWrapper().increment(getInfo(), delta);
        if (checkCompleted()) {
            unsubscribe();
        }
    }

    protected AchievementData getAchievement(){
        return getAchievementsWrapper().getAchievement(getInfo().getId());
    }

    protected AchievementsWrapper getAchievementsWrapper(){
        return App.inst().getCloudServicesWrapper().getAchievementsWrapper();
    }

    private boolean checkCompleted(){
        return getAchievement().isCompleted();
    }

    protected abstract void subscribe();

    protected abstract void unsubscribe();

    protected abstract AchievementInfo getInfo();
}
