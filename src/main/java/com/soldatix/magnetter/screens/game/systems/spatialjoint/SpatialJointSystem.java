package com.soldatix.magnetter.screens.game.systems.spatialjoint;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

/**
 * Places each jointed entity relative to its parent: at the parent's position (simple joint) or at
 * a bone of the parent's skeleton (bone joint), plus the joint offset. Rotation and scale are taken
 * over only when the joint asks for it.
 */
public class SpatialJointSystem extends EntitySystem implements EntityListener {

    // Ashley keys components by exact class, so both joint types are listed.
    private final static Family family = Family.all(SpatialComponent.class)
            .one(SimpleJointComponent.class, BoneJointComponent.class).get();

    private final GameContext ctx;
    private ImmutableArray<Entity> entities;

    /** Bones found per jointed entity. */
    private final ObjectMap<Entity, BoneRef> bones = new ObjectMap<>();
    /** Entities already placed in the current update. */
    private final ObjectSet<Entity> placed = new ObjectSet<>();

    public SpatialJointSystem(GameContext ctx) {
        super(SystemPriorities.SPATIAL_JOINTS);
        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        entities = engine.getEntitiesFor(family);
        engine.addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        entities = null;
        bones.clear();
        placed.clear();
    }

    @Override
    public void entityAdded(Entity entity) {
    }

    @Override
    public void entityRemoved(Entity entity) {
        bones.remove(entity);
    }

    @Override
    public void update(float deltaTime) {
        placed.clear();
        for (int i = 0; i < entities.size(); i++) {
            place(entities.get(i));
        }
    }

    private void place(Entity entity) {
        if (!placed.add(entity)) return;

        SimpleJointComponent joint = Mappers.SIMPLE_JOINT.get(entity);
        BoneJointComponent boneJoint = null;
        if (joint == null) {
            boneJoint = Mappers.BONE_JOINT.get(entity);
            joint = boneJoint;
        }

        Entity parent = joint.parent;
        // A parent that follows a joint itself is placed first, so chains do not lag a frame.
        if (family.matches(parent)) place(parent);

        // The parent is gone (removed or pooled).
        SpatialComponent cParent = Mappers.SPATIAL.get(parent);
        if (cParent == null) return;

        SpatialComponent cSpatial = Mappers.SPATIAL.get(entity);
        if (boneJoint == null) {
            cSpatial.x = cParent.x + joint.dX;
            cSpatial.y = cParent.y + joint.dY;
            if (joint.inheritRotation) cSpatial.rotation = cParent.rotation * joint.dRotationFactor;
        } else {
            // Bone world transforms come from the renderer's last update, so they lag one frame.
            Bone bone = findBone(entity, Mappers.SKELETON.get(parent).skeleton, boneJoint.boneName);
            cSpatial.x = bone.getWorldX() + joint.dX;
            cSpatial.y = bone.getWorldY() + joint.dY;
            // The world rotation already includes the root bone's rotation; degrees to radians.
            if (joint.inheritRotation) cSpatial.rotation = bone.getWorldRotationX() * MathUtils.degRad * joint.dRotationFactor;
        }
        if (joint.inheritScale) cSpatial.scale = cParent.scale * joint.dScaleFactor;
    }

    private Bone findBone(Entity entity, Skeleton skeleton, String boneName) {
        BoneRef ref = bones.get(entity);
        if (ref == null) {
            ref = new BoneRef();
            bones.put(entity, ref);
        }
        // Looked up again when the joint points at another skeleton or bone.
        if (ref.skeleton != skeleton || !boneName.equals(ref.boneName)) {
            Bone bone = skeleton.findBone(boneName);
            if (bone == null) {
                throw new IllegalStateException("Can't find bone with name \"" + boneName + "\" in skeleton \"" + skeleton.getData().getName() + "\"");
            }
            ref.skeleton = skeleton;
            ref.boneName = boneName;
            ref.bone = bone;
        }
        return ref.bone;
    }

    private static class BoneRef {
        Skeleton skeleton;
        String boneName;
        Bone bone;
    }
}
