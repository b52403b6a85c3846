/*
 * Chooses which platform generator builds each new area and adds cogs to areas that allow them. A
 * PlatformGeneratorsController receives the shared WeightShuffler at construction and is driven
 * through init, update and reset. generatePlatforms draws a generator through getOtherThan,
 * passing the one used last, then runs it, may place a cog two units below y, and tags the
 * returned meta with the generator's class name. init must run before generating so that
 * prevGenerator is seeded, and reset clears it again.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.WeightShuffler;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.SpikedBlock;
import com.soldatix.magnetter.screens.game.entities.StaticCannon;

public class PlatformGeneratorSelector implements PlatformGenerator {

    /**
     * Weighted pool shared with the controller; this class only reads it through get and
     * getOtherThan.
     */
    private WeightShuffler<PlatformGenerator> generators = new WeightShuffler<>();
    /**
     * Generator used for the previous area, passed to getOtherThan; null after reset.
     */
    private PlatformGenerator prevGenerator;
    private PlatformGeneratorsController controller;
    private final CogGenerator cogGenerator;

    public PlatformGeneratorSelector(GameContext gameContext) {
        controller = new PlatformGeneratorsController(generators, gameContext);

        cogGenerator = new CogGenerator();
    }

    public void init() {
        controller.init();
        // Seeds the previous pick from the pool, so the first generatePlatforms call already has
        // one to pass.
        prevGenerator = generators.get();
    }

    public void update(float delta) {
        controller.update(delta);
        // The controller and the cog generator both advance by the same delta.
        cogGenerator.update(delta);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator angleEvaluator) {
        PlatformGenerator curGenerator;
        curGenerator = generators.getOtherThan(prevGenerator);
        prevGenerator = curGenerator;

        PlatformAreaMeta areaMeta = curGenerator.generatePlatforms(gameContext, y, angleEvaluator);
        // Each generator reports through the meta whether a cog may be placed; the cog goes 2
        // units below the area's y.
        if (areaMeta.cogGenerationAllowed) {
            cogGenerator.generateCog(gameContext, areaMeta, y - 2f);
        }

        // The area meta records the simple class name of the generator that built it.
        areaMeta.setGeneratorName(curGenerator.getClass().getSimpleName());
        return areaMeta;
    }

    /**
     * Spawns one of three fixed trap setups at height y without using the pool; random(2) picks 0,
     * 1 or 2.
     */
    private void testGeneration(GameContext gameContext, float y) {
        switch (MathUtils.random(2)) {
            case 0:
                // Blade trap.
                BladeTrapLeaf leafA = new BladeTrapLeaf(CommonUtils.random(BladeTrapLeaf.Type.values()), MathUtils.random(150f, 210f), MathUtils.random(0.2f, 0.75f));
                // The two leaves get random types, angles near 180 and near 0 degrees, and a
                // random value from 0.2 to 0.75, on a trap at x 4.
                BladeTrapLeaf leafB = new BladeTrapLeaf(CommonUtils.random(BladeTrapLeaf.Type.values()), MathUtils.random(-30f, 30f), MathUtils.random(0.2f, 0.75f));
                Entity bladeTrap = BladeTrap.create(4, y, leafA, leafB, gameContext);
                gameContext.getEngine().addEntity(bladeTrap);

                break;
            case 1:
                // Static cannon pair.
                Entity cannonA = StaticCannon.create(0.4f, y, MathUtils.random(-45f, 45f), 0.3f, false, gameContext);
                gameContext.getEngine().addEntity(cannonA);
                Entity cannonB = StaticCannon.create(7.6f, y, MathUtils.random(135f, 225f), 0.3f, false, gameContext);
                gameContext.getEngine().addEntity(cannonB);

                break;
            case 2:
                // Spiked block on sliding track.
                Array<Vector2> waypoints = Array.with(
                        new Vector2(-3, 0),
                        new Vector2(0, 1),
                        new Vector2(3, 0),
                        new Vector2(0, -1),
                        new Vector2(-3, 0));
                // The waypoints form a closed diamond whose last point repeats the first.
                Entity slidingTrack = SlidingTrack.create(4f, y, waypoints, true, gameContext);
                Entity spikedBlock = SpikedBlock.create(3f, y, slidingTrack, gameContext);
                // The track and the block must both be added to the engine; the block was created
                // with a reference to the track.
                gameContext.getEngine().addEntity(slidingTrack);
                gameContext.getEngine().addEntity(spikedBlock);

                break;
        }
    }

    /**
     * After this the selector needs init again before it can generate the next area.
     */
    public void reset() {
        controller.reset();
        cogGenerator.reset();
        prevGenerator = null;
    }

}
