/*
 * Removes entities that have drifted too far from the camera. It listens for entities with a
 * CamDistanceRemovalComponent and keeps a node for each in a map keyed by entity. It doesn't check
 * every frame; update only advances a timer, and the check runs when the timer runs out. The timer
 * is then restarted, so the check repeats every updateInterval seconds.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.Timer;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.CamDistanceRemovalComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

public class CamDistanceRemovalSystem extends EntitySystem implements EntityListener {

    private final GameContext ctx;
    private final Timer timer;
    /**
     * Entries are added and removed only through the listener callbacks, so the map holds exactly
     * the entities currently matching the listener's family.
     */
    private final ArrayMap<Entity, Node> nodeMap = new ArrayMap<>(32);

    public CamDistanceRemovalSystem(GameContext ctx, float updateInterval) {
        super(SystemPriorities.CAM_DISTANCE_REMOVAL);
        this.ctx = ctx;

        this.timer = new Timer();
        timer.start(updateInterval, new Timer.Listener() {
            @Override
            public void onTimeUp() {
                performRemoval();
                timer.restart();
            }
        });
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Only entities with the removal component reach entityAdded and entityRemoved. They must
        // also carry a SpatialComponent, since performRemoval reads it through the node.
        engine.addEntityListener(Family.all(CamDistanceRemovalComponent.class).get(), this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        Node node = new Node(entity);
        nodeMap.put(entity, node);
    }

    @Override
    public void entityRemoved(Entity entity) {
        nodeMap.removeKey(entity);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        timer.update(deltaTime);
    }

    private void performRemoval() {
        for (int i = 0; i < nodeMap.size; i++) {
            Node node = nodeMap.getValueAt(i);

            // Distance is Euclidean from the camera-state position. For example, dx 3 and dy 4
            // give 5, and the entity is removed only if 5 exceeds its configured distance; an
            // entity exactly at the limit stays.
            float dx = Math.abs(node.cSpacial.x - ctx.getCamState().getX());
            float dy = Math.abs(node.cSpacial.y - ctx.getCamState().getY());
            float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

            if (distance > node.cCamDist.getDistance()) {
                ctx.getEngine().removeEntity(node.entity);
            }
        }
    }

    public static class Node {
        /**
         * The node uses its own mapper for the removal component; the spatial component comes
         * through the shared Mappers.
         */
        private static final ComponentMapper<CamDistanceRemovalComponent> COMP_MAPPER = ComponentMapper.getFor(CamDistanceRemovalComponent.class);

        public final Entity entity;
        public final CamDistanceRemovalComponent cCamDist;
        public final SpatialComponent cSpacial;

        public Node(Entity entity) {
            this.entity = entity;
            cCamDist = COMP_MAPPER.get(entity);
            cSpacial = Mappers.SPATIAL.get(entity);
        }
    }
}
