/*
 * Holds per-session game state: score and multipliers, coin multiplier, height, flight time, run
 * number, revive and give-up flags, and the optional tutorial data. It owns the session's pause
 * manager and loot. Changes to either multiplier dispatch an event through the context so
 * listeners can react. Other setters only store their values.
 */
package com.soldatix.magnetter.screens.game.session;

import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.CoinMultiplierChangedInfo;
import com.soldatix.magnetter.screens.game.events.ScoreMultiplierChangedInfo;
import com.soldatix.magnetter.screens.game.tutorial.TutorialData;

public class SessionData {

    private final GameContext ctx;
    public final GamePauseManager gamePauseManager;
    public final SessionLoot loot;

    /**
     * A null value means a normal game; a non-null value puts the session into tutorial mode.
     */
    private TutorialData tutorialData;

    private int score;
    /**
     * The base multiplier is the persistent part. The current score multiplier can be moved away
     * from it by setScoreMultiplier without changing the base.
     */
    private float baseScoreMultiplier;
    private float scoreMultiplier;
    /**
     * Like the other numeric fields, this starts at 0 until a setter runs, so raw gold added
     * before then is multiplied by 0.
     */
    private float coinMultiplier;

    private float height;
    private float flightDuration;
    private int runNumber = 0;
    private boolean playerPressedGiveUp;
    private boolean needDeathExplosion;
    private boolean isReviveAdShown;
    private int revivalCounter;

    public SessionData(GameContext ctx) {
        this.ctx = ctx;
        this.gamePauseManager = new GamePauseManager(ctx);
        this.loot = new SessionLoot(ctx);
    }

    public boolean isTutorial() {
        return tutorialData != null;
    }

    public TutorialData getTutorialData() {
        return tutorialData;
    }

    public void setTutorialData(TutorialData tutorialData) {
        this.tutorialData = tutorialData;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getScoreMultiplier() {
        return scoreMultiplier;
    }

    public float getBaseScoreMultiplier() {
        return baseScoreMultiplier;
    }

    /**
     * Changes only the current multiplier and leaves the base untouched, so the base still records
     * the persistent value.
     */
    public void setScoreMultiplier(float multiplier) {
        this.scoreMultiplier = multiplier;
        ScoreMultiplierChangedInfo.dispatch(ctx);
    }

    /**
     * Resets both the base and the current multiplier to the same value, discarding any separate
     * change made to the current one.
     */
    public void setBaseScoreMultiplier(float multiplier) {
        this.baseScoreMultiplier = multiplier;
        this.scoreMultiplier = multiplier;
        ScoreMultiplierChangedInfo.dispatch(ctx);
    }

    /**
     * Adds to both the base and the current multiplier, so a separate change to the current one
     * survives. For example, with base 1.0 and current 1.5, adding 0.5 gives base 1.5 and current
     * 2.0.
     */
    public void addBaseScoreMultiplier(float multiplier) {
        this.baseScoreMultiplier += multiplier;
        this.scoreMultiplier += multiplier;
        ScoreMultiplierChangedInfo.dispatch(ctx);
    }

    public float getCoinMultiplier() {
        return coinMultiplier;
    }

    public void setCoinMultiplier(float multiplier) {
        this.coinMultiplier = multiplier;
        CoinMultiplierChangedInfo.dispatch(ctx);
    }

    /**
     * The coin multiplier has no base part, so adding changes the single value and notifies
     * listeners.
     */
    public void addCoinMultiplier(float multiplier) {
        this.coinMultiplier += multiplier;
        CoinMultiplierChangedInfo.dispatch(ctx);
    }

    public void setPlayerPressedGiveUp(boolean playerPressedGiveUp) {
        this.playerPressedGiveUp = playerPressedGiveUp;
    }

    public boolean playerPressedGiveUp() {
        return playerPressedGiveUp;
    }

    public boolean needDeathExplosion() {
        return needDeathExplosion;
    }

    public void setNeedDeathExplosion(boolean val) {
        needDeathExplosion = val;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getFlightDuration() {
        return flightDuration;
    }

    public void setFlightDuration(float flightDuration) {
        this.flightDuration = flightDuration;
    }

    public void addFlightDuration(float delta) {
        // Accumulates elapsed time. With 2.0 seconds stored and a delta of 0.016, the stored value
        // becomes 2.016.
        this.flightDuration += delta;
    }

    public boolean isReviveAdShown() {
        return isReviveAdShown;
    }

    public void setReviveAdShown(boolean isReviveAdShown) {
        this.isReviveAdShown = isReviveAdShown;
    }

    public int getRevivalCounter() {
        return revivalCounter;
    }

    public void setRevivalCounter(int revivalCounter) {
        this.revivalCounter = revivalCounter;
    }

    public int getRunNumber() {
        return runNumber;
    }

    public void setRunNumber(int runNumber) {
        this.runNumber = runNumber;
    }
}
