/*
 * Bundles per-session helper objects built from the GameContext, together with a static check for
 * the play state. reset clears accumulated per-run data but keeps the helper objects themselves,
 * and dispose releases the score-share capture helper.
 */
package com.soldatix.magnetter.screens.game.common;

import com.soldatix.common.TaskScheduler;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.ExplosionUtil;
import com.soldatix.magnetter.screens.game.common.hero.HeroRevivalHandler;
import com.soldatix.magnetter.screens.game.common.interior.InteriorInfos;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItems;
import com.soldatix.magnetter.screens.game.common.platforms.generators.GeneratorUtil;
import com.soldatix.magnetter.screens.game.common.scoreshare.ScoreShareCaptureUtil;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

public class Utils {
    public final JugglingItems jugglingItems;
    public final TaskScheduler scheduler;
    /**
     * A separate TaskScheduler instance from scheduler; reset clears both.
     */
    public final TaskScheduler independentScheduler;
    public final ScoreShareCaptureUtil scoreShareCaptureUtil;
    public final InteriorInfos interiorInfos;
    public final ExplosionUtil explosionUtil;
    public final GeneratorUtil generatorUtil;
    public final HeroRevivalHandler revivalHandler;

    public Utils(GameContext context) {
        explosionUtil = new ExplosionUtil(context);
        generatorUtil = new GeneratorUtil();
        interiorInfos = new InteriorInfos();
        jugglingItems = new JugglingItems();
        revivalHandler = new HeroRevivalHandler(context);
        scoreShareCaptureUtil = new ScoreShareCaptureUtil();
        scheduler = new TaskScheduler();
        independentScheduler = new TaskScheduler();
    }

    /**
     * Returns true only when the state manager reports PLAY; any other state gives false.
     */
    public static boolean isPlayState(GameContext context) {
        return context.getStateManager().getState() == StateManager.State.PLAY;
    }

    /**
     * Clears interior data and both schedulers. Juggling items, the revival handler and the other
     * helpers are left untouched.
     */
    public void reset() {
        interiorInfos.clear();
        scheduler.clear();
        independentScheduler.clear();
    }

    /**
     * Only the score-share helper is disposed. It is final and never recreated, so call this only
     * after its last use.
     */
    public void dispose() {
        scoreShareCaptureUtil.dispose();
    }
}
