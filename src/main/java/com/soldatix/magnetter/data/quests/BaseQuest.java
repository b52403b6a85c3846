/*
 * Holds the state every quest shares: reward, creation time, completion, a seen flag, its type,
 * and whether it reports partial progress or may be rerolled. Subclasses supply the description
 * and, when hasProgress is true, the fraction behind getProgress. onCompleted and onPlayerSawQuest
 * change state first and then announce it through QuestChangedEvent, so listeners read the updated
 * values.
 */
package com.soldatix.magnetter.data.quests;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.soldatix.magnetter.events.data.QuestChangedEvent;

public abstract class BaseQuest {

    protected static final String LOCALIZATION_PREFIX = "q_";

    private boolean completed;
    private int reward;
    private Timestamp creationTimestamp = new Timestamp();
    private boolean unseen = true;
    private QuestType questType;

    private boolean hasProgress;
    private boolean rerollable;

    public BaseQuest(QuestType questType, boolean hasProgress) {
        this.questType = questType;
        this.hasProgress = hasProgress;
        this.rerollable = true;
    }

    public abstract void refreshDescription();

    public abstract String getDescription();

    /**
     * Reached only from getProgress while hasProgress is true and the quest is unfinished, so a
     * subclass that passes true must override it.
     */
    protected float getUncompletedProgress() {
        throw new IllegalStateException("You must override this method or set hasProgress flag to false");
    }

    /**
     * Completion wins: a completed quest reports 1 even when hasProgress is false, and an
     * unfinished quest without progress reports 0.
     */
    public float getProgress() {
        if (completed) return 1f;
        if (hasProgress) return getUncompletedProgress();
        return 0;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp.setValue(creationTimestamp);
    }

    /**
     * One-way: nothing here sets rerollable back to true once cleared.
     */
    public void setNotRerollable() {
        this.rerollable = false;
    }

    /**
     * Dispatches only on the first call; later calls return early, so listeners hear it once.
     */
    public void onPlayerSawQuest() {
        if (!unseen) return;
        unseen = false;
        dispatchChangedEvent();
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    public long getCreationTimestamp() {
        return creationTimestamp.getValue();
    }

    public QuestType getQuestType() {
        return questType;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isUnseen() {
        return unseen;
    }

    public boolean hasProgress() {
        return hasProgress;
    }

    public boolean isRerollable() {
        return rerollable;
    }

    /**
     * Not guarded against repeats: every call sets completed and dispatches again.
     */
    public void onCompleted() {
        this.completed = true;
        dispatchChangedEvent();
    }

    protected void dispatchChangedEvent() {
        QuestChangedEvent.dispatch(this);
    }

    public static class Timestamp implements Json.Serializable {
        private long value;

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public void write(Json json) {
            // Stores the long as a decimal string; read parses it back with Long.valueOf, which
            // throws NumberFormatException on a non-numeric value.
            json.writeValue("value", String.valueOf(value));
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            value = Long.valueOf(jsonData.getString("value"));
        }
    }
}
