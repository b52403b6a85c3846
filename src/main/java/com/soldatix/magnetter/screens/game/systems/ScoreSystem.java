/*
 * Turns the hero's vertical movement into score while the game is in the PLAY state. Each update
 * takes the change in hero y since the last frame, multiplies it by the session's current score
 * multiplier and adds it to the score. It also accumulates raw height and flight time in the
 * session data. Game state events drive the life cycle: INTRO zeroes the session totals and
 * re-initialises the multiplier, PLAY records the starting y and enables scoring, DEATH resets the
 * multiplier, and any non-PLAY state disables scoring. A nested controller runs a timed, stackable
 * multiplier bonus and reports it through events and a buff indicator.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.events.data.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.BuffIndicatorHandler;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.ScoreChangedInfo;
import com.soldatix.magnetter.screens.game.events.ScoreMultiplierInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.session.SessionData;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class ScoreSystem extends HeroDependantSystem implements EventHandler {

    private final GameContext ctx;

    /**
     * True only after the last GameStateChangedInfo was PLAY; updateInternal does nothing
     * otherwise.
     */
    private boolean active;

    /**
     * Kept as a float so fractional height gains add up; the session only receives the truncated
     * int.
     */
    private float score;
    /**
     * Hero y at the previous scored frame. It is set when PLAY starts, so the first frame only
     * adds movement made during play.
     */
    private float prevY;

    private final ScoreMultiplierController multiplierController;

    private SpatialComponent cHeroSpatial;

    public ScoreSystem(GameContext ctx) {
        super(SystemPriorities.SCORE);
        this.ctx = ctx;

        multiplierController = new ScoreMultiplierController(ctx);

        // Game state changes come from the context's event manager and are subscribed once at
        // construction. Progress-bonus updates come from the app events and follow the engine
        // add/remove cycle.
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    private void initScoreMultiplier() {
        multiplierController.init(GameDataUtil.getScoreMultiplier(App.inst().getDataProvider()));
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        App.inst().getEvents().addHandler(this, ProgressBonusesUpdatedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        App.inst().getEvents().removeHandler(this);
    }

    @Override
    public void updateInternal(float deltaTime) {
        if (!active) return;

        SessionData sessionData = ctx.getSessionData();
        sessionData.addFlightDuration(deltaTime);

        multiplierController.update(deltaTime);

        // Example: the hero moves from y 100 to 103 with multiplier 2, so score grows by 6 and
        // height by 3. Downward movement gives a negative delta that lowers both; only the score
        // is floored at zero.
        float delta = cHeroSpatial.y - prevY;
        final float currentMul = multiplierController.getCurrentMul();
        setScoreInternal(score + delta * currentMul);
        sessionData.setHeight(sessionData.getHeight() + delta);
        prevY = cHeroSpatial.y;
    }

    @Override
    protected void heroAdded() {
        // This must run before a PLAY state event arrives, since the PLAY case and updateInternal
        // read cHeroSpatial without a null check.
        this.cHeroSpatial = Mappers.SPATIAL.get(hero);

        initScoreMultiplier();
    }

    @Override
    protected void heroRemoved() {
        cHeroSpatial = null;

        multiplierController.reset();
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof ProgressBonusesUpdatedInfo) {
            // During PLAY the multiplier is left alone, because init calls reset and would cancel
            // a running bonus. The new base is picked up at the next INTRO or in a non-PLAY state.
            if (ctx.getStateManager().getState() != StateManager.State.PLAY) {
                initScoreMultiplier();
            }
            return;
        }

        // Any event other than ProgressBonusesUpdatedInfo is treated as GameStateChangedInfo, the
        // only other type this handler is subscribed to.
        GameStateChangedInfo gameStateInfo = (GameStateChangedInfo) info;
        boolean isPlay = gameStateInfo.newState == StateManager.State.PLAY;
        switch (gameStateInfo.newState) {
            case INTRO: {
                SessionData sessionData = ctx.getSessionData();
                sessionData.setHeight(0);
                sessionData.setFlightDuration(0);
                setScoreInternal(0);

                initScoreMultiplier();
                break;
            }
            case PLAY: {
                prevY = cHeroSpatial.y;
                break;
            }
            case DEATH: {
                multiplierController.reset();
                break;
            }
        }
        // Set after the switch, so a state other than INTRO, PLAY or DEATH still switches scoring
        // off.
        active = isPlay;
    }

    public float getScore() {
        return score;
    }

    public void addScore(float delta) {
        setScoreInternal(score + delta);
    }

    private void setScoreInternal(float value){
        // An unchanged value returns early, so no ScoreChangedInfo is sent while the hero stands
        // still. Negative results are clamped, e.g. score 2 plus delta -5 becomes 0.
        if (score == value) return;
        if (value < 0) value = 0;
        score = value;
        // The session gets the score truncated toward zero, e.g. 12.9 becomes 12, while the event
        // carries the float.
        ctx.getSessionData().setScore((int) value);
        ScoreChangedInfo.dispatch(ctx, value);
    }

    public void applyScoreMultiplierBonus() {
        multiplierController.applyScoreMultiplier();
    }

    /**
     * Runs a temporary factor stacked on the base multiplier from game data. Each bonus adds one
     * to the local factor and restarts an eight-second timer; when the timer runs out the factor
     * drops back to 1. The session's effective multiplier is base times local factor.
     */
    private static class ScoreMultiplierController {
        private static final float SCORE_MULTIPLIER_TIME = 8f; // seconds
        private static final float SCORE_MULTIPLIER_WARNING_TIME = 1f; // seconds

        private final GameContext ctx;
        private final BuffIndicatorHandler indicatorHandler;

        private float timeRemained;
        private int localMultiplier;
        private boolean isWarningShown;

        private ScoreMultiplierController(GameContext ctx) {
            this.ctx = ctx;
            indicatorHandler = new BuffIndicatorHandler(ctx,
                    BuffIndicatorManager.IndicatorType.Positive, "buff_ic_score_mul");
        }

        public void init(float baseMultiplier) {
            // Resetting first clears any running bonus, so the CHANGED event reports a local
            // factor of 1.
            reset();

            ctx.getSessionData().setBaseScoreMultiplier(baseMultiplier);
            ScoreMultiplierInfo.dispatch(ctx, ScoreMultiplierInfo.Type.CHANGED, localMultiplier);
        }

        public float getCurrentMul() {
            return ctx.getSessionData().getScoreMultiplier();
        }

        public void update(float deltaTime) {
            // Does nothing while no bonus is running.
            if (timeRemained <= 0) return;

            timeRemained -= deltaTime;
            // FADING is sent once per bonus when less than one second remains;
            // applyScoreMultiplier clears the flag so a refreshed bonus can warn again.
            if (!isWarningShown && timeRemained < SCORE_MULTIPLIER_WARNING_TIME) {
                isWarningShown = true;
                ScoreMultiplierInfo.dispatch(ctx, ScoreMultiplierInfo.Type.FADING, localMultiplier);
            }

            if (timeRemained <= 0) {
                localMultiplier = 1;
                refreshMultiplier();
                ScoreMultiplierInfo.dispatch(ctx, ScoreMultiplierInfo.Type.END, localMultiplier);

                indicatorHandler.remove();
            }
        }

        /**
         * Example: with base 1.5, the first pickup raises the local factor to 2 and the session
         * multiplier to 3.0 and sends BEGIN. A second pickup within eight seconds makes the factor
         * 3 and the multiplier 4.5, sends CHANGED and restarts the timer.
         */
        public void applyScoreMultiplier() {
            isWarningShown = false;
            ScoreMultiplierInfo.Type type = ScoreMultiplierInfo.Type.BEGIN;
            localMultiplier++;
            refreshMultiplier();
            if (timeRemained > 0) {
                type = ScoreMultiplierInfo.Type.CHANGED;
            }
            timeRemained = SCORE_MULTIPLIER_TIME;
            indicatorHandler.createOrRefresh(SCORE_MULTIPLIER_TIME);

            ScoreMultiplierInfo.dispatch(ctx, type, localMultiplier);
        }

        private void refreshMultiplier() {
            SessionData sessionData = ctx.getSessionData();
            sessionData.setScoreMultiplier(sessionData.getBaseScoreMultiplier() * localMultiplier);
        }

        public void reset() {
            // Called from init, heroRemoved and the DEATH state whether or not a bonus is active.
            isWarningShown = false;
            timeRemained = 0;
            localMultiplier = 1;

            indicatorHandler.safelyRemove();
        }
    }
}
