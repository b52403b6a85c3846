/*
 * Culls general-layer entities by height: each frame it takes the vertical span of the layer
 * camera's viewport and marks an entity visible only while its bounding radius, scaled by the
 * entity's scale, overlaps that span. The camera is captured when a hero-created event arrives,
 * and processing stays off until a game-state change moves to a state other than INTRO. Nodes
 * cache each entity's spatial, visibility and bounding-box components so the per-frame check needs
 * no lookups.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.ashley.PoolableNodeIteratingSystem;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.HeroCreatedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

public class VisibilityBoundingBoxSystem extends PoolableNodeIteratingSystem<VisibilityBoundingBoxSystem.Node> implements EventHandler<EntityEventParams> {
    private static final String TAG = VisibilityBoundingBoxSystem.class.getSimpleName();

    private static final Family family = Family.all(
            SpatialComponent.class,
            VisibilityComponent.class,
            VisibilityBoundingBoxComponent.class)
            .get();

    // Key of the general layer, the only one this system supports.
    private static final int LAYER_KEY = LayerKeys.GENERAL;

    private final GameContext ctx;
    /**
     * Set only by the hero-created event; update reads it, so processing must not start before
     * that event.
     */
    private Camera cam;

    /**
     * Camera bottom and top edges in world units, refreshed in update before nodes are processed.
     */
    private float topY;
    private float botY;

    public VisibilityBoundingBoxSystem(GameContext ctx, int priority) {
        super(priority, family, Node.class);

        this.ctx = ctx;
        // Stays idle until a game-state change leaves the intro.
        setProcessing(false);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Registered here and removed in removedFromEngine, so the handler lives as long as the
        // system is in an engine.
        ctx.getEvents().addHandler(this,
                HeroCreatedInfo.class,
                GameStateChangedInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EntityEventParams parameters) {
        if (eventInfo instanceof HeroCreatedInfo) {
            this.cam = Mappers.LAYER.get(DrawableUtils.obtainGeneralLayer(ctx)).cam;

        } else if (eventInfo instanceof GameStateChangedInfo) {
            final GameStateChangedInfo info = (GameStateChangedInfo) eventInfo;
            // Any state except INTRO turns processing on, and a change back to INTRO turns it off
            // again.
            boolean active = info.newState != StateManager.State.INTRO;
            setProcessing(active);
        }
    }

    @Override
    public void update(float deltaTime) {
        float halfHeight = cam.viewportHeight / 2;
        botY = cam.position.y - halfHeight;
        // Computed before super.update so each processNode call this frame compares against the
        // current camera; camera y 10 with viewport height 20 gives botY 0 and topY 20.
        topY = cam.position.y + halfHeight;

        super.update(deltaTime);
    }

    @Override
    protected Node createNode(Entity entity) {
        // Entities on other layers are rejected with a logged error; the RuntimeException is
        // passed to record a stack trace.
        if (Mappers.LAYER_REF.get(entity).getLayer().key != LAYER_KEY) {
            Gdx.app.error(TAG, "VisibilityBoundingBoxComponent works only for general layer entities. Entity: " + EntityUtils.toString(entity), new RuntimeException());
            return null;
        }
        return super.createNode(entity);
    }

    @Override
    protected void processNode(Node node, float deltaTime) {
        // Comparisons are strict: with botY 0, an entity at y -3 with radius 2 and scale 1 reaches
        // up to -1, not above 0, so it is hidden; at y -1 it reaches 1 and is visible. Horizontal
        // position is not checked.
        node.vc.visible = (node.sc.y + node.roc.visibleRadius * node.sc.scale) > botY
                && (node.sc.y - node.roc.visibleRadius * node.sc.scale) < topY;
    }

    @Override
    protected void initializeNode(Entity entity, Node node) {
        node.init(entity);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEvents().removeHandler(this);
    }

    //---------------------------------------------------------------------
    // Inner classes
    //---------------------------------------------------------------------

    public static class Node implements Pool.Poolable {
        public SpatialComponent sc;
        public VisibilityComponent vc;
        public VisibilityBoundingBoxComponent roc;

        public void init(Entity entity) {
            this.sc = Mappers.SPATIAL.get(entity);
            this.vc = Mappers.VISIBILITY.get(entity);
            this.roc = Mappers.VISIBILITY_BOUNDING_BOX.get(entity);
        }

        @Override
        public void reset() {
            sc = null;
            vc = null;
            roc = null;
        }
    }
}
