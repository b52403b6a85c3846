/*
 * Draws Box2D debug shapes, joints included, for the shared physics world, using the projection of
 * the general layer's camera. The camera is looked up when a hero appears and dropped when it
 * goes. The `enabled` flag only sets whether the system processes.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;

public class Box2dRenderSystem extends HeroDependantSystem {

    private GameContext ctx;
    private final Box2DDebugRenderer renderer;
    private final World world;

    private Camera camera;

    public Box2dRenderSystem(GameContext ctx, boolean enabled) {
        super(SystemPriorities.BOX2D_RENDERER);
        this.ctx = ctx;
        renderer = new Box2DDebugRenderer();
        renderer.setDrawJoints(true);
        world = ctx.getWorld();

        setProcessing(enabled);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        // The renderer is created once in the constructor and disposed here, so an instance
        // removed from the engine cannot render again if it is re-added.
        renderer.dispose();
    }

    @Override
    protected void heroAdded() {
        Entity generalLayer = EntityUtils.obtainGeneralLayer(ctx);
        camera = Mappers.LAYER.get(generalLayer).cam;
    }

    @Override
    protected void heroRemoved() {
        camera = null;
    }

    @Override
    protected void updateInternal(float delta) {
        // camera.combined is the camera's projection-view matrix, so shapes are drawn in world
        // units as seen through the layer's view.
        renderer.render(world, camera.combined);
    }
}
