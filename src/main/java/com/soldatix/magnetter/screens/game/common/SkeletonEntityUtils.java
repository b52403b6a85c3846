/*
 * Reads Spine skeleton geometry for an entity: bounding-box vertices in a slot bone's own frame,
 * and a bone's world position. Both methods share static temporaries. As a result, the returned
 * Vector2 is overwritten by the next call, and calls must not overlap across threads.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonEntityUtils {

    /**
     * Scratch objects reused on every call to avoid allocation.
     */
    private static final Matrix3 tmpMat3 = new Matrix3();
    private static final Vector2 tmpVec2 = new Vector2();

    /**
     * Extracts vertices of the bounding box attachment in the given slot of the entity's skeleton,
     * expressed relative to the slot's bone.
     */
    public static float[] extractBBAttachVertices(Entity entity, String slotName) {
        SkeletonComponent skeletonComponent = Mappers.SKELETON.get(entity);
        SpatialComponent spatialComponent = Mappers.SPATIAL.get(entity);
        Skeleton skeleton = skeletonComponent.skeleton;

        // The slot must exist and currently hold a BoundingBoxAttachment; otherwise the next lines
        // fail.
        Slot slot = skeleton.findSlot(slotName);
        Bone slotBone = slot.getBone();

        BoundingBoxAttachment bbAttach = (BoundingBoxAttachment) slot.getAttachment();


        // Poses the skeleton at the origin with the entity's combined scale and rotation, then
        // recomputes world transforms. The skeleton is left in this pose after the call.
        skeleton.setPosition(0, 0);
        skeleton.getRootBone().setScale(skeletonComponent.baseScale * spatialComponent.scale);
        skeleton.getRootBone().setRotation(spatialComponent.getRotationDeg());
        skeleton.updateWorldTransform();

        float[] vertices = new float[bbAttach.getWorldVerticesLength()];
        bbAttach.computeWorldVertices(slot, vertices);

        // Matrix3 applies the last operation first, so each vertex is shifted by minus the bone's
        // world position and then rotated by minus its world rotation in degrees.
        Matrix3 transformMat = tmpMat3.idt()
                .rotate(-slotBone.getWorldRotationX())
                .translate(-slotBone.getWorldX(), -slotBone.getWorldY());

        // Vertices are interleaved x,y pairs, so a length of 8 gives four points.
        for (int i = 0; i < vertices.length/2; i++) {
            int xIndex = i * 2;
            int yIndex = xIndex + 1;
            tmpVec2.set(vertices[xIndex], vertices[yIndex]).mul(transformMat);
            vertices[xIndex] = tmpVec2.x;
            vertices[yIndex] = tmpVec2.y;
        }

        return vertices;
    }

    /**
     * Reads the bone's world position from the last updateWorldTransform without recomputing it;
     * the result is the shared tmpVec2.
     */
    public static Vector2 getBonePosition(Entity entity, String boneName) {
        SkeletonComponent skeletonComponent = Mappers.SKELETON.get(entity);
        SpatialComponent spatialComponent = Mappers.SPATIAL.get(entity);

        Bone bone = skeletonComponent.skeleton.findBone(boneName);
        tmpVec2.set(bone.getWorldX(), bone.getWorldY());

        return tmpVec2;
    }
}
