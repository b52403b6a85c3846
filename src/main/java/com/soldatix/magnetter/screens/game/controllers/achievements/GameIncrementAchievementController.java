/*
 * Collects a per-run count of game events for one achievement and reports it through the
 * achievements wrapper when the hero dies. Subclasses name the achievement in getInfo, add their
 * own event types in subscribe and call addAmount from handle. This class adds the game-state
 * subscription and runs the lifecycle. If the achievement is already completed, addedToEngine
 * registers nothing. After each death's report the completion check runs again, and a completed
 * achievement unsubscribes for good. The active and addedToEngine flags decide whether
 * removedFromEngine still has handlers to remove.
 */
package com.soldatix.magnetter.screens.game.controllers.achievements;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventManager;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.achievements.AchievementData;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.external.achievements.AchievementsWrapper;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.controllers.BaseController;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;

public abstract class GameIncrementAchievementController extends BaseController implements EventHandler<EntityEventParams> {
    private static final String TAG = "GameIncrementAchievementController";

    private boolean active = true; // False once the achievement is completed; the controller then stays unsubscribed
    private boolean addedToEngine; // Whether event handlers are currently registered

    /**
     * Events counted since the last report. It is set back to zero after each increment call, so a
     * run with no matching events sends nothing.
     */
    private int amount;

    public GameIncrementAchievementController(GameContext ctx) {
        super(ctx);
    }

    protected abstract AchievementInfo getInfo();
    protected abstract void subscribe(EventManager<EntityEventParams> em);

    protected void addAmount(int delta) {
        amount += delta;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // It's fine to call deactivateIfCompleted before addEventHandler because of its behavior
        // It won't activate anything, just deactivate
        deactivateIfCompleted();

        // A completed achievement registers no handlers at all, so its controller stays idle for
        // the whole game.
        if (!active) return;

        addedToEngine = true;
        EntityEventManager em = ctx.getEvents();
        em.addHandler(this, GameStateChangedInfo.class);
        subscribe(em);
    }

    private void deactivateIfCompleted() {
        // Completion is read fresh from the achievement data on each call. A report that finishes
        // the achievement therefore deactivates the controller on the same death.
        if (!checkCompleted()) return;
        if (!active) {
            Gdx.app.error(TAG, "Already deactivated.");
            return;
        }

        active = false;
        if (addedToEngine) {
            removeEventHandler();
            addedToEngine = false;
        }
    }

    private boolean checkCompleted() {
        return getAchievement().isCompleted();
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        if (info instanceof GameStateChangedInfo) {
            handleGameStateChange((GameStateChangedInfo)info);
        }
    }

    private void handleGameStateChange(GameStateChangedInfo info) {
        switch (info.newState) {
            case DEATH:
                // Reporting comes before the completion check, so the final increment reaches the
                // wrapper before the handlers go. For example, with 3 pending events that complete
                // the achievement, increment(info, 3) runs first, and then this controller
                // unsubscribes.
                dispatchProgress();
                deactivateIfCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        // An inactive controller has either already removed its handlers in deactivateIfCompleted
        // or never added them, so removal is skipped.
        if (active) {
            addedToEngine = false;
            removeEventHandler();
        }
    }

    private void dispatchProgress() {
        // A zero amount is skipped, so a death with no counted events makes no wrapper call.
        if (amount > 0) {
            getAchievementsWrapper().increment(getInfo(), amount);
            amount = 0;
        }
    }

    protected AchievementData getAchievement() {
        return getAchievementsWrapper().getAchievement(getInfo().getId());
    }

    protected AchievementsWrapper getAchievementsWrapper() {
        return App.inst().getCloudServicesWrapper().getAchievementsWrapper();
    }

    private void removeEventHandler() {
        EntityEventManager em = ctx.getEvents();
        em.removeHandler(this);
    }
}
