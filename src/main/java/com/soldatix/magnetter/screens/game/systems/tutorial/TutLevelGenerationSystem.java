/*
 * Builds the tutorial level one part at a time, ahead of the hero as it climbs. When the game
 * state switches to PLAY, it unloads the spell and starts a timer of length 1, driven by frame
 * deltas. When the timer fires, the part at the tutorial data's lastPartIndex is built, starting
 * NEXT_GEN_DIST above the hero. After that, each frame checks whether the hero's y has passed the
 * destinationY returned by the last generate call. If so, the current part is rebuilt while its
 * criteria are unmet; otherwise the index advances and the next part is built. Completing the last
 * part finishes the tutorial and stops updates.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.TutorPartChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.AbilityPartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.BatteriesPartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.ChestPartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.CogsPartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.ControlPartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.DeadlyRocksPartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.generators.WoodenPartGenerator;
import com.soldatix.magnetter.screens.game.tutorial.TutorialData;

import javax.annotation.Nullable;

public class TutLevelGenerationSystem extends HeroDependantSystem implements EventHandler {
    /**
     * Gap between the hero and the start of a newly generated part; for example, a hero at y 20
     * gives a part starting at 29. Generators also add or subtract it from the destination they
     * return.
     */
    public static final int NEXT_GEN_DIST = 9;

    private final GameContext ctx;
    /**
     * The index into this array is tutorialData.lastPartIndex, so order matters: entry 0 is the
     * first part, and completing entry size - 1 (6 here) ends the tutorial.
     */
    private final Array<TutorialPartGenerator> partGenerators;

    /**
     * One evaluator instance is passed to every generate call.
     */
    private PlatformAngleEvaluator angleEvaluator = new PlatformAngleEvaluator();

    private SpatialComponent heroSpatial;

    /**
     * True only while the state is PLAY; otherwise updateInternal returns early, which also pauses
     * the initial timer.
     */
    private boolean isActive;
    /**
     * Hero height that triggers the next check; it is set to Integer.MAX_VALUE when there is no
     * tutorial data.
     */
    private float destinationY;
    /**
     * Set once the final part is completed, and never cleared, so this instance stops updating for
     * good.
     */
    private boolean isCompleted;

    private InitialTimer initialTimer = new InitialTimer();

    public TutLevelGenerationSystem(GameContext ctx) {
        super(SystemPriorities.OBSTACLE_GENERATION);
        this.ctx = ctx;

        partGenerators = Array.with(
                new ControlPartGenerator(ctx),
                new WoodenPartGenerator(ctx),
                new ChestPartGenerator(ctx),
                new DeadlyRocksPartGenerator(ctx),
                new AbilityPartGenerator(ctx),
                new BatteriesPartGenerator(ctx),
                new CogsPartGenerator(ctx)
        );
    }

    @Override
    protected void heroAdded() {
        // Cached so the hero's height can be read every frame without a component lookup.
        heroSpatial = Mappers.SPATIAL.get(hero);
    }

    @Override
    protected void heroRemoved() {
        heroSpatial = null;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // State changes drive isActive and restart the initial timer, so the subscription must
        // match the system's lifetime.
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        ctx.getEvents().removeHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo stateInfo = (GameStateChangedInfo) info;
            isActive = stateInfo.newState == StateManager.State.PLAY;

            switch (stateInfo.newState) {
                case PLAY:
                    ctx.getSpellManager().unloadSpell();
                    // The timer restarts on every entry into PLAY, so each time it expires,
                    // startGeneration runs again and rebuilds the current part with its
                    // beforeGeneration setup.
                    initialTimer.start();
                    break;
            }
        }
    }

    /**
     * Runs after the initial delay. On a fresh tutorial with index 0, it builds part 0 and
     * dispatches a part change from -1 to 0.
     */
    private void startGeneration() {
        TutorialData tutorialData = ctx.getSessionData().getTutorialData();
        if (checkTutorialIsOver(tutorialData)) return;
        generatePart(true);
        final int lastPartIndex = tutorialData.lastPartIndex;
        TutorPartChangedInfo.dispatch(ctx, lastPartIndex - 1, lastPartIndex);
    }

    /**
     * The flag is false when a part is rebuilt because its criteria are unmet, so per-part setup
     * such as messages and counter resets runs only on the first build.
     */
    private void generatePart(boolean callBeforeGeneration) {
        final int partIndex = ctx.getSessionData().getTutorialData().lastPartIndex;
        TutorialPartGenerator generator = partGenerators.get(partIndex);
        if (callBeforeGeneration) {
            generator.beforeGeneration(hero);
        }
        // The returned height becomes the trigger for the next generateNextPart call.
        destinationY = generator.generate(computeGenerationDist(), angleEvaluator);
    }

    private float computeGenerationDist() {
        return heroSpatial.y + NEXT_GEN_DIST;
    }

    @Override
    protected void updateInternal(float delta) {
        if (isCompleted) return;
        if (!isActive) return;

        if (initialTimer.isRunning()) {
            initialTimer.update(delta);
        } else if (heroSpatial.y > destinationY) {
            generateNextPart();
        }
    }

    private boolean checkTutorialIsOver(@Nullable TutorialData data) {
        // Returns true, meaning the tutorial is over, only when the session holds no tutorial
        // data.
        if (data == null) {
            // Push the destination out of reach so no further parts get generated
            destinationY = Integer.MAX_VALUE;
            return true;
        } else {
            return false;
        }
    }

    private void generateNextPart() {
        final TutorialData tutorialData = ctx.getSessionData().getTutorialData();
        if (checkTutorialIsOver(tutorialData)) return;

        TutorialPartGenerator generator = partGenerators.get(tutorialData.lastPartIndex);
        // Generators that keep BasePartGenerator's default report completion at once, so the index
        // advances on the first check after their part.
        if (!generator.isPartCompleted()) {
            // Wait for criteria to complete current part
            generatePart(false);
        } else {
            // Logged once per completed part, using the index before it is advanced.
            Analytics.logger().name("tutorial_stage_completed")
                    .param("stage_index", tutorialData.lastPartIndex)
                    .log();
            // Tutorial part is completed
            if (tutorialData.lastPartIndex == partGenerators.size - 1) {
                // Congratulations! You've completed the tutorial
                TutorPartChangedInfo.dispatch(ctx, tutorialData.lastPartIndex, -1);
                // Set before finishTutorial so that no later update generates another part.
                // Dispatching -1 as the new index marks that no part follows.
                isCompleted = true;
                ctx.finishTutorial(true);
                return;
            }

            // The session's tutorial data is changed in place. For example, completing index 2
            // moves to 3, dispatches the change (2, 3), and builds part 3 with its setup.
            tutorialData.lastPartIndex += 1;
            TutorPartChangedInfo.dispatch(ctx, tutorialData.lastPartIndex - 1, tutorialData.lastPartIndex);
            generatePart(true);
        }
    }

    /** Timer to postpone generation start during level setup stage. */
    private class InitialTimer implements Timer.Listener {
        private final Timer timer = new Timer();

        public void start() {
            // Starts with a length of 1 and this object as listener, so onTimeUp calls
            // startGeneration once per start.
            this.timer.start(1, this);
        }

        public void update(float delta) {
            this.timer.update(delta);
        }

        public boolean isRunning() {
            return this.timer.isRunning();
        }

        @Override
        public void onTimeUp() {
            startGeneration();
        }
    }
}
