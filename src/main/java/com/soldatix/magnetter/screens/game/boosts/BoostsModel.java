/*
 * Keeps the three boosts' prices, active states and flags, loads them from LocalGameDataStorage
 * when built and writes them back after each change. It reacts to boost state change events by
 * charging or refunding gold, and to refreshed game data by switching boosts off once they become
 * unavailable. consumeBoosts spends active boosts and raises paid prices. Prices reset to the
 * default at most once a day, with one randomly chosen free boost, and price changes are announced
 * through BoostPriceChangedInfo events on the shared context.
 */
package com.soldatix.magnetter.screens.game.boosts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.BoostPriceChangedInfo;
import com.soldatix.magnetter.screens.game.events.BoostStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.SwitchBoostStateInfo;

import java.util.HashMap;
import java.util.Map;

public class BoostsModel implements EventHandler {
    private static final String TAG = "BoostsModel";

    /**
     * 86,400,000 ms, one day between automatic price resets.
     */
    private static final long RESET_INTERVAL = 24 * 60 * 60 * 1000;
    private static final int DEFAULT_PRICE = 100;
    private static final int PRICE_STEP = 100;

    private final GameContext ctx;
    private final Array<BoostInfo> boosts = new Array<BoostInfo>();
    private final Map<BoostType, BoostInfo> index = new HashMap<BoostType, BoostInfo>();

    private final Array<BoostInfo> tmp = new Array<BoostInfo>();

    /**
     * Order matters: boosts must exist before the listener and saved state look them up by type.
     * The RATES listener is set before init so that a saved active RATES boost applies its
     * multipliers. The event handler is registered last.
     */
    public BoostsModel(GameContext ctx) {
        this.ctx = ctx;

        //Create models with default values
        addBoost(BoostType.BURST);
        addBoost(BoostType.RATES);
        addBoost(BoostType.ANKH);

        initListeners();

        //Read saved state from LocalGameDataStorage
        init();

        ctx.getEvents().addHandler(this, GameDataRefreshedInfo.class, BoostStateChangedInfo.class);
    }

    private void initListeners() {
        BoostInfo booster = getInfo(BoostType.RATES);
        booster.setListener(new BoostInfo.Listener() {
            @Override
            public void onStateChanged(boolean active) {
                // Activation adds 1 to the coin multiplier and 1.5 to the base score multiplier,
                // and deactivation subtracts the same, so a matching pair leaves the totals
                // unchanged.
                float coinsDiff;
                float baseScoreDiff;

                if (!active) {
                    coinsDiff = -1.0f;
                    baseScoreDiff = -1.5f;
                } else {
                    coinsDiff = 1.0f;
                    baseScoreDiff = 1.5f;
                }

                ctx.getSessionData().addCoinMultiplier(coinsDiff);
                ctx.getSessionData().addBaseScoreMultiplier(baseScoreDiff);
            }
        });
    }

    /**
     * Applies each saved entry to the boost of its type and announces its price; an unknown type
     * key throws from BoostType.fromKey. Boosts absent from storage keep price 0 and stay
     * inactive.
     */
    private void init() {
        Array<BoostJsonInfo> jsonInfos = LocalGameDataStorage.getBoosts();
        for (BoostJsonInfo jsonInfo : jsonInfos) {
            BoostType boostType = BoostType.fromKey(jsonInfo.type);
            BoostInfo info = getInfo(boostType);

            info.setPrice(jsonInfo.price);
            info.setActive(jsonInfo.active);

            if (jsonInfo.flags != null) {
                info.setFlags(jsonInfo.flags);
            }

            BoostPriceChangedInfo.dispatch(ctx, boostType, info.getPrice());
        }
    }

    private void addBoost(BoostType type) {
        BoostInfo boost = new BoostInfo(type);
        boosts.add(boost);

        index.put(type, boost);
    }

    /**
     * Boosts are unavailable only when game complexity is EASY.
     */
    public boolean isAvailable() {
        return ctx.getGameLogic().getProgressBonuses().gameComplexity != GameComplexity.EASY;
    }

    public Array<BoostInfo> getBoosts() {
        return boosts;
    }

    public BoostInfo getInfo(BoostType type) {
        return index.get(type);
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        if (eventInfo instanceof GameDataRefreshedInfo) {
            gameDataRefreshed();
        } else if (eventInfo instanceof BoostStateChangedInfo) {
            handleBoostStateChanged((BoostStateChangedInfo) eventInfo);
        }
    }

    /**
     * The event must flip the state, and a repeated state throws. A paid boost is charged its
     * price on activation and refunded it on deactivation, while free ones move no gold.
     */
    private void handleBoostStateChanged(BoostStateChangedInfo eventInfo) {
        BoostInfo info = getInfo(eventInfo.getType());
        if (eventInfo.isActivated() == info.isActive()) {
            throw new IllegalStateException("Invalid state");
        }
        info.setActive(eventInfo.isActivated());

        if (!info.isFree()) {
            if (info.isActive()) {
                App.inst().getDataProvider().subGold(info.getPrice());
            } else {
                App.inst().getDataProvider().addGold(info.getPrice());
            }
        }

        saveState();
    }

    public void refreshPrices() {
        long currentTime = TimeUtils.millis();
        long resetTime = LocalGameDataStorage.getLastBoostsResetTime();

        // A negative stored time or at least a day since the last reset triggers a reset, and the
        // current time becomes the new mark.
        if (resetTime < 0 || currentTime - resetTime >= RESET_INTERVAL) {
            resetPrices();
            LocalGameDataStorage.setLastBoostsResetTime(currentTime);
        }
    }

    //region Debug only
    public void debugResetPrices() {
        resetPrices();
    }
    //endregion

    private void resetPrices() {
        setDefaultPrice(BoostType.BURST);
        setDefaultPrice(BoostType.RATES);
        setDefaultPrice(BoostType.ANKH);

        BoostInfo randomBoost = boosts.random();
        addFlag(randomBoost, BoostInfo.FLAG_FREE);

        for (BoostInfo info : boosts) {
            BoostPriceChangedInfo.dispatch(ctx, info.getType(), info.getPrice());
        }

        saveState();
    }

    /**
     * A flag makes a boost free, so an active paid boost is refunded and deactivated first;
     * otherwise its charge would never be returned.
     */
    private void addFlag(BoostInfo boostInfo, String flag) {
        if (boostInfo.isActive() && !boostInfo.isFree()) {
            App.inst().getDataProvider().addGold(boostInfo.getPrice());
            boostInfo.setActive(false);
        }

        boostInfo.addFlag(flag);
    }

    private void setDefaultPrice(BoostType boostType) {
        BoostInfo info = getInfo(boostType);

        // Refunds only an active paid boost whose price is not already 100. A boost active at 300
        // gets 300 back and is deactivated, while one active at 100 stays active and charged.
        if (info.isActive() && !info.isFree() && (info.getPrice() != DEFAULT_PRICE)) {
            App.inst().getDataProvider().addGold(info.getPrice());
            info.setActive(false);
        }

        info.removeFlag(BoostInfo.FLAG_FREE);
        info.setPrice(DEFAULT_PRICE);
    }

    /**
     * Each active boost is deactivated without the listener, and consumed and switch events are
     * sent. A free boost then spends one flag, FREE before REWARD, while a paid one rises by 100
     * (100 to 200). A free boost with neither flag throws, and state is saved only if some boost
     * was active.
     */
    public void consumeBoosts() {
        boolean dirty = false;
        for (BoostInfo info : boosts) {
            if (info.isActive()) {
                info.setActive(false, false);
                BoostConsumedEvent.dispatch(ctx);
                SwitchBoostStateInfo.dispatch(ctx, info.getType());

                dirty = true;
                if (info.isFree()) {
                    Array<String> flags = info.getFlags();
                    if (flags.contains(BoostInfo.FLAG_FREE, false)) {
                        flags.removeValue(BoostInfo.FLAG_FREE, false);
                    } else if (flags.contains(BoostInfo.FLAG_REWARD, false)) {
                        flags.removeValue(BoostInfo.FLAG_REWARD, false);
                    } else {
                        throw new IllegalStateException("Flags are invalid: " + flags);
                    }
                } else {
                    info.setPrice(info.getPrice() + PRICE_STEP);
                }
                BoostPriceChangedInfo.dispatch(ctx, info.getType(), info.getPrice());
            }
        }

        if (dirty) saveState();
    }

    public void gameDataRefreshed() {
        // Every active boost is deactivated and a paid one is refunded its price, and the state is
        // saved even if none were active.
        if (!isAvailable()) {//We should ensure that boosts are inactive if they became unavailable
            for (BoostInfo boostInfo : boosts) {
                if (boostInfo.isActive()) {
                    if (!boostInfo.isFree()) {
                        App.inst().getDataProvider().addGold(boostInfo.getPrice());
                    }
                    boostInfo.setActive(false);
                }
            }
            saveState();
        }
    }

    /**
     * Writes all boosts to local storage, then asks the app to save its local game state.
     */
    private void saveState() {
        LocalGameDataStorage.writeBoosts(boosts);
        App.inst().saveGameStateLocal();
    }

    /**
     * Unregisters from events so the model receives no further events.
     */
    public void dispose() {
        ctx.getEvents().removeHandler(this);
    }

    /**
     * True only when every boost's flag list contains flag.
     */
    public boolean isEveryBoostHasFlag(String flag) {
        for (BoostInfo boost : boosts) {
            if (!boost.getFlags().contains(flag, false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects boosts lacking the flag into the reusable tmp array, and with none it logs and
     * returns, leaving tmp empty. Otherwise a random one gets the flag through addFlag, which may
     * refund it. tmp is cleared for the next call, and the new price is announced and saved.
     */
    public void addFlagToRandomBoost(String flag) {
        for (BoostInfo boost : boosts) {
            if (!boost.getFlags().contains(flag, false)) {
                tmp.add(boost);
            }
        }

        if (tmp.size == 0) {
            Gdx.app.error(TAG, "Every boost has that flag: " + flag);
            return;
        }

        BoostInfo random = tmp.random();
        addFlag(random, flag);

        tmp.clear();

        BoostPriceChangedInfo.dispatch(ctx, random.getType(), random.getPrice());

        saveState();
    }
}
