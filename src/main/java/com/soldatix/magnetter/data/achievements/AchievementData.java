/*
 * Holds one achievement's runtime progress: a completed flag and, for incremental achievements, a
 * current amount measured against the target from its AchievementInfo. The amount setters,
 * increment and the percent getter all throw IllegalStateException for non-incremental
 * achievements. The completed flag is never derived from the amount, so callers must set it
 * separately.
 */
package com.soldatix.magnetter.data.achievements;

public class AchievementData {
    private final AchievementInfo info;

    private boolean completed;
    private int currentAmount;

    public AchievementData(AchievementInfo info) {
        this.info = info;
    }

    public void setAmount(int amount) {
        checkIncremental();
        this.currentAmount = amount;
    }

    public void setAmountFromCompletionPercent(float completionPercent) {
        checkIncremental();
        this.currentAmount = getAmountFromCompletionPercent(info, completionPercent);
    }

    /**
     * Converts a 0–100 percent to an amount, rounding to nearest: 40% of a target of 25 gives
     * round(10.0) = 10, and 10% gives round(2.5) = 3.
     */
    public static int getAmountFromCompletionPercent(AchievementInfo info, float percent) {
        return Math.round(percent * info.getTargetAmount() / 100);
    }

    public void increment(int amount) {
        checkIncremental();
        this.currentAmount += amount;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public AchievementInfo getInfo() {
        return info;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public float getCompletionPercent() {
        checkIncremental();
        // Not clamped, so an amount above the target yields more than 100.
        return currentAmount * 100f / info.getTargetAmount();
    }

    private void checkIncremental() {
        if (!info.isIncremental()) {
            throw new IllegalStateException();
        }
    }

}
