/*
 * Keeps Box2D bodies pinned to Spine skeleton bones. Each entity with PhysicsComponent and
 * SkelBoundPhysicsComponent becomes a pooled Node, grouped under its skeleton entity in nodeMap,
 * while indexMap maps the physics entity back to that skeleton so it can be found on removal.
 * Every update moves each body to its bone's world position plus the component offsets, and to the
 * bone's world rotation. When a node is created, its collision mask is saved and replaced through
 * Box2dUtil.setEmptyMask, then restored on the node's first update. Removing a skeleton entity
 * destroys all of its nodes and drops its group.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SkelBoundPhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import java.util.HashMap;
import java.util.Map;

public class SkelBoundPhysicsSystem extends EntitySystem {
    /**
     * Scratch list shared by every instance of the system. It holds a skeleton's nodes while they
     * are destroyed, because destroyNode removes entries from the same map that is being walked.
     */
    private final static Array<Node> tmpNodes = new Array<>();
    private final static Pool<Node> nodePool = new NodePool();
    /**
     * Supplies the per-skeleton maps stored as values in nodeMap.
     */
    private final static Pool<ArrayMap<Entity, Node>> skelNodeMapPool = new SkelNodeMapPool();
    private final static Family familyNode = Family.all(PhysicsComponent.class, SkelBoundPhysicsComponent.class).get();
    private final static Family familySkel = Family.all(SkeletonComponent.class, SpatialComponent.class).get();

    /**
     * Key is the skeleton entity; the value maps each bound physics entity to its Node.
     */
    private final ArrayMap<Entity, ArrayMap<Entity, Node>> nodeMap = new ArrayMap<>();
    /** Key: physEntity, Value: skelEntity */
    private final Map<Entity, Entity> indexMap = new HashMap<>();

    private final GameContext ctx;
    private EntityListener nodeEntityListener;
    private EntityListener skeletonEntityListener;

    public SkelBoundPhysicsSystem(GameContext ctx, int priority) {
        super(priority);
        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // The listener instances are kept in fields so removedFromEngine can unregister the same
        // objects.
        engine.addEntityListener(familyNode, nodeEntityListener = new NodeEntityListener());
        engine.addEntityListener(familySkel, skeletonEntityListener = new SkeletonEntityListener());
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(nodeEntityListener);
        engine.removeEntityListener(skeletonEntityListener);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        final ArrayMap<Entity, ArrayMap<Entity, Node>> nodeMap = this.nodeMap;
        for (int i = 0; i < nodeMap.size; i++) {
            ArrayMap<Entity, Node> bonedNodeMap = nodeMap.getValueAt(i);
            for (int j = 0; j < bonedNodeMap.size; j++) {
                Node node = bonedNodeMap.getValueAt(j);
                // Every node of every skeleton is moved on each update, with no ordering between
                // nodes.
                node.updateBodyTransform();
            }
        }
    }

    /**
     * Node.initialize throws when the bone is missing; that happens before either map is touched,
     * so a failed node is never registered. A skeleton's group is created lazily when its first
     * node arrives.
     */
    private Node createNode(Entity physEntity) {
        Node node = nodePool.obtain();
        node.initialize(ctx, physEntity);

        if (!nodeMap.containsKey(node.skelEntity)) {
            nodeMap.put(node.skelEntity, skelNodeMapPool.obtain());
        }

        indexMap.put(physEntity, node.skelEntity);
        nodeMap.get(node.skelEntity).put(node.physEntity, node);
        return node;
    }

    /**
     * Expects the node's skeleton group to still be in nodeMap. Freeing the node to the pool calls
     * reset, which clears all of its references.
     */
    private void destroyNode(Node node) {
        nodeMap.get(node.skelEntity).removeKey(node.physEntity);
        indexMap.remove(node.physEntity);
        nodePool.free(node);
    }

    private static class NodePool extends Pool<Node> {
        @Override
        protected Node newObject() {
            return new Node();
        }
    }

    private static class SkelNodeMapPool extends Pool<ArrayMap<Entity, Node>> {
        @Override
        protected ArrayMap<Entity, Node> newObject() {
            return new ArrayMap<>();
        }
    }

    private static class Node implements Pool.Poolable {
        GameContext ctx;
        Entity physEntity;
        Entity skelEntity;
        SkelBoundPhysicsComponent cSkelBoundPhys;
        Skeleton skeleton;
        Bone bone;
        Body body;

        short collisionMask;
        boolean collisionActivated;

        /**
         * The physics entity's SkelBoundPhysicsComponent must point to an entity that has a
         * SkeletonComponent. Its body needs at least one fixture, because deactivateCollision
         * reads the first fixture's filter.
         */
        public void initialize(GameContext ctx, Entity physEntity){
            this.ctx = ctx;
            this.physEntity = physEntity;
            this.cSkelBoundPhys = Mappers.SKEL_BOUND_PHYSICS.get(physEntity);
            this.skelEntity = this.cSkelBoundPhys.skelEntity;

            this.skeleton = Mappers.SKELETON.get(skelEntity).skeleton;

            // Fetch physics body from the node entity
            PhysicsComponent cPhys = Mappers.PHYSICS.get(physEntity);
            body = cPhys.body;

            // Check for node bone
            bone = skeleton.findBone(this.cSkelBoundPhys.boneName);
            if (bone == null) {
                throw new IllegalStateException("Can't find bone with name \"" + cSkelBoundPhys.boneName +"\" in skeleton \"" + skeleton.getData().getName() + "\"");
            }

            // Must come after body is set. The mask stays empty until the first
            // updateBodyTransform.
            deactivateCollision();
        }

        /**
         * Called by Pool.free, so a reused node keeps no entities, body or saved mask from its
         * previous use.
         */
        @Override
        public void reset() {
            this.ctx = null;
            this.physEntity = null;
            this.skelEntity = null;
            this.cSkelBoundPhys = null;
            this.skeleton = null;
            this.bone = null;
            this.body = null;

            this.collisionMask = 0;
            this.collisionActivated = false;
        }

        public void updateBodyTransform() {
            // Restores the saved mask once. After that, collisionActivated stays true until reset.
            if (!collisionActivated) activateCollision();

            // Place node body at bone world transform.
            float x = bone.getWorldX() + cSkelBoundPhys.xOffset;
            float y = bone.getWorldY() + cSkelBoundPhys.yOffset;
            // Bone rotation is in degrees and Box2D takes radians. For example, 90 degrees is
            // about 1.571 rad.
            float rotation = bone.getWorldRotationX() * MathUtils.degRad;
            body.setTransform(x, y, rotation);
        }

        private void deactivateCollision() {
            // Only the first fixture's mask is saved, and activateCollision later applies that one
            // value through Box2dUtil.setMask.
            collisionMask = body.getFixtureList().first().getFilterData().maskBits;
            Box2dUtil.setEmptyMask(body);
        }
        private void activateCollision() {
            Box2dUtil.setMask(body, collisionMask);
            collisionActivated = true;
        }
    }

    private class SkeletonEntityListener implements EntityListener {
        @Override
        public void entityAdded(Entity entity) {
        }

        @Override
        public void entityRemoved(Entity entity) {
            // Null when the skeleton never had bound nodes.
            ArrayMap<Entity, Node> nodes = nodeMap.get(entity);
            if (nodes == null) return;

            // Nodes are copied first: destroyNode removes keys from nodes, so walking nodes by
            // index while removing would skip entries.
            Array<Node> tmpNodes = SkelBoundPhysicsSystem.tmpNodes;
            for (int i = 0; i < nodes.size; i++) {
                tmpNodes.add(nodes.getValueAt(i));
            }

            for (Node node : tmpNodes) {
                destroyNode(node);
            }
            tmpNodes.clear();
            // The group is dropped only after its nodes are destroyed, because destroyNode looks
            // the group up in nodeMap.
            nodeMap.removeKey(entity);
        }
    }

    private class NodeEntityListener implements EntityListener {
        @Override
        public void entityAdded(Entity entity) {
            createNode(entity);
        }

        @Override
        public void entityRemoved(Entity entity) {
            // If the skeleton was removed first, its nodes were already destroyed and their
            // indexMap entries cleared, so the null check skips this entity.
            Entity skelEntity = indexMap.get(entity);
            ArrayMap<Entity, Node> bonedNodes = nodeMap.get(skelEntity);
            if (bonedNodes != null) {
                Node node = bonedNodes.get(entity);
                destroyNode(node);
            }
        }
    }
}
