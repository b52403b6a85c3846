/*
 * Counts a running amount toward a target: collected adds to currentAmount, clamps at targetAmount
 * and completes the quest, and progress is the ratio of the two. Subclasses only name the
 * localization key.
 */
package com.soldatix.magnetter.data.quests;

import com.soldatix.common.i18n.I18n;

public abstract class CollectQuest extends BaseQuest {

    public int targetAmount;
    public int currentAmount;

    /** Not serialized; rebuilt by refreshDescription(). */
    transient private String description;

    /**
     * With hasProgress false, getProgress stays 0 until completion and the ratio below is never
     * used.
     */
    public CollectQuest() {
        super(null, false);
    }

    public CollectQuest(QuestType questType) {
        super(questType, true);
    }

    public void setTargetAmount(int targetAmount) {
        this.targetAmount = targetAmount;
    }

    @Override
    public void refreshDescription() {
        description = I18n.get(LOCALIZATION_PREFIX + getDescriptionKey(), targetAmount);
    }

    @Override
    public String getDescription() {
        return description;
    }

    protected abstract String getDescriptionKey();

    /**
     * Ignored once completed. Example: target 10, current 8, collected(5) gives 13, clamped to 10,
     * then onCompleted; collected(1) from 8 gives 9 and only a change event.
     */
    public void collected(int amount) {
        if (isCompleted()) return;

        currentAmount += amount;

        if (currentAmount >= targetAmount) {
            currentAmount = targetAmount;
            onCompleted();
        } else {
            dispatchChangedEvent();
        }
    }

    /**
     * Throws while targetAmount is 0, so a nonzero target must be set first; 3 of 4 yields 0.75.
     */
    @Override
    protected float getUncompletedProgress() {
        if (targetAmount == 0)
            throw new IllegalStateException("Target amount is 0");
        return (float) currentAmount / targetAmount;
    }
}
