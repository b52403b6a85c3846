/*
 * Manages at most one buff indicator in the game UI, which it creates, refreshes and removes by id
 * through the BuffIndicatorManager reached from the game context. The id returned on creation is
 * kept, and INVALID_ID means no indicator exists. create and remove are strict and throw when
 * called in the wrong state. createOrRefresh and safelyRemove work in either state.
 */
package com.soldatix.magnetter.screens.game.common;

import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class BuffIndicatorHandler {

    private static final int INVALID_ID = -1;

    private final GameContext ctx;
    private final BuffIndicatorManager.IndicatorType indicatorType;
    private final String icon;

    private int indicatorId = INVALID_ID;

    public BuffIndicatorHandler(GameContext ctx, BuffIndicatorManager.IndicatorType indicatorType, String icon) {
        this.ctx = ctx;
        this.indicatorType = indicatorType;
        this.icon = icon;
    }

    public void create(float duration) {
        if (indicatorId != INVALID_ID) {
            throw new IllegalStateException("Indicator already created");
        }

        BuffIndicatorManager buffIndicators = getBuffIndicatorManager();
        indicatorId = buffIndicators.createIndicator(indicatorType, icon);
        // The duration is passed as both time arguments of the new indicator.
        buffIndicators.setIndicatorTime(indicatorId, duration, duration);
    }

    public void createOrRefresh(float duration) {
        if (indicatorId == INVALID_ID) {
            create(duration);
        } else {
            // An existing indicator only has its time reset to the new duration, so repeated calls
            // never stack a second indicator.
            getBuffIndicatorManager().setIndicatorTime(indicatorId, duration, duration);
        }
    }

    public void remove() {
        if (indicatorId == INVALID_ID) {
            throw new IllegalStateException("Indicator hasn't started");
        }
        getBuffIndicatorManager().removeIndicator(indicatorId);
        // Clearing the id lets create be called again later without throwing.
        indicatorId = INVALID_ID;
    }

    public void safelyRemove() {
        if (indicatorId != INVALID_ID) {
            remove();
        }
    }

    /**
     * The manager is looked up through the context on each call instead of being cached.
     */
    private BuffIndicatorManager getBuffIndicatorManager() {
        return ctx.getGameUi().getBuffIndicators();
    }
}
