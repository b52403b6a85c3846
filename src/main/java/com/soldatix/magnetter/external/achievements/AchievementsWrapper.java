/*
 * Keeps one AchievementData per AchievementInfo value, built in the constructor, and every public
 * method finds entries by id and throws on an unknown one. unlock and increment change local
 * state, forward the change to cloud services only when signed in, and save to AchievementsStorage
 * on each change. syncLocal reloads every entry from storage. syncRemote asks cloud services to
 * load achievements with this object as listener, and onSyncFinished then merges the remote list.
 * A completed local achievement is pushed over an uncompleted remote one, remote completion marks
 * non-incremental local ones, and for incremental ones the larger amount wins.
 */
package com.soldatix.magnetter.external.achievements;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.achievements.AchievementData;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.data.achievements.AchievementsStorage;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.cloudservices.CloudServices;

import java.util.HashMap;
import java.util.Map;

public class AchievementsWrapper implements CloudServices.AchievementSyncListener {

    /**
     * Filled once by initAchievements and never added to afterwards, so only ids among
     * AchievementInfo.values() can be found.
     */
    private final Map<String, AchievementData> achievements = new HashMap<>();
    private final ActionResolver actionResolver;

    public AchievementsWrapper(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
        // Must fill the map before syncLocal, syncRemote or any lookup, all of which expect an
        // entry per id.
        initAchievements();
    }

    //region Public interface

    public void syncLocal() {
        for (AchievementData achieveData : achievements.values()) {
            AchievementsStorage.loadAchievement(achieveData);
        }
    }

    public void syncRemote() {
        actionResolver.getCloudServices().loadAchievements(this);
    }

    public void unlock(AchievementInfo achieveInfo) {
        AchievementData achieveData = getAchievement(achieveInfo.getId());

        if (achieveInfo.isIncremental()) {
            throw new IllegalStateException("Unlock can only be called on non-incremental achievements. Called on " + achieveInfo.getId());
        }
        // An already completed achievement returns before any cloud call or save, so repeated
        // unlocks do nothing.
        if (achieveData.isCompleted()) {
            return;
        }

        achieveData.setCompleted(true);
        // When signed out only local state changes; a later remote sync sends the unlock through
        // the local-completed branch of onSyncFinished.
        if (isSignedIn()) {
            actionResolver.getCloudServices().unlockAchievement(achieveInfo.getId());
        }
        AchievementsStorage.saveAchievement(achieveData, true);
    }

    public void increment(AchievementInfo info, int incrementAmount) {
        AchievementData achieveData = getAchievement(info.getId());

        if (!info.isIncremental()) {
            throw new IllegalStateException("Trying to increment non-incremental achievement");
        }
        if (achieveData.isCompleted()) {
            return;
        }

        achieveData.increment(incrementAmount);

        // Judged on the amount as it stands after the step, so reaching or passing the target
        // completes it, e.g. target 10 is met once the amount is 10 or more.
        boolean completed = (achieveData.getCurrentAmount() >= info.getTargetAmount());
        if (completed) achieveData.setCompleted(true);

        if (isSignedIn()) {
            // The raw step goes up with the local completion percent, even on the step that
            // completes the achievement.
            actionResolver.getCloudServices().incrementAchievement(
                    info.getId(), incrementAmount, achieveData.getCompletionPercent());
        }
        AchievementsStorage.saveAchievement(achieveData, true);
    }

    public AchievementData getAchievement(String achievementId) {
        AchievementData data = achievements.get(achievementId);
        // Throwing here means callers never get null; an id with no entry is treated as a
        // programming error.
        if (data == null) throw new IllegalStateException("Achievement data not found for id: " + achievementId);
        return data;
    }

    //endregion

    //region Callbacks

    @Override
    public void onSyncFinished(Array<AchievementSyncInfo> remoteInfos) {
        // Every remote id must have a local entry; an unknown one throws and leaves the rest of
        // the list unmerged.
        for (AchievementSyncInfo remoteInfo : remoteInfos) {
            AchievementData localData = getAchievement(remoteInfo.id);

            if (localData.isCompleted() && !remoteInfo.completed) {
                // Completed state of the local and remote achievements differs.
                // Upload completed achievement to the server.
                syncLocalToRemote(localData, remoteInfo);
                // Skips the code below so an incremental achievement whose remote amount is lower
                // is not pushed a second time, which would send its delta twice.
                continue;
            }

            // Only non-incremental achievements take completion from the remote; incremental ones
            // take just the amount below.
            if (!localData.getInfo().isIncremental() && remoteInfo.completed && !localData.isCompleted()) {
                localData.setCompleted(true);
                AchievementsStorage.saveAchievement(localData, true);
            }

            if (localData.getInfo().isIncremental()) {
                // The explicit amount wins when non-negative, then the percent; if both keep their
                // -1 defaults the remote counts as 0.
                int remoteAmount = 0;
                if (remoteInfo.amount >= 0) {
                    remoteAmount = remoteInfo.amount;
                } else if (remoteInfo.completedPercent >= 0f) {
                    remoteAmount = AchievementData.getAmountFromCompletionPercent(localData.getInfo(), remoteInfo.completedPercent);
                }

                // Example: local 7 and remote 4 push a delta of 3; local 4 and remote 7 set the
                // local amount to 7. Equal amounts take the else branch and keep the same value.
                if (remoteAmount < localData.getCurrentAmount()) {
                    // Local achievement amount is bigger, so send it to the remote
                    syncLocalToRemote(localData, remoteInfo);
                } else {
                    // Remote achievement amount is bigger, so use it
                    localData.setAmount(remoteAmount);
                }
            }

        }
    }

    //endregion

    private void syncLocalToRemote(AchievementData localData, AchievementSyncInfo remote) {
        // Sent to the cloud directly: unlock() and increment() skip completed achievements, and
        // increment() would add the delta to the local amount again.
        CloudServices cloudServices = actionResolver.getCloudServices();
        // A non-incremental achievement is only sent when completed; an uncompleted one sends
        // nothing.
        if (!localData.getInfo().isIncremental()) {
            if (localData.isCompleted()) cloudServices.unlockAchievement(localData.getInfo().getId());
        } else {
            int remoteAmount = 0;
            if (remote.amount >= 0) {
                remoteAmount = remote.amount;
            } else if (remote.completedPercent >= 0f) {
                remoteAmount = AchievementData.getAmountFromCompletionPercent(localData.getInfo(), remote.completedPercent);
            }
            // The remote amount is worked out the same way as in onSyncFinished, so the step
            // brings the remote up to the local amount, e.g. local 9 and remote 6 send 3.
            int delta = localData.getCurrentAmount() - remoteAmount;
            cloudServices.incrementAchievement(localData.getInfo().getId(), delta, localData.getCompletionPercent());
        }
    }

    private boolean isSignedIn() {
        // Sign-in state comes from the app's cloud services wrapper rather than from
        // actionResolver.
        return App.inst().getCloudServicesWrapper().isSignedIn();
    }

    private void initAchievements() {
        for (AchievementInfo achieveInfo : AchievementInfo.values()) {
            achievements.put(achieveInfo.getId(), new AchievementData(achieveInfo));
        }
    }

}
