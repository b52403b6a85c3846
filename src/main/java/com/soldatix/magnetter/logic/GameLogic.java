/*
 * Holds the game state after init. It wraps the loaded GameData and Settings and builds the shop,
 * blueprint, bonus, quest and consent services on top of them. Most gold, hero, mode and progress
 * calls delegate to GameData, and some choices are persisted through LocalGameDataStorage.
 * In-memory counters of games since the last rewarded-ad offer and since the last item discovery
 * are raised by gameOver, reset by the matching calls, and used to gate those offers. Rewarded-ad
 * watch count and time live in LocalGameDataStorage. Progress bonuses are recomputed at init, on
 * refreshed and on every ProgressModelUpdatedInfo event.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.common.MathUtils2;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.data.GameControlType;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.Settings;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.data.ProgressModelUpdatedInfo;
import com.soldatix.magnetter.screens.game.session.SessionLoot;

import java.util.Collection;

public class GameLogic implements EventHandler {

    /**
     * The counter starts at this value, so canItemBeDiscovered needs one gameOver before it first
     * returns true, and three after each itemDiscovered reset.
     */
    private static final int MIN_GAMES_WITHOUT_ITEM_DISCOVERY = 2;
    /**
     * The offer needs the counter to exceed this, which means at least four gameOver calls since
     * start or since the last rewardedAdOffered.
     */
    private static final int MIN_GAMES_WITHOUT_REWARDED_AD_OFFER = 3;
    private static final int AD_OFFER_MIN_RUN_INCOME = 75;
    private static final int AD_OFFER_MIN_HEIGHT = 100;
    private static final int MIN_GAMES_WITHOUT_INTERSTITIAL_AD_OFFER = 5;
    private static final float AD_OFFER_COIN_MUL = 1.0f;
    /**
     * 3,600,000 ms, one hour; once this much time has passed since the last ad watch, the stored
     * watched-ads count is reset to zero.
     */
    private static final long AD_RESET_INTERVAL = 60 * 60 * 1000L;

    /**
     * Set only at the end of init; update ignores ticks until then.
     */
    private boolean initialized;
    private GameData gameData;
    private Blueprints blueprints;
    private Settings settings;
    private ShopService shopService;
    private ProgressBonuses progressBonuses;
    private QuestService questService;
    private UserConsentService userConsent;

    private int gamesPlayedWithoutRewardedAdOffer = 0;
    private int gamesPlayedWithoutInterstitialAdOffer = 0;
    private int gamesPlayedWithoutItemDiscovery = MIN_GAMES_WITHOUT_ITEM_DISCOVERY;

    /**
     * Registers for progress-model updates, then hands itself to LocalGameDataStorage to load the
     * data.
     */
    public void load() {
        App.inst().getEvents().addHandler(this, ProgressModelUpdatedInfo.class);
        LocalGameDataStorage.loadData(this);
    }

    /**
     * Order matters: gameData must be set before Blueprints is built and before
     * refreshProgressBonuses reads the progress model and random mode, and progressBonuses must
     * exist before that refresh.
     */
    public void init(GameData gameData, Settings settings) {
        this.gameData = gameData;
        this.settings = settings;
        blueprints = new Blueprints(gameData);
        shopService = new ShopService(this);
        progressBonuses = new ProgressBonuses();
        refreshProgressBonuses();
        questService = new QuestService();
        questService.init(this);
        userConsent = new UserConsentService();
        initialized = true;
    }

    /**
     * Drops blueprint data tied to the previous GameData and recomputes bonuses before dispatching
     * GameDataRefreshedInfo, so listeners see the new bonuses.
     */
    public void refreshed() {
        blueprints.invalidateOldGameData();
        refreshProgressBonuses();
        GameDataRefreshedInfo.dispatch();
    }

    public void update(float deltaTime) {
        if (!initialized) return;
        questService.update();
    }

    @Override
    public void handle(EventInfo event, EventParams params) {
        if (event instanceof ProgressModelUpdatedInfo) {
            refreshProgressBonuses();
        }
    }

    /**
     * If the refreshed bonuses no longer include random mode, this switches it off in GameData;
     * unlike setAndSaveRandomMode, it does not write to LocalGameDataStorage.
     */
    private void refreshProgressBonuses() {
        progressBonuses.refresh(getProgressModel());
        if (!progressBonuses.hasRandomMode && gameData.isRandomMode()) {
            gameData.setRandomMode(false);
        }
    }

    /**
     * All three conditions must hold. For example, counter 4 with 80 coins and height 150 gives
     * true, while counter 3 or 74 coins gives false.
     */
    public boolean shouldOfferExtraCoinsForRwdAd(int lastRunCoins, float heightMax) {
        if (gamesPlayedWithoutRewardedAdOffer > MIN_GAMES_WITHOUT_REWARDED_AD_OFFER
                && lastRunCoins >= AD_OFFER_MIN_RUN_INCOME
                && heightMax >= AD_OFFER_MIN_HEIGHT){
            return true;
        }
        return false;
    }

    /**
     * Restarts the rewarded-ad gap count, so the next offer waits for four more finished games.
     */
    public void rewardedAdOffered() {
        gamesPlayedWithoutRewardedAdOffer = 0;
    }

    public boolean canItemBeDiscovered() {
        return gamesPlayedWithoutItemDiscovery > MIN_GAMES_WITHOUT_ITEM_DISCOVERY;
    }

    /**
     * The time check only resets the stored watch count; the returned amount depends on
     * runCoinsEarned alone.
     */
    public int evalAdRewardAmount(int runCoinsEarned) {
        long adLastWatch = TimeUtils.millis();
        long lastTime = LocalGameDataStorage.getLastAdWatchTime();
        // Reset the watched ads counter once the interval since the last watch has passed.
        if (lastTime < 0 || adLastWatch - lastTime >= AD_RESET_INTERVAL ) {
            LocalGameDataStorage.setAdWatchedAmount(0);
        }
        LocalGameDataStorage.getAdWatchedAmount();
        // With a multiplier of 1.0, 75 coins stays 75 after MathUtils.ceil; that value is then
        // passed to MathUtils2.stepCeil with a step of 100.
        return MathUtils2.stepCeil(MathUtils.ceil(runCoinsEarned * AD_OFFER_COIN_MUL), 100);
    }

    /**
     * Saves the state with the added gold, bumps the stored watch count and stamps the watch time
     * through adShown.
     */
    public void adShownWithReward(int coinsReward) {
        addGoldAndSaveState(coinsReward);
        LocalGameDataStorage.setAdWatchedAmount(LocalGameDataStorage.getAdWatchedAmount() + 1);
        adShown();
    }

    public void adShown() {
        // evalAdRewardAmount compares this timestamp against AD_RESET_INTERVAL.
        LocalGameDataStorage.setLastAdWatchTime(TimeUtils.millis());
    }

    public void itemDiscovered() {
        gamesPlayedWithoutItemDiscovery = 0;
    }

    /**
     * Each finished run advances every gap counter before GameData records the result, whose
     * boolean is returned as is.
     */
    public boolean gameOver(int newGoldAmount) {
        gamesPlayedWithoutRewardedAdOffer++;
        gamesPlayedWithoutInterstitialAdOffer++;
        gamesPlayedWithoutItemDiscovery++;
        return gameData.gameOver(newGoldAmount);
    }

    public void addGold(int newGoldAmount) {
        gameData.addGold(newGoldAmount);
    }

    /**
     * Same as addGold, but persists the whole game state locally afterwards; addGold and subGold
     * change memory only.
     */
    public void addGoldAndSaveState(int newGoldAmount) {
        addGold(newGoldAmount);
        App.inst().saveGameStateLocal();
    }

    public void subGold(int goldAmount) {
        gameData.subGold(goldAmount);
    }

    public QuestService getQuestService() {
        return questService;
    }

    public UserConsentService getUserConsent() {
        return userConsent;
    }

    public int getTotalGamesPlayed() {
        return gameData.getTotalFlightRuns();
    }

    public int getGoldAmount() {
        return gameData.getGoldAmount();
    }

    public int getHighScore() {
        return gameData.getHighScore();
    }

    public Collection<HeroInfo> getHeroesInfo() {
        return gameData.getHeroesInfo();
    }
    public HeroInfo getHeroInfo(HeroType heroType) {
        return gameData.getHeroInfo(heroType);
    }

    public void consumeAnkh() {
        gameData.consumeAnkh();
    }

    public HeroInfo getSelectedHeroInfo() {
        return gameData.getSelectedHeroInfo();
    }

    public HeroInfo getRandomHeroInfo() {
        return gameData.getRandomHeroInfo();
    }

    public HeroType getSelectedHeroType() {
        return gameData.getSelectedHero();
    }

    /**
     * The setAndSave setters update GameData in memory and persist just that one value.
     */
    public void setAndSaveSelectedHeroType(HeroType heroType) {
        gameData.setSelectedHero(heroType);
        LocalGameDataStorage.saveSelectedHero(heroType);
    }

    public void setAndSaveGameControlType(GameControlType controlType) {
        gameData.setGameControlType(controlType);
        LocalGameDataStorage.saveGameControlType(controlType);
    }

    public void setAndSaveRandomMode(boolean value) {
        gameData.setRandomMode(value);
        LocalGameDataStorage.saveRandomMode(value);
    }

    public boolean isRandomMode() {
        return gameData.isRandomMode();
    }

    public GameData getGameData() {
        return gameData;
    }

    public Settings getSettings() {
        return settings;
    }

    public Blueprints getBlueprints() {
        return blueprints;
    }

    public ShopService getShopService() {
        return shopService;
    }

    public ProgressModel getProgressModel() {
        return gameData.getProgressModel();
    }

    public ProgressBonuses getProgressBonuses() {
        return progressBonuses;
    }

    /**
     * Only the loot's gold is applied, and nothing is saved here.
     */
    public void addSessionLoot(SessionLoot sessionLoot) {
        gameData.addGold(sessionLoot.getGoldAmount());
    }

    public GameComplexity getGameComplexity() {
        return progressBonuses.gameComplexity;
    }

    /**
     * Number the next run will have; for example, 10 finished runs gives 11.
     */
    public int evalFlightRunNumber() {
        return gameData.getTotalFlightRuns() + 1;
    }
}
