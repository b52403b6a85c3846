/*
 * Keeps the player's quest board of at most three quests: it loads the board from
 * QuestServiceStorage in init, tops it up on a three-hour timer and writes each change back. init
 * must run before update, consumeQuest or rerollQuest, because it sets gameLogic and registers
 * this object for quest and language events. After that, update is polled to fire the timer and
 * refresh the countdown. Each addition, removal or reroll is saved to storage and dispatches a
 * QuestLifecycleEvent. New quests set the reroll flag, which is kept in memory, in storage and in
 * a QuestRerollAvailabilityChangedEvent together.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.events.LanguageChangedEvent;
import com.soldatix.magnetter.events.data.QuestChangedEvent;
import com.soldatix.magnetter.events.data.QuestLifecycleEvent;
import com.soldatix.magnetter.events.data.QuestRerollAvailabilityChangedEvent;
import com.soldatix.magnetter.external.Analytics;

public class QuestService implements EventHandler<RegularEventManager.EmptyEventParams> {
    private static final String TAG = "QuestService";

    /**
     * 3 hours is 10,800,000 ms; the L suffix makes the product a long.
     */
    private static final long QUEST_INTERVAL_MILLISECONDS = 3 * 3600 * 1000L;
    /**
     * This is also the number of storage slots. generateNewQuest does not check it, so its callers
     * test hasAvailableQuestSlot or size first.
     */
    private static final int QUESTS_CAP = 3;

    /**
     * List position is also the storage slot: quest i is saved under slot i, so each removal is
     * followed by rewriteAllQuests to renumber the slots.
     */
    private final Array<BaseQuest> quests = new Array<>();

    /**
     * Absolute wall-clock time in ms when the next quest is due; a negative stored value means the
     * timer was never started.
     */
    private long newQuestTime;
    /**
     * Refreshed only by update while a slot is free, so it keeps its last value once the board is
     * full.
     */
    private long timeRemainedForNextQuest;

    private boolean rerollAvailable;

    private GameLogic gameLogic;

    public void init(GameLogic gameLogic) {
        this.gameLogic = gameLogic;
        App.inst().getEvents().addHandler(this, QuestChangedEvent.class, LanguageChangedEvent.class);

        // Empty slots are skipped, so a gap in storage closes up in the in-memory list.
        for (int i = 0; i < QUESTS_CAP; i++) {
            BaseQuest quest = QuestServiceStorage.getQuest(i);
            if (quest != null) {
                quests.add(quest);
            }
        }

        // Quests completed in an earlier run are paid out and removed before anything new is
        // generated.
        checkForCompletedQuests();

        // This must come before the timer is read below. generateFirstQuests saves a timer, so the
        // stored value is then non-negative and the first-start branch is skipped.
        if (!QuestServiceStorage.hasFirstQuestsGenerated()) {
            generateFirstQuests();
        }

        boolean rerollAwaited = false;
        long currentTime = TimeUtils.millis();
        newQuestTime = QuestServiceStorage.getNewQuestTime();
        rerollAvailable = QuestServiceStorage.getRerollAvailable();

        if (newQuestTime < 0) {
            // If we don't have a start date for quest timer - init it for the first time.
            generateNewQuest();
            newQuestTime = currentTime + QUEST_INTERVAL_MILLISECONDS;

        } else {
            // Generate quests that await it's time
            while (hasAvailableQuestSlot() && newQuestTime <= currentTime) {
                generateNewQuest();
                newQuestTime += QUEST_INTERVAL_MILLISECONDS;
            }

            // In case we have reached maximum quests amount - switch timer to reroll mode.
            if (!hasAvailableQuestSlot()) {
                // Roll timer that's not started yet to the next round.
                while (newQuestTime + QUEST_INTERVAL_MILLISECONDS < currentTime) {
                    // Continuing the example, 4 h ago plus 3 h is still before now, so the time
                    // moves to 1 h ago and a reroll is owed. 1 h ago plus 3 h lies in the future,
                    // so the loop stops.
                    newQuestTime += QUEST_INTERVAL_MILLISECONDS;
                    rerollAwaited = true;
                }

                if (!rerollAvailable && rerollAwaited) {
                    // Time to give player a reroll for all new quests generated after app was suspended.
                    setRerollAvailable(true);
                }
            }
        }

        // Saved after either branch so that catch-up steps survive a restart.
        QuestServiceStorage.saveNewQuestTime(newQuestTime);
    }

    /**
     * The timer only runs while a slot is free; a full board pauses it.
     */
    public boolean hasNextQuestTimer() {
        return hasAvailableQuestSlot();
    }

    public long getTimeRemainedForNextQuest() {
        return timeRemainedForNextQuest;
    }

    private void generateFirstQuests() {
        // Leftover quests are logged and dropped so that the starter set fills slots from index 0.
        if (quests.size > 0) {
            Gdx.app.error(TAG, "Quests existed on first attempt.");
            quests.clear();
        }

        QuestServiceStorage.setFirstQuestsGenerated();

        // Generate quests
        Array<BaseQuest> upcomingFirstQuests = QuestGenerator.generateFirstQuests(gameLogic);
        quests.addAll(upcomingFirstQuests);

        // Save all at once
        QuestServiceStorage.rewriteAllQuests(quests, QUESTS_CAP);

        setRerollAvailable(false);
        // Restarts the timer so the first regular quest comes a full interval after the starter
        // set.
        newQuestTime = TimeUtils.millis() + QUEST_INTERVAL_MILLISECONDS;
        QuestServiceStorage.saveNewQuestTime(newQuestTime);

        for (BaseQuest quest : quests) {
            QuestLifecycleEvent.dispatch(quest, QuestLifecycleEvent.Type.APPEAR);
        }
    }

    private void checkForCompletedQuests() {
        // Completed quests are collected first and consumed afterwards, because consumeQuest
        // removes from quests and would shift indexes during the scan.
        Array<BaseQuest> completedQuests = new Array<BaseQuest>();

        // Find completed quests
        for (int i = 0; i < quests.size; i++) {
            BaseQuest quest = quests.get(i);
            if (quest.isCompleted()) {
                completedQuests.addAll(quest);
            }
        }

        // Process completed quests
        for (BaseQuest quest : completedQuests) {
            consumeQuest(quest);
        }
    }

    public void update() {
        if (hasNextQuestTimer()) {
            // Check quest timer
            long currentTime = TimeUtils.millis();
            // Unlike init, the next time is counted from now rather than from the old due time, so
            // one call adds at most one quest.
            if (newQuestTime <= currentTime) {
                newQuestTime = currentTime + QUEST_INTERVAL_MILLISECONDS;
                generateNewQuest();

                // generateNewQuest saved the quest itself; the timer needs its own save.
                QuestServiceStorage.saveNewQuestTime(newQuestTime);
            }
            timeRemainedForNextQuest = newQuestTime - currentTime;
        }
    }

    public void debugAddQuest() {
        // Adds a quest at once and restarts the timer, but only when a slot is free.
        if (quests.size == QUESTS_CAP) return;

        newQuestTime = TimeUtils.millis() + QUEST_INTERVAL_MILLISECONDS;
        generateNewQuest();

        QuestServiceStorage.saveNewQuestTime(newQuestTime);
    }

    public void debugConsumeQuest() {
        if (quests.size == 0) return;
        // Picks any one quest; consumeQuest pays its reward only if it is already completed.
        final BaseQuest quest = quests.random();
        consumeQuest(quest);
    }

    public void consumeQuest(BaseQuest quest) {
        // The identity check (true means ==) rejects an equal but different quest object.
        if (!quests.contains(quest, true)) {
            Gdx.app.error(TAG, "Invalid quest: " + quest);
            return;
        }

        // Give reward
        if (quest.isCompleted()) {
            int reward = quest.getReward();
            gameLogic.addGoldAndSaveState(reward);
        }

        quests.removeValue(quest, true);
        QuestLifecycleEvent.dispatch(quest, QuestLifecycleEvent.Type.DELETED);
        // Every slot is rewritten because the removal shifts later quests down; trailing slots are
        // blanked.
        QuestServiceStorage.rewriteAllQuests(quests, QUESTS_CAP);
    }

    public void rerollQuest(BaseQuest quest) {
        if (!quests.contains(quest, true)) {
            Gdx.app.error(TAG, "Invalid quest: " + quest);
            return;
        }

        // The replacement is created before the old quest is removed and is appended at the end,
        // not placed in the removed quest's slot.
        final BaseQuest generatedQuest = QuestGenerator.generateQuest(gameLogic);

        quests.removeValue(quest, true);
        QuestLifecycleEvent.dispatch(quest, QuestLifecycleEvent.Type.DELETED);

        quests.add(generatedQuest);

        setRerollAvailable(false); // Consumes the reroll option
        QuestServiceStorage.rewriteAllQuests(quests, QUESTS_CAP); // Rewrite all quests

        QuestLifecycleEvent.dispatch(generatedQuest, QuestLifecycleEvent.Type.APPEAR);

        // The log records the replaced quest's type.
        logReroll(quest);
    }

    private void logReroll(BaseQuest quest) {
        final GameComplexity complexity = App.inst().getDataProvider().getGameComplexity();
        Analytics.logger().name("quest_reroll")
                .param("type", quest.getQuestType().name())
                .param("complexity", complexity.name())
                .log();
    }

    private void generateNewQuest() {
        // Read before the add, so the storage slot matches the quest's position in the list.
        int index = quests.size;
        BaseQuest quest = QuestGenerator.generateQuest(gameLogic);

        quests.add(quest);
        QuestServiceStorage.saveQuest(quest, index);

        // Give reroll to replace newly appeared quest
        setRerollAvailable(true);

        QuestLifecycleEvent.dispatch(quest, QuestLifecycleEvent.Type.APPEAR);
    }

    private void setRerollAvailable(boolean value) {
        // Each call updates the field, storage and listeners together.
        rerollAvailable = value;
        QuestServiceStorage.setRerollAvailable(value);
        QuestRerollAvailabilityChangedEvent.dispatch(value);
    }

    /**
     * Returns the live array, not a copy, and changes made through it are not written to storage.
     */
    public Array<BaseQuest> getQuests() {
        return quests;
    }

    public int getUnseenQuestsAmount() {
        int amount = 0;
        for (int i = 0; i < quests.size; i++) {
            if (quests.get(i).isUnseen()) {
                amount++;
            }
        }
        return amount;
    }

    public boolean rerollAvailable() {
        return rerollAvailable;
    }

    private boolean hasAvailableQuestSlot() {
        return quests.size < QUESTS_CAP;
    }

    @Override
    public void handle(EventInfo event, RegularEventManager.EmptyEventParams params) {
        // Only the two event types registered in init are acted on; any other event is ignored.
        if (event instanceof QuestChangedEvent) {
            onQuestProgress((QuestChangedEvent) event);
        } else if (event instanceof LanguageChangedEvent) {
            onLanguageChanged();
        }
    }

    private void onLanguageChanged() {
        // Refresh text descriptions
        for (BaseQuest quest : quests) {
            quest.refreshDescription();
        }
    }

    private void onQuestProgress(QuestChangedEvent event) {
        BaseQuest quest = event.getQuest();
        // A quest that is no longer on the board is logged with a stack trace and ignored.
        if (quest == null || !quests.contains(quest, true)) {
            Gdx.app.error(TAG, "Invalid state. Quest is null or quest not from quest's list.", new RuntimeException());
            return;
        }

        // Only this quest's slot is rewritten, at its current index.
        QuestServiceStorage.saveQuest(quest, quests.indexOf(quest, true));
        if (quest.isCompleted()) {
            QuestLifecycleEvent.dispatch(quest, QuestLifecycleEvent.Type.COMPLETED);
        } else {
            QuestLifecycleEvent.dispatch(quest, QuestLifecycleEvent.Type.PROGRESS);
        }
    }
}
