/*
 * Holds the player's persistent game state: currency, ankhs, high score, run count, hero roster,
 * progress tree and discovered items. The hero map, progress model and item list are injected
 * through setters after construction, so any getter that reads heroesInfo needs setHeroesInfo to
 * have run first. Changes to gold, high score and control type are broadcast through static
 * dispatch calls on event classes; ankh, hero and item changes are not broadcast. A reusable
 * buffer backs random hero selection.
 */
package com.soldatix.magnetter.data;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.data.GameControlTypeChangedEvent;
import com.soldatix.magnetter.events.data.GoldChangedEventInfo;
import com.soldatix.magnetter.events.data.HighScoreChangedEventInfo;

import java.util.Collection;
import java.util.Map;

public class GameData {
    /**
     * Cap applied by setAnkh and used by hasMaxAnkhs; consumeAnkh only lowers the count.
     */
    private static final int MAX_ANKHS = 9;

    public boolean neverSynchronized;
    private boolean randomMode;

    private GameControlType gameControlType;

    private int goldAmount;
    private int ankhAmount;
    private int highScore;
    private int totalFlightRuns;

    private HeroType selectedHero;
    private Map<HeroType, HeroInfo> heroesInfo;
    private ProgressModel progressModel;
    private Array<String> discoveredItems;
    private int mostExpensiveDiscoveredItemPrice;

    /**
     * Scratch list reused by getRandomHeroInfo so no list is allocated per call; it is emptied
     * after each use.
     */
    private final Array<HeroInfo> tmp = new Array<HeroInfo>();
    /**
     * gameOver reports a new high score only once the run count exceeds this and the score exceeds
     * HIGHSCORE_HIDE_MIN.
     */
    private static final int HIGHSCORE_HIDE_LIMIT = 5;
    private static final int HIGHSCORE_HIDE_MIN = 100;

    /**
     * Only the run count and random mode come from the constructor; every other field arrives
     * through setters.
     */
    public GameData(int totalFlightRuns, boolean randomMode) {
        this.totalFlightRuns = totalFlightRuns;
        this.randomMode = randomMode;
    }

    public boolean isRandomMode() {
        return randomMode;
    }

    public void setRandomMode(boolean randomMode) {
        this.randomMode = randomMode;
    }

    /**
     * The event is dispatched after the field is set, so handlers that read the getter see the new
     * value.
     */
    public void setGameControlType(GameControlType gameControlType) {
        this.gameControlType = gameControlType;
        GameControlTypeChangedEvent.dispatch();
    }

    /**
     * Counts the finished run first, then records the score if it beats the stored high score.
     * Returns true only for a new record past both thresholds: run 6 with score 150 over a record
     * of 120 gives true, run 3 with 150 gives false, and a score equal to the record changes
     * nothing.
     */
    public boolean gameOver(int score) {
        totalFlightRuns++;

        if (score > highScore) {
            setHighScore(score);
            return totalFlightRuns > HIGHSCORE_HIDE_LIMIT && highScore > HIGHSCORE_HIDE_MIN;
        }
        return false;
    }

    public void addGold(int amount) {
        goldAmount += amount;
        goldChanged();
    }

    /**
     * Spending exactly the balance is allowed and leaves zero; any larger amount throws before the
     * balance or listeners are touched.
     */
    public void subGold(int amount) {
        if (amount > goldAmount) {
            throw new IllegalStateException("You have not enough gold");
        }
        goldAmount -= amount;
        goldChanged();
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public int getAnkhAmount() {
        return ankhAmount;
    }

    public int getHighScore() {
        return highScore;
    }

    public ProgressModel getProgressModel() {
        return progressModel;
    }

    /**
     * Returns the map's live values view, so later changes to the map show through it.
     */
    public Collection<HeroInfo> getHeroesInfo() {
        return heroesInfo.values();
    }

    public Map<HeroType, HeroInfo> getSourceHeroesInfo() {
        return heroesInfo;
    }

    public HeroInfo getHeroInfo(HeroType heroType) {
        return heroesInfo.get(heroType);
    }

    public void consumeAnkh() {
        if (ankhAmount <= 0) {
            throw new IllegalStateException("Trying to consume ankh when amount is 0");
        }
        ankhAmount--;
    }

    /**
     * True when adding the reward would reach the cap: 7 ankhs plus a reward of 2 gives 9, which
     * counts as max.
     */
    public boolean hasMaxAnkhs(int reward) {
        return ankhAmount + reward >= MAX_ANKHS;
    }

    public HeroType getSelectedHero() {
        return selectedHero;
    }

    public void setSelectedHero(HeroType selectedHero) {
        this.selectedHero = selectedHero;
    }

    public HeroInfo getSelectedHeroInfo() {
        return heroesInfo.get(selectedHero);
    }

    public int getTotalFlightRuns() {
        return totalFlightRuns;
    }

    public Array<String> getDiscoveredItems() {
        return discoveredItems;
    }

    public void setMostExpensiveDiscoveredItemPrice(int mostExpensiveDiscoveredItemPrice) {
        this.mostExpensiveDiscoveredItemPrice = mostExpensiveDiscoveredItemPrice;
    }

    public int getMostExpensiveDiscoveredItemPrice() {
        return mostExpensiveDiscoveredItemPrice;
    }

    private void goldChanged() {
        GoldChangedEventInfo.dispatch(goldAmount);
    }

    /**
     * The new score is passed with the event, so listeners need not read it back.
     */
    public void setHighScore(int highScore) {
        this.highScore = highScore;
        HighScoreChangedEventInfo.dispatch(highScore);
    }

    public void setGold(int goldAmount) {
        this.goldAmount = goldAmount;
        goldChanged();
    }

    /**
     * Values above MAX_ANKHS are clamped to it; unlike the gold setter, no event is dispatched.
     */
    public void setAnkh(int ankhAmount) {
        this.ankhAmount = ankhAmount;
        if (ankhAmount > MAX_ANKHS) {
            this.ankhAmount = MAX_ANKHS;
        }
    }

    public void setHeroesInfo(Map<HeroType, HeroInfo> heroesInfo) {
        this.heroesInfo = heroesInfo;
    }

    public void setProgressModel(ProgressModel progressModel) {
        this.progressModel = progressModel;
    }

    public void setDiscoveredItems(Array<String> discoveredItemsStorage) {
        this.discoveredItems = discoveredItemsStorage;
    }

    /**
     * Gathers only OPENED heroes and picks one with libGDX Array.random, which returns null when
     * none are opened, then clears the buffer so the next call starts empty.
     */
    public HeroInfo getRandomHeroInfo() {
        for (HeroInfo info : heroesInfo.values()) {
            if (info.getHeroState() == HeroInfo.HeroState.OPENED) {
                tmp.add(info);
            }
        }
        HeroInfo heroInfo = tmp.random();
        tmp.clear();
        return heroInfo;
    }

    public GameControlType getGameControlType() {
        return gameControlType;
    }
}
