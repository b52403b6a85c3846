/*
 * Keeps each layer entity's own camera in step with the shared camera state every frame. Layer
 * entities are collected into a local list as they join the engine, including those already
 * present when the system is attached, and they are dropped when they leave. On each update every
 * layer camera is placed at the shared position scaled by that layer's parallax factors, sized
 * from screen pixels to zoomed world units, and rotated by the shared angle.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Families;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;

public class LayerCameraUpdateSystem extends EntitySystem implements EntityListener {

    private static final Rectangle tmpRect = new Rectangle();

    private final GameContext ctx;

    private final Family family;
    private final Array<Entity> entities;
    private final CameraState cameraState;

    public LayerCameraUpdateSystem(GameContext ctx, int priority) {
        super(priority);
        this.ctx = ctx;

        family = Families.LAYER;

        entities = new Array<>();

        cameraState = ctx.getCamState();
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(family, this);
        // Entities that were already in the engine never fire entityAdded on a newly added
        // listener, so they are fed through by hand; without this they would get no camera
        // updates.
        for (Entity entity : engine.getEntitiesFor(family)) {
            entityAdded(entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        entities.add(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Matching is by reference, so only this exact entity instance is removed.
        entities.removeValue(entity, true);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        for (int i = 0; i < entities.size; i++) {
            Entity entity = entities.get(i);
            LayerComponent layer = Mappers.LAYER.get(entity);

            // Parallax example: with camera x = 10 and parallaxX = 0.5 the layer camera sits at x
            // = 5, so the layer scrolls half as fast; a factor of 1 follows the shared camera
            // exactly.
            layer.cam.position.set(cameraState.getX() * layer.parallaxX, cameraState.getY() * layer.parallaxY, 0);
            // Screen pixels are divided by pixels per unit to get world units, then multiplied by
            // scale: 1080 px / 100 ppu * 1.5 = 16.2 units wide, so a larger scale shows more of
            // the world.
            layer.cam.viewportWidth = cameraState.getScreenWidthPx() / getPpu() * cameraState.getScale();
            layer.cam.viewportHeight = cameraState.getScreenHeightPx() / getPpu() * cameraState.getScale();
            // Up and direction are reset to their defaults every frame before rotating, so the
            // rotation is absolute and does not add onto last frame's angle.
            layer.cam.up.set(0f, 1f, 0f);
            layer.cam.direction.set(0f, 0f, -1f);
            layer.cam.rotate(cameraState.getAngle(), 0, 0, 1);
            // Recomputes the camera matrices from the values set above; rendering with this camera
            // would otherwise use stale matrices.
            layer.cam.update();
        }
    }

    private float getPpu() {
        return ctx.getCamState().getPpu();
    }
}
