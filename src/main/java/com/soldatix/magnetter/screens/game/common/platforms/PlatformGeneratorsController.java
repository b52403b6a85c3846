/*
 * Schedules how the weight of each platform generator in a shared WeightShuffler changes as the
 * game advances. init clears everything and then, according to the game complexity held in the
 * progress bonuses, uses the inner Builder to record a queue of actions for each generator: one
 * add, then any number of weight changes, and optionally a removal, each with a distance.
 * Generators whose required progress items are missing are skipped entirely. Only the head of each
 * queue is live at any moment: an add with no distance is applied at once, otherwise a Timer runs
 * for that distance and an ActionExecutor applies the action to the shuffler, after which update
 * schedules the generator's next action, so each distance counts from the previous action. init
 * must run before update.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.gdx.utils.Array;
import com.soldatix.common.Timer;
import com.soldatix.common.WeightShuffler;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CannonBlockingBonusAreaGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CenteredBladeTrapPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CenteredCannonPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CenteredCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CenteredMovingBladeTrapPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CenteredSpikedBlockPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.ChestGuardedByBladeTrapGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.ChestWoodenPlatformWithSpidersGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CogLinesPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.CoggedTrapPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.DemolitionPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.DoubleSpikedBlockPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.DoubleVerticalCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.DoubleWallCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.DualPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LeverCircularBladesDemolitionGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LeverDemolitionPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LeverDoubleSpikedBlockGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LeverVerticalSpikedBlockGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LightCoggedCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LoneStonePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.LoneWoodenPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.MultiLineCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.RewardCannonPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.RhombusDoubleCircularPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SeparateRhombusDoubleCircularPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SideBladeTrapPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SideCannonsCentralChestGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SimpleLeverBonusPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SimpleWithSidePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SpidersHiddenGoldPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.SquareCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.StoneCircularBladeZigZagGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.StonePlatformsWithCoinAreasGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.VerticalCircularBladePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.WoodenAndStonePlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.WoodenHeavenPlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.generators.ZigZagCircularBladeGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a queue of pending actions per generator and a timer for the next action of each. The
 * WeightShuffler passed in is cleared on every reset, so anything else put into it is lost when
 * init runs.
 */
public class PlatformGeneratorsController {
    /**
     * A single builder is reused for every chain, so only one create…build chain can be open at a
     * time.
     */
    private final Builder builder = new Builder();

    /**
     * Holds the actions a generator still has to run, with the next one at index 0. An entry is
     * removed as soon as its list empties, so a missing entry means the generator has nothing left
     * to schedule.
     */
    private Map<PlatformGenerator, Array<Action>> actionsIndex = new HashMap<>();
    /**
     * Holds at most one timer per generator, because a generator's next action is only scheduled
     * after its previous timer fires. ActionExecutor removes fired timers through the iterator.
     */
    private Array<Timer> timers = new Array<>();
    /**
     * Collects generators whose timer fired during the current update. Their next action is
     * scheduled after the timer loop, so timers is never appended to while it is being iterated.
     */
    private Array<PlatformGenerator> processedGenerators = new Array<>();
    /**
     * Holds the generators registered by the current init until scheduleActions starts their first
     * action.
     */
    private Array<PlatformGenerator> onlyForInit = new Array<>();

    private WeightShuffler<PlatformGenerator> generators;
    /**
     * Stored as a field so ActionExecutor can remove the timer that has just fired from the loop
     * in update.
     */
    private Iterator<Timer> iterator;

    /**
     * Supplies the progress bonuses, which are read both for the complexity switch and for the
     * progress-item check in Builder.create.
     */
    private final GameContext ctx;

    public PlatformGeneratorsController(WeightShuffler<PlatformGenerator> generators, GameContext ctx) {
        this.generators = generators;
        this.ctx = ctx;
    }

    public void init() {
        // Clearing first means a repeated init does not keep weights, timers or queues from the
        // previous run.
        reset();

        // Each complexity has its own schedule table. All three register through the builder in
        // the same way and differ only in which generators appear and in their numbers.
        GameComplexity gameComplexity = ctx.getGameLogic().getProgressBonuses().gameComplexity;
        switch (gameComplexity) {
            case EASY:
                initSoftGenerators();
                break;
            case MEDIUM:
                initMediumGenerators();
                break;
            case HARD:
                initHardGenerators();
                break;
            default:
                // Thrown for any complexity constant that has no schedule table.
                throw new IllegalStateException("Unknown game complexity: " + gameComplexity);
        }

        addTestGenerators();
        // Must come after all builder chains, because it works from the onlyForInit list those
        // chains fill.
        scheduleActions();
    }

    /**
     * Each chain reads as start weight, then (weight, distance) pairs in which every distance is
     * counted from when the previous step fired. A chain that ends in build leaves the generator
     * at its last weight for the rest of the game.
     */
    private void initSoftGenerators() {
        // Worked example: weight 15 at once, 12 after 85, 8 after another 85 (170 in total), then
        // removed after a further 85 (255 in total).
        builder.create(new WoodenHeavenPlatformGenerator(2)).add(15f).change(12f, 85f).change(8f, 85f).removeAndBuild(85f);
        builder.create(new WoodenHeavenPlatformGenerator(3)).add(10f).change(7.5f, 75f).change(5f, 75f).removeAndBuild(100f);

        // Enters at weight 50 at once, becomes 65 after 60, 75 at 100, and 50 at 200, then keeps
        // 50 because the chain ends in build.
        builder.create(new WoodenAndStonePlatformGenerator()).add(50f).change(65f, 60f).change(75f, 40f).change(50f, 100f).build();
        builder.create(new LoneStonePlatformGenerator(
                PlatformType.LSMALL,
                PlatformType.SMALL,
                PlatformType.MEDIUM)).add(75f).change(50f, 125f).change(25f, 125f).removeAndBuild(125f);
        // Uses the two-argument add, so this generator is absent until 25 has passed and only then
        // enters the shuffler at weight 30.
        builder.create(new LoneStonePlatformGenerator()).add(30f, 25f).change(50f, 125f).change(40f, 125f).change(30f, 125f).build();
        builder.create(new LoneWoodenPlatformGenerator()).add(100f).change(75f, 75f).change(50f, 85f).change(25f, 100f).removeAndBuild(75f);
        builder.create(new DualPlatformGenerator(
                PlatformType.XSMALL,
                PlatformType.LSMALL,
                PlatformType.SMALL,
                PlatformType.MEDIUM)).add(35f, 35f).change(55f, 75f).change(75f, 75f).change(50f, 100f).removeAndBuild(100);
        builder.create(new DualPlatformGenerator()).add(25f, 50f).change(45f, 75f).change(65f, 75f).change(85f, 100f).change(100f, 100f).build();
        builder.create(new SimpleWithSidePlatformGenerator()).add(10f, 15f).change(15f, 35f).change(25f, 30f).change(35f, 45f)
                .change(40f, 75f).change(60f, 100f).change(75f, 125f).change(100f, 100f).build();

        // From here on, most hazard and bonus generators use a delayed add, so they only start
        // appearing after their first distance and then grow in weight step by step.
        builder.create(new DemolitionPlatformGenerator()).add(5f, 50f).change(10f, 75f).change(15f, 75f).change(20f, 75f).change(25f, 75f).build();
        builder.create(new CenteredCannonPlatformGenerator()).add(5f, 25f).change(10f, 50f).change(20f, 50f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new SideBladeTrapPlatformGenerator()).add(5f, 25f).change(10f, 50f).change(20f, 50f).change(27.5f, 100f).change(40f, 100f).build();
        builder.create(new CenteredBladeTrapPlatformGenerator()).add(5f, 75f).change(10f, 75f).change(20f, 50f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new CenteredCircularBladePlatformGenerator()).add(5f, 75f).change(10f, 75f).change(20f, 50f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new RewardCannonPlatformGenerator()).add(5f, 75f).change(10f, 75f).change(20f, 50f).change(30f, 100f).change(40f, 100f).build();
        // Enters only after 225 and reaches weight 30 at 525 (225 + 100 + 100 + 100).
        builder.create(new VerticalCircularBladePlatformGenerator()).add(5f, 225f).change(10f, 100f).change(20f, 100f).change(30f, 125f).build();
        builder.create(new DoubleSpikedBlockPlatformGenerator()).add(10f, 350f).change(15f, 75f).change(20f, 75f).change(25f, 75f).change(30f, 75f).change(35f, 75f).build();
        builder.create(new CenteredMovingBladeTrapPlatformGenerator()).add(10f, 350f).change(15f, 75f).change(20f, 75f).change(25f, 75f).change(30f, 75f).change(35f, 75f).build();
        builder.create(new SquareCircularBladePlatformGenerator()).add(10f, 300f).change(15f, 75f).change(20f, 75f).change(25f, 75f).change(30f, 75f).change(35f, 75f).build();
        builder.create(new CoggedTrapPlatformGenerator()).add(5f, 350f).change(10f, 100f).change(15f, 100f).change(20f, 75f).change(25f, 75f).change(30f, 75f).change(35f, 75f).build();

        builder.create(new ChestGuardedByBladeTrapGenerator()).add(5f, 200f).change(10f, 100f).change(15f, 100f).change(20f, 100f).change(25f, 100f).build();
        builder.create(new CannonBlockingBonusAreaGenerator()).add(5f, 200f).change(10f, 100f).change(15f, 100f).change(20f, 100f).change(25f, 100f).build();
        // Unlike the hazards, this one starts immediately at 20 and loses weight at each step,
        // down to 8 after 500.
        builder.create(new SimpleLeverBonusPlatformGenerator()).add(20f).change(17f, 100f).change(15f, 100f).change(12f, 100f).change(10f, 100f).change(8f, 100f).build();
        builder.create(new ChestWoodenPlatformWithSpidersGenerator()).add(5f, 200f).change(10f, 100f).change(15f, 100f).change(20f, 100f).change(25f, 100f).build();

        builder.create(new LeverCircularBladesDemolitionGenerator()).add(5f, 50f).change(10f, 75f).change(15f, 75f).change(20f, 75f).change(25f, 75f).build();
        builder.create(new LeverDemolitionPlatformGenerator()).add(5f, 50f).change(10f, 75f).change(15f, 75f).change(20f, 75f).change(25f, 75f).build();
        builder.create(new LeverDoubleSpikedBlockGenerator()).add(5f, 50f).change(10f, 75f).change(15f, 75f).change(20f, 75f).change(25f, 75f).build();
        builder.create(new LeverVerticalSpikedBlockGenerator()).add(5f, 50f).change(10f, 75f).change(15f, 75f).change(20f, 75f).change(25f, 75f).build();
        builder.create(new SideCannonsCentralChestGenerator()).add(5f, 100f).change(10f, 100f).change(12.5f, 100f).change(15f, 100f).change(17.5f, 100f).build();
        builder.create(new SpidersHiddenGoldPlatformGenerator()).add(5f, 200f).change(10f, 100f).change(15f, 100f).change(20f, 100f).change(25f, 100f).build();
        builder.create(new StoneCircularBladeZigZagGenerator()).add(5f, 200f).change(10f, 125f).change(15f, 125f).change(20f, 125f).change(25f, 100f).build();
        builder.create(new StonePlatformsWithCoinAreasGenerator()).add(5f, 350f).change(10f, 100f).change(15f, 100f).change(20f, 75f).change(25f, 75f).change(30f, 75f).change(35f, 75f).build();
        builder.create(new ZigZagCircularBladeGenerator(3)).add(5f, 200f).change(10f, 125f).change(15f, 125f).change(20f, 125f).change(25f, 100f).build();
    }

    /**
     * Follows the same layout as the easy table. The wooden heaven and LoneWooden generators start
     * at lower weights, and the CogLines, LightCoggedCircularBlade and CenteredSpikedBlock
     * generators are added here.
     */
    private void initMediumGenerators() {
        // Worked example: weight 3.5 at once, then 2.75 at 50, 2 at 100, 1.25 at 150, and removed
        // at 200.
        builder.create(new WoodenHeavenPlatformGenerator(2)).add(5f).change(4f, 50f).change(3f, 50f).change(2f, 50f).removeAndBuild(100f);
        builder.create(new WoodenHeavenPlatformGenerator(3)).add(3.5f).change(2.75f, 50f).change(2f, 50f).change(1.25f, 50f).removeAndBuild(50f);

        builder.create(new LoneWoodenPlatformGenerator()).add(40f).change(32.5f, 40f).change(25f, 40f).change(20f, 55f).change(10f, 100f).removeAndBuild(75f);
        builder.create(new LoneStonePlatformGenerator(
                PlatformType.LSMALL,
                PlatformType.SMALL,
                PlatformType.MEDIUM)).add(30f).change(20f, 65f).change(15f, 50f).change(10f, 50f).removeAndBuild(75f);
        builder.create(new LoneStonePlatformGenerator()).add(50f).change(60f, 35f).change(75f, 40f).change(60f, 40f).change(45f, 50f).change(35f, 50f).change(20f, 50f).change(15f, 50f).build();
        builder.create(new WoodenAndStonePlatformGenerator()).add(30f).change(45f, 75f).change(37.5f, 50f).change(30f, 65f).change(22.5f, 75f).change(15f, 75f).build();
        builder.create(new DualPlatformGenerator(
                PlatformType.XSMALL,
                PlatformType.LSMALL,
                PlatformType.SMALL,
                PlatformType.MEDIUM)).add(30f).change(37.5f, 75f).change(45f, 50f).change(35f, 50f).change(25f, 60f).removeAndBuild(85f);
        builder.create(new DualPlatformGenerator()).add(25f).change(30f, 50f).change(35f, 25f).change(45f, 50f).change(60f, 50f).change(80f, 75f).change(100f, 75f).build();
        builder.create(new SimpleWithSidePlatformGenerator()).add(20f).change(30f, 50f).change(40f, 50f).change(50f, 75f)
                .change(75f, 75f).change(100f, 75f).build();

        // Weights need not only rise: this one goes 10, 20, 25, 35 and then drops back to 25 at
        // 370 (20 + 75 + 100 + 100 + 100).
        builder.create(new DemolitionPlatformGenerator()).add(10f, 20f).change(20f, 75f).change(25f, 100f).change(35f, 100f).change(25f, 100f).build();
        builder.create(new CenteredCannonPlatformGenerator()).add(10f, 20f).change(20f, 75f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new SideBladeTrapPlatformGenerator()).add(10f, 20f).change(20f, 75f).change(27.5f, 100f).change(40f, 100f).build();
        builder.create(new CenteredBladeTrapPlatformGenerator()).add(10f, 40f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new CenteredCircularBladePlatformGenerator()).add(10f, 40f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new RewardCannonPlatformGenerator()).add(10f, 40f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new CogLinesPlatformGenerator()).add(10f, 75f).change(15f, 85f).change(25f, 100f).change(20f, 100f).build();
        builder.create(new DoubleSpikedBlockPlatformGenerator()).add(5f, 50f).change(8f, 75f).change(16f, 75f).change(20f, 75f).change(25f, 100f).change(35f, 100f).build();
        builder.create(new CenteredMovingBladeTrapPlatformGenerator()).add(5f, 65f).change(10f, 55f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new SquareCircularBladePlatformGenerator()).add(5f, 65f).change(10f, 55f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new VerticalCircularBladePlatformGenerator()).add(5f, 125f).change(10f, 100f).change(20f, 85f).change(30f, 100f).build();
        builder.create(new LightCoggedCircularBladePlatformGenerator()).add(5f, 100f).change(10f, 75f).change(20f, 75f).change(30f, 125f).change(40f, 125f).build();
        builder.create(new CenteredSpikedBlockPlatformGenerator()).add(5f, 100f).change(10f, 75f).change(20f, 75f).change(30f, 125f).change(40f, 125f).build();
        builder.create(new CoggedTrapPlatformGenerator()).add(5f, 200f).change(10f, 75f).change(20f, 125f).change(25f, 125f).change(30f, 125f).build();

        builder.create(new ChestGuardedByBladeTrapGenerator()).add(5f, 75f).change(10f, 125f).change(15f, 125f).change(20f, 125f).change(15f, 175f).build();
        builder.create(new CannonBlockingBonusAreaGenerator()).add(5f, 75f).change(10f, 125f).change(15f, 125f).change(20f, 125f).change(15f, 175f).build();
        builder.create(new SimpleLeverBonusPlatformGenerator()).add(15f).change(12f, 125f).change(10f, 100f).change(8f, 100f).change(5f, 100f).change(3f, 150f).build();
        builder.create(new ChestWoodenPlatformWithSpidersGenerator()).add(5f, 75f).change(10f, 125f).change(15f, 125f).change(20f, 125f).change(15f, 175f).build();

        builder.create(new LeverCircularBladesDemolitionGenerator()).add(10f, 20f).change(20f, 75f).change(25f, 100f).change(35f, 100f).change(25f, 100f).build();
        builder.create(new LeverDemolitionPlatformGenerator()).add(10f, 20f).change(20f, 75f).change(25f, 100f).change(35f, 100f).change(25f, 100f).build();
        builder.create(new LeverDoubleSpikedBlockGenerator()).add(10f, 20f).change(20f, 75f).change(25f, 100f).change(35f, 100f).change(25f, 100f).build();
        builder.create(new LeverVerticalSpikedBlockGenerator()).add(10f, 20f).change(20f, 75f).change(25f, 100f).change(35f, 100f).change(25f, 100f).build();
        builder.create(new SideCannonsCentralChestGenerator()).add(5f, 20f).change(10f, 75f).change(12.5f, 125f).change(17.5f, 125f).change(12.5f, 125f).build();
        builder.create(new SpidersHiddenGoldPlatformGenerator()).add(5f, 75f).change(10f, 125f).change(15f, 125f).change(20f, 125f).change(15f, 175f).build();
        builder.create(new StoneCircularBladeZigZagGenerator()).add(5f, 75f).change(10f, 125f).change(15f, 150f).change(20f, 150f).change(17.5f, 250f).build();
        builder.create(new StonePlatformsWithCoinAreasGenerator()).add(5f, 125f).change(10f, 75f).change(20f, 125f).change(25f, 125f).change(30f, 125f).build();
        builder.create(new ZigZagCircularBladeGenerator(3)).add(5f, 75f).change(10f, 125f).change(15f, 150f).change(20f, 150f).change(17.5f, 250f).build();
    }

    /**
     * Follows the same layout as the other tables. The Rhombus, MultiLine, DoubleWall,
     * DoubleVertical and SeparateRhombus circular blade generators appear only here, and the
     * zigzag generator is built with 4 instead of 3.
     */
    private void initHardGenerators() {
        // Worked example: weight 3 at once, then 2 at 50, 1.5 at 100, 1 at 150, and removed at
        // 225.
        builder.create(new WoodenHeavenPlatformGenerator(2)).add(3f).change(2f, 50f).change(1.5f, 50f).change(1f, 50f).removeAndBuild(75f);
        builder.create(new WoodenHeavenPlatformGenerator(3)).add(1.5f).change(1f, 50f).change(0.5f, 50f).removeAndBuild(50f);

        builder.create(new LoneWoodenPlatformGenerator()).add(20f).change(15f, 40f).change(10f, 40f).change(7.5f, 60f).change(5f, 60f).removeAndBuild(75f);
        builder.create(new LoneStonePlatformGenerator(
                PlatformType.LSMALL,
                PlatformType.SMALL,
                PlatformType.MEDIUM)).add(30f).change(20f, 50f).change(15f, 50f).change(10f, 50f).removeAndBuild(50f);
        builder.create(new LoneStonePlatformGenerator()).add(50f).change(60f, 50f).change(55f, 35f).change(50f, 45f).change(35f, 50f).change(25f, 50f).change(17.5f, 50f).change(7.5f, 50f).build();

        builder.create(new WoodenAndStonePlatformGenerator()).add(30f).change(35f, 50f).change(40f, 50f).change(35f, 50f).change(30f, 50f).change(22.5f, 50f).change(15f, 75f).change(10f, 75f).build();
        builder.create(new DualPlatformGenerator(
                PlatformType.XSMALL,
                PlatformType.LSMALL,
                PlatformType.SMALL,
                PlatformType.MEDIUM)).add(30f).change(35f, 60f).change(40f, 50f).change(30f, 50f).change(22.5f, 50f).change(15f, 60f).removeAndBuild(85f);
        builder.create(new DualPlatformGenerator()).add(35f).change(40f, 50f).change(45f, 35f).change(55f, 50f).change(65f, 50f).change(85f, 75f).change(100f, 75f).build();
        builder.create(new SimpleWithSidePlatformGenerator()).add(35f).change(40f, 50f).change(50f, 50f).change(65f, 75f)
                .change(75f, 75f).change(100f, 75f).build();

        builder.create(new DemolitionPlatformGenerator()).add(10f).change(20f, 75f).change(27.5f, 100f).change(22.5f, 100f).change(17.5f, 100f).build();
        builder.create(new CenteredCannonPlatformGenerator()).add(10f).change(20f, 75f).change(30f, 100f).change(40f, 100f).change(30f, 100f).build();
        builder.create(new SideBladeTrapPlatformGenerator()).add(10f).change(20f, 75f).change(27.5f, 100f).change(40f, 100f).change(30f, 100f).build();
        builder.create(new CenteredBladeTrapPlatformGenerator()).add(10f, 15f).change(20f, 85f).change(30f, 100f).change(40f, 100f).change(30f, 100f).build();
        builder.create(new CenteredCircularBladePlatformGenerator()).add(10f, 15f).change(20f, 85f).change(30f, 100f).change(40f, 100f).change(30f, 100f).build();
        builder.create(new RewardCannonPlatformGenerator()).add(10f, 15f).change(20f, 85f).change(30f, 100f).change(40f, 100f).change(30f, 100f).build();
        builder.create(new DoubleSpikedBlockPlatformGenerator()).add(5f, 30f).change(8f, 75f).change(16f, 75f).change(20f, 75f).change(25f, 100f).change(35f, 100f).change(40f, 100f).build();
        builder.create(new CogLinesPlatformGenerator()).add(5f, 75f).change(10f, 85f).change(15f, 100f).change(20f, 100f).build();
        builder.create(new CenteredMovingBladeTrapPlatformGenerator()).add(7f, 40f).change(10f, 55f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new SquareCircularBladePlatformGenerator()).add(5f, 40f).change(10f, 55f).change(20f, 85f).change(30f, 100f).change(40f, 100f).build();
        builder.create(new VerticalCircularBladePlatformGenerator()).add(5f, 40f).change(10f, 55f).change(20f, 85f).change(30f, 125f).build();
        builder.create(new LightCoggedCircularBladePlatformGenerator()).add(5f, 60f).change(10f, 75f).change(20f, 75f).change(30f, 125f).change(40f, 125f).build();
        builder.create(new CenteredSpikedBlockPlatformGenerator()).add(5f, 60f).change(10f, 75f).change(20f, 75f).change(30f, 125f).change(40f, 125f).build();
        builder.create(new CoggedTrapPlatformGenerator()).add(5f, 80f).change(10f, 75f).change(15f, 100f).change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f).change(45f, 100f).build();
        // Enters after 80 with a small weight of 2.5 and climbs to 45 at 655 (80 + 75 + 75 + 50 +
        // 100 + 100 + 100 + 75).
        builder.create(new RhombusDoubleCircularPlatformGenerator()).add(2.5f, 80f).change(7.5f, 75f).change(12f, 75f).change(15f, 50f).change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f).change(45f, 100f).build();
        builder.create(new MultiLineCircularBladePlatformGenerator(3)).add(2.5f, 80f).change(7.5f, 75f).change(12f, 75f).change(15f, 50f).change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f).change(45f, 100f).build();
        builder.create(new DoubleWallCircularBladePlatformGenerator()).add(2.5f, 80f).change(7.5f, 75f).change(12f, 75f).change(15f, 50f).change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f).change(45f, 100f).build();
        builder.create(new DoubleVerticalCircularBladePlatformGenerator()).add(2.5f, 80f).change(7.5f, 75f).change(12f, 75f).change(15f, 50f).change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f).change(45f, 100f).build();
        // Starts the latest of this group, after 120, and takes eight further steps to reach
        // weight 42.5.
        builder.create(new SeparateRhombusDoubleCircularPlatformGenerator()).add(2.5f, 120f).change(5f, 50f).change(9f, 75f).change(12f, 75f).change(15f, 50f).change(20f, 100f).change(27.5f, 100f).change(35f, 100f).change(42.5f, 100f).build();

        builder.create(new ChestGuardedByBladeTrapGenerator()).add(5f, 25f).change(10f, 100f).change(15f, 100f).change(20f, 150f).change(17.5f, 150f).change(15f, 150f).build();
        builder.create(new CannonBlockingBonusAreaGenerator()).add(5f, 25f).change(10f, 100f).change(15f, 100f).change(20f, 150f).change(17.5f, 150f).change(15f, 150f).change(12.5f, 150f).build();
        builder.create(new SimpleLeverBonusPlatformGenerator()).add(10f).change(8f, 125f).change(6f, 100f).change(4f, 100f).change(3f, 125f).change(2f, 200f).build();
        builder.create(new ChestWoodenPlatformWithSpidersGenerator()).add(5f, 25f).change(10f, 100f).change(15f, 100f).change(20f, 150f).change(17.5f, 150f).change(15f, 150f).change(12.5f, 150f).build();

        builder.create(new LeverCircularBladesDemolitionGenerator()).add(10f).change(20f, 75f).change(27.5f, 100f).change(22.5f, 100f).change(17.5f, 100f).build();
        builder.create(new LeverDemolitionPlatformGenerator()).add(10f).change(20f, 75f).change(27.5f, 100f).change(22.5f, 100f).change(17.5f, 100f).build();
        builder.create(new LeverDoubleSpikedBlockGenerator()).add(10f).change(20f, 75f).change(27.5f, 100f).change(22.5f, 100f).change(17.5f, 100f).build();
        builder.create(new LeverVerticalSpikedBlockGenerator()).add(10f).change(20f, 75f).change(27.5f, 100f).change(22.5f, 100f).change(17.5f, 100f).build();
        builder.create(new SideCannonsCentralChestGenerator()).add(5f).change(10f, 125f).change(17.5f, 125f).change(15f, 125f).change(12.5f, 125f).build();
        builder.create(new SpidersHiddenGoldPlatformGenerator()).add(5f, 25f).change(10f, 100f).change(15f, 100f).change(20f, 150f).change(17.5f, 150f).change(15f, 150f).change(12.5f, 150f).build();
        builder.create(new StoneCircularBladeZigZagGenerator()).add(5f, 25f).change(10f, 100f).change(15f, 100f).change(20f, 150f).change(17.5f, 200f).change(15f, 200f).change(12.5f, 250f).build();
        builder.create(new StonePlatformsWithCoinAreasGenerator()).add(5f, 50f).change(10f, 100f).change(15f, 100f).change(20f, 100f).change(23f, 125f).change(25f, 125f).change(27.5f, 125f).build();
        builder.create(new ZigZagCircularBladeGenerator(4)).add(5f, 25f).change(10f, 100f).change(15f, 100f).change(20f, 150f).change(17.5f, 200f).change(15f, 200f).change(12.5f, 250f).build();
    }

    /**
     * Advances every pending timer by delta. A timer that runs out applies its action to the
     * shuffler straight away and queues its generator; the next actions are scheduled once the
     * loop is done.
     */
    public void update(float delta) {
        // Recreated on each call because ActionExecutor.onTimeUp removes through whatever iterator
        // is stored here.
        iterator = timers.iterator();
        while (iterator.hasNext()) {
            Timer timer = iterator.next();
            timer.update(delta);
        }

        // Runs after the loop, so any new timers are added only once iteration is over; those
        // timers receive their first delta on the next update.
        handleProcessedGenerators();
    }

    private void scheduleActions() {
        // The first call for each generator pops its ADD. It either applies the ADD now, returning
        // true when more actions remain, or puts it on a timer and returns false. Builder allows
        // only one add, so the second call always gets a CHANGE or REMOVE, which has a positive
        // distance and goes onto a timer.
        for (int i = 0; i < onlyForInit.size; i++) {
            PlatformGenerator generator = onlyForInit.get(i);
            // An immediate addition was applied, so schedule the action that follows it
            if (scheduleNextAction(generator)) {
                scheduleNextAction(generator);
            }
        }
        // Emptied so a later init only starts the generators it registers itself.
        onlyForInit.clear();
    }

    /**
     * For a generator whose last action just fired, actionsIndex no longer has an entry, so this
     * call does nothing and the generator's schedule ends.
     */
    private void handleProcessedGenerators() {
        for (int i = 0; i < processedGenerators.size; i++) {
            scheduleNextAction(processedGenerators.get(i));
        }
        processedGenerators.clear();
    }

    /**
     * Pops and starts the next action of the generator. Returns true only when an immediate add
     * was applied and further actions remain, which tells the caller to call again because no
     * timer will trigger the next step.
     */
    private boolean scheduleNextAction(PlatformGenerator generator) {
        Array<Action> actions = actionsIndex.get(generator);
        // Null once the generator's queue is used up, or after reset has cleared the index.
        if (actions == null) return false;


        // Never called on an empty list, because lists are dropped from the index as soon as they
        // empty and every built chain holds at least the ADD.
        Action action = actions.removeIndex(0);
        if (actions.size == 0) {
            // Removing the entry here makes the next call for this generator return false through
            // the null check.
            actionsIndex.remove(generator);
        }
        if (isImmediatelyAddition(action)) {
            generators.add(generator, action.weight);
            // Example: for add(15f) followed by three more steps, this returns true with 3 actions
            // left, so scheduleActions immediately starts the timer for the first change.
            return actions.size > 0;
        }

        // A new timer and listener are made for each step, and the listener keeps the popped
        // action until the timer fires.
        Timer timer = new Timer();
        timer.start(action.dist, new ActionExecutor(action, generator));
        timers.add(timer);
        return false;
    }

    /**
     * Only Builder.add(weight) produces a negative distance (it passes -1). CHANGE and REMOVE
     * distances must be above zero under checkDist, so an immediate action can only ever be an
     * ADD.
     */
    private boolean isImmediatelyAddition(Action action) {
        return action.actionType == ActionType.ADD && action.dist < 0;
    }

    /**
     * Empties the shared shuffler and resets each pending Timer before dropping the list, then
     * forgets all queued actions and any processed generators.
     */
    public void reset() {
        generators.clear();

        for (int i = 0; i < timers.size; i++) {
            Timer timer = timers.get(i);
            timer.reset();
        }
        timers.clear();

        actionsIndex.clear();
        processedGenerators.clear();
    }

    private void addTestGenerators() {
    }


    /**
     * As applied by ActionExecutor: ADD puts the generator into the shuffler with a weight, CHANGE
     * sets a new weight, and REMOVE takes the generator out.
     */
    private enum ActionType {
        ADD, CHANGE, REMOVE
    }

    /**
     * Fluent chain: create, then exactly one add, then any number of change calls, then build or
     * removeAndBuild. State is kept across those calls, and finishing the chain registers the
     * queue with the controller.
     */
    private class Builder {
        private PlatformGenerator generator;
        private Array<Action> actions;
        /**
         * Makes sure add comes first and only once, so every queue starts with a single ADD.
         */
        private boolean isAdded;
        /**
         * When true, every later call in the chain returns without effect and the generator is
         * never registered.
         */
        private boolean restrictedByProgress;

        /**
         * Throws if the previous chain was not finished. A restricted chain leaves generator null,
         * so the next create still goes ahead and overwrites the flag.
         */
        public Builder create(PlatformGenerator generator) {
            if (this.generator != null) {
                throw new IllegalStateException("Builder is already building something");
            }
            // A generator whose required progress items are not met is left out of this game
            // entirely.
            this.restrictedByProgress = !generator.checkRequiredProgressItems(ctx.getGameLogic().getProgressBonuses());
            if (this.restrictedByProgress) return this;

            this.actions = new Array<>();
            this.generator = generator;
            return this;
        }

        /**
         * Passes -1 as the distance, which scheduleNextAction treats as an add to apply at init.
         */
        public Builder add(float weight) {
            if (this.restrictedByProgress) return this;
            return add(weight, -1);
        }

        /**
         * The distance is not checked here: a positive value delays the add by that amount, and a
         * negative one makes it immediate.
         */
        public Builder add(float weight, float dist) {
            if (this.restrictedByProgress) return this;
            checkNotAdded();
            checkWeight(weight);

            this.isAdded = true;
            this.actions.add(Action.add(weight, dist));
            return this;
        }

        /**
         * The distance counts from when the previous action in the chain fired, not from the start
         * of the game.
         */
        public Builder change(float weight, float dist) {
            if (this.restrictedByProgress) return this;
            checkAddedAndDist(dist);
            checkWeight(weight);

            // Action.change takes the distance first, the reverse of this method's argument order.
            this.actions.add(Action.change(dist, weight));
            return this;
        }

        /**
         * Appends a REMOVE so the generator leaves the shuffler after the given distance, then
         * registers the chain.
         */
        public void removeAndBuild(float dist) {
            if (this.restrictedByProgress) return;
            checkAddedAndDist(dist);

            this.actions.add(Action.remove(dist));

            buildInternal();
        }

        /**
         * Finishes without a removal, so the generator stays in the shuffler at its last weight.
         */
        public void build() {
            if (this.restrictedByProgress) return;
            checkAdded();

            buildInternal();
        }

        /**
         * Registering in onlyForInit is what lets scheduleActions start the first action. Clearing
         * the builder afterwards allows the next create.
         */
        private void buildInternal() {
            onlyForInit.add(this.generator);
            actionsIndex.put(this.generator, this.actions);

            reset();
        }

        private void reset() {
            this.actions = null;
            this.generator = null;
            this.isAdded = false;
            this.restrictedByProgress = false;
        }

        /**
         * Negative weights throw.
         */
        private void checkWeight(float weight) {
            if (weight < 0) throw new IllegalStateException("Weight must be greater than 0");
        }

        /**
         * Zero or negative distances throw, which keeps CHANGE and REMOVE steps from being
         * mistaken for immediate actions.
         */
        private void checkDist(float dist) {
            if (dist <= 0) throw new IllegalStateException("Dist must be greater than 0");
        }

        private void checkNotAdded() {
            if (this.isAdded) throw new IllegalStateException("add() was already called");
        }

        private void checkAddedAndDist(float dist) {
            checkAdded();
            checkDist(dist);
        }

        private void checkAdded() {
            if (!this.isAdded) throw new IllegalStateException("add() was not called");
        }
    }

    /**
     * One scheduled step: which action to run, the weight it uses, and the distance to wait after
     * the previous step. A negative distance marks an immediate add.
     */
    private static class Action {
        public ActionType actionType;
        public float weight;
        public float dist;

        /**
         * Takes the distance before the weight, unlike Builder.change.
         */
        public static Action change(float dist, float weight) {
            return new Action(ActionType.CHANGE, weight, dist);
        }

        /**
         * A REMOVE carries no weight, so the weight field stays at 0 and is not read.
         */
        public static Action remove(float dist) {
            return new Action(ActionType.REMOVE, dist);
        }

        public static Action add(float weight, float dist) {
            return new Action(ActionType.ADD, weight, dist);
        }

        private Action() {
        }

        private Action(ActionType actionType, float dist) {
            this.actionType = actionType;
            this.dist = dist;
        }

        private Action(ActionType actionType, float weight, float dist) {
            this.actionType = actionType;
            this.weight = weight;
            this.dist = dist;
        }
    }

    /**
     * Timer listener tied to a single action and its generator. It applies the action to the
     * shared shuffler when its timer runs out.
     */
    private class ActionExecutor implements Timer.Listener {
        public Action action;
        public PlatformGenerator generator;

        public ActionExecutor(Action action, PlatformGenerator generator) {
            this.action = action;
            this.generator = generator;
        }

        @Override
        public void onTimeUp() {
            switch (action.actionType) {
                case ADD:
                    generators.add(generator, action.weight);
                    break;
                case CHANGE:
                    generators.changeWeight(generator, action.weight);
                    break;
                case REMOVE:
                    generators.remove(generator);
                    break;
                default:
                    throw new IllegalStateException();
            }

            // Relies on this running inside timer.update during the loop in update, so that
            // iterator.remove drops the timer last returned by next(), which is the one that just
            // fired.
            iterator.remove();
            // Queued rather than scheduled here, so no new timer is added to timers while update
            // is still iterating over it.
            processedGenerators.add(generator);
        }
    }
}
