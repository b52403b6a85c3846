/*
 * Generates platform areas ahead of the hero as the hero climbs. Entering the play state generates
 * two areas above the hero and starts a timer; each update feeds the hero's vertical movement to
 * that timer and to the selector, interval and special item controllers. When the timer runs out,
 * another area is generated above the hero and the timer is restarted with that area's height plus
 * spacing. The metadata of each area goes to the coin, special item and spider generators, and its
 * vertical range is recorded under the generator name so tryFindGeneratorName can map a height
 * back to the strategy that produced it.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Queue;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.data.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.CoinGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerationIntervalController;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGeneratorSelector;
import com.soldatix.magnetter.screens.game.common.platforms.SpecialItemGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

public class PlatformGenerationSystem extends HeroDependantSystem implements Timer.Listener, EventHandler {
    /**
     * Offset in world units above the hero where the nearest area is placed.
     */
    private static final float FIRST_GENERATION_DIST = 9f;

    // Tracked components and systems.
    private SpatialComponent heroSpatial;
    /**
     * Fetched from the context when attached, so that system must already be available there.
     */
    private SpiderGeneratorSystem spiderGenerator;

    // Progression tracker.
    private float height;
    /**
     * Hero y at the previous active update, used to derive the climb in each frame.
     */
    private float prevY;
    // State variable that controls the timer behaviour.
    private boolean isActive;

    // Remembers recently created generators with their vertical ranges.
    private final GeneratorTracker generatorTracker = new GeneratorTracker();

    // Shared evaluators.
    private final PlatformAngleEvaluator angleEvaluator = new PlatformAngleEvaluator();

    // Triggers creation of the next platform area.
    private final Timer creationTimer;

    // All platform generation strategies are here.
    private final PlatformGeneratorSelector platformGeneratorSelector;
    // Coin generator.
    private final CoinGenerator coinGenerator;
    // Platform special item generator.
    private final SpecialItemGenerator specialItemGenerator;

    // Controls start interval and rate of platforms creation.
    private final PlatformGenerationIntervalController intervalController;

    /**
     * Height of the latest generated area, used to place the second initial area above the first.
     */
    private float areaHeight = 0f;
    private final GameContext ctx;

    public PlatformGenerationSystem(GameContext ctx) {
        super(SystemPriorities.OBSTACLE_GENERATION);
        this.ctx = ctx;

        creationTimer = new Timer();
        platformGeneratorSelector = new PlatformGeneratorSelector(ctx);
        coinGenerator = new CoinGenerator(ctx);
        specialItemGenerator = new SpecialItemGenerator(ctx);
        coinGenerator.setAlternativeGenerator(specialItemGenerator);

        intervalController = new PlatformGenerationIntervalController(ctx);
    }

    public String tryFindGeneratorName(float y) {
        return generatorTracker.tryFindGeneratorName(y);
    }

    public float getHeight() {
        return height;
    }

    private void refreshGenerationControllers() {
        platformGeneratorSelector.init();
        intervalController.init();
    }

    @Override
    protected void heroAdded() {
        heroSpatial = Mappers.SPATIAL.get(hero);

        refreshGenerationControllers();

        // The climb total is reset only when a hero is added, not when play starts.
        height = 0;
    }

    @Override
    protected void heroRemoved() {
        heroSpatial = null;
        platformGeneratorSelector.reset();
        intervalController.reset();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        spiderGenerator = ctx.getSystems().spiderGeneratorSystem;
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
        // Subscribes to the app-wide event bus as well as the game's own.
        App.inst().getEvents().addHandler(this, ProgressBonusesUpdatedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        spiderGenerator = null;
        ctx.getEvents().removeHandler(this, GameStateChangedInfo.class);
        // The app-wide handler is removed for all event types, and the game-level one only for
        // state changes.
        App.inst().getEvents().removeHandler(this);
        generatorTracker.dispose();
    }

    private void startTimer(float initDelay) {
        creationTimer.start(initDelay, this);
    }

    @Override
    public void updateInternal(float delta) {
        // Outside play nothing advances, and initGeneration resyncs prevY so that movement made
        // meanwhile is not counted later.
        if (!isActive) return;

        // Progress is measured in climb, not time: a hero moving from y 20 to 20.5 passes 0.5 to
        // each consumer, and a fall passes a negative delta.
        float heroDeltaY = heroSpatial.y - prevY;
        prevY = heroSpatial.y;

        height += heroDeltaY;

        platformGeneratorSelector.update(heroDeltaY);
        // The creation timer is driven by hero climb rather than seconds.
        creationTimer.update(heroDeltaY);
        intervalController.update(heroDeltaY);
        specialItemGenerator.update(heroDeltaY);
    }

    @Override
    public void onTimeUp() {
        // Each later area starts at hero y + 9 + the current spacing.
        float genPlatformGenDistance = generatePlatforms(computeCreationY());

        // The timer is restarted with some time and distance interval
        startTimer(genPlatformGenDistance);
    }

    private float generatePlatforms(float creationY) {
        // Prepare platform angle points
        angleEvaluator.generatePoints(creationY);

        //Actually generate platforms
        PlatformAreaMeta meta = platformGeneratorSelector.generatePlatforms(ctx, creationY, angleEvaluator);

        // Timer controls creation platforms pool, generationDistance is the distance between two pools
        float generationDistance = intervalController.computeGenerationDistance() + meta.generatedHeight;

        areaHeight = meta.generatedHeight;

        //Cogs
        coinGenerator.platformsGenerated(meta);
        specialItemGenerator.platformsAndCoinsGenerated(meta);

        spiderGenerator.handlePlatformAreaMeta(meta);

        // Runs after the coin, special item and spider generators have read the meta.
        meta.resetCogs();
        generatorTracker.onGeneratorCreated(creationY, creationY + generationDistance, meta.getGeneratorName());
        return generationDistance;
    }

    private float computeCreationY() {
        return computeFirstCreationY() + intervalController.computeGenerationDistance();
    }

    /**
     * Example: hero y 0, first area height 12 and spacing 3 place the second area at 0 + 9 + 12 +
     * 3 = 24, with the first at 9.
     */
    private float computeSecondCreationY() {
        return computeFirstCreationY() + areaHeight + intervalController.computeGenerationDistance();
    }

    private float computeFirstCreationY() {
        return heroSpatial.y + FIRST_GENERATION_DIST;
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GameStateChangedInfo) {
            final GameStateChangedInfo stateInfo = (GameStateChangedInfo) info;
            // isActive follows every state change, but only PLAY starts generation, so each entry
            // into PLAY generates two fresh initial areas.
            isActive = stateInfo.newState == StateManager.State.PLAY;
            switch (stateInfo.newState) {
                case PLAY:
                    initGeneration();
                    break;
            }
        } else if (info instanceof ProgressBonusesUpdatedInfo) {
            // Bonus changes during play are not applied mid-run; the controllers refresh only
            // outside play.
            boolean isPlaying = ctx.getStateManager().getState() == StateManager.State.PLAY;
            if (!isPlaying) {
                refreshGenerationControllers();
            }
        }
    }

    private void initGeneration() {
        // Syncs prevY first so the first active update measures climb from this moment.
        prevY = heroSpatial.y;
        coinGenerator.reset();
        specialItemGenerator.reset();

        spiderGenerator.invalidateGeneratorParams();

        // Java evaluates the sum left to right, so the first generatePlatforms call sets
        // areaHeight before computeSecondCreationY reads it.
        areaHeight = 0;

        // Two areas are generated up front
        float genPlatformGenDistance =
                generatePlatforms(computeFirstCreationY()) +
                generatePlatforms(computeSecondCreationY());

        // The timer is restarted with some time and distance interval
        startTimer(genPlatformGenDistance - intervalController.computeGenerationDistance());
    }

    /**
     * Holds up to eight of the most recently named area ranges, newest first, with entries taken
     * from a shared pool.
     */
    public static class GeneratorTracker implements Disposable {
        private final static int MAX_GENERATORS = 8;

        private final Pool<GeneratorEntry> pool = Pools.get(GeneratorEntry.class);
        private final Queue<GeneratorEntry> lastGenerators = new Queue<>(MAX_GENERATORS);

        @Override
        public void dispose() {
            // Entries go back to the pool before the queue is cleared.
            for (GeneratorEntry entry : lastGenerators) {
                pool.free(entry);
            }
            lastGenerators.clear();
        }

        public void onGeneratorCreated(float startY, float endY, String name) {
            // Unnamed areas are not recorded.
            if (name == null) return;

            // Remove previous (oldest) generators.
            while (lastGenerators.size > MAX_GENERATORS - 1) {
                lastGenerators.removeLast();
            }

            // Put the most recent generator.
            GeneratorEntry entry = pool.obtain().init(startY, endY, name);
            lastGenerators.addFirst(entry);
        }

        /**
         * Searches newest first, so the most recent area wins where ranges overlap; both bounds
         * are exclusive, so a y exactly at an edge matches only if another range covers it.
         */
        public String tryFindGeneratorName(float y) {
            for (int i = 0; i < lastGenerators.size; i++) {
                GeneratorEntry entry = lastGenerators.get(i);
                if (entry.startY < y && entry.endY > y) {
                    return entry.name;
                }
            }
            return null;
        }

        static class GeneratorEntry implements Pool.Poolable {
            float startY;
            float endY;
            String name;

            public GeneratorEntry init(float startY, float endY, String name) {
                this.startY = startY;
                this.endY = endY;
                this.name = name;
                return this;
            }

            @Override
            public void reset() {}
        }
    }
}
