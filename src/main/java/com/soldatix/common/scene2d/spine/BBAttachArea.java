/*
 * Wraps one Spine bounding-box attachment in a slot and answers geometry questions about it in
 * skeleton world coordinates: its vertices, the average of those vertices, and its axis-aligned
 * bounding rectangle. Every query recomputes the world vertices from the slot's bones into one
 * reused array, so each answer follows the pose from the skeleton's latest world transform update.
 * Results come back in reused objects owned by the instance, so a later call overwrites what an
 * earlier call returned.
 */
package com.soldatix.common.scene2d.spine;

import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class BBAttachArea {
    /**
     * Every getBB call returns this same instance, so callers must copy its values if they need
     * them after the next call.
     */
    private final BoundingBox BOUNDING_BOX_TMP = new BoundingBox();

    private final Vector2 tmpVec2 = new Vector2();

    private final Slot slot;
    private final Bone bone;
    private final BoundingBoxAttachment attachment;

    /**
     * Sized to the attachment's vertex array at construction; after each compute it holds
     * interleaved x,y world coordinates.
     */
    private final float tmpVertices[];

    public BBAttachArea(Slot slot, BoundingBoxAttachment attachment) {
        this.slot = slot;
        bone = slot.getBone();
        this.attachment = attachment;
        tmpVertices = new float[attachment.getVertices().length];
    }

    public BBAttachArea(String attachmentName, String slotName, String boneName, Skeleton skeleton) {
        bone = skeleton.findBone(boneName);
        if (bone == null) throw new IllegalArgumentException("Cant find bone '" + boneName + "' for skeleton '" + skeleton.getData() + "'");

        slot = skeleton.findSlot(slotName);
        if (slot == null) throw new IllegalArgumentException("Cant find BB slot '" + slotName + "' of skeleton '" + skeleton.getData().getName() + "'");

        // A non-bounding-box attachment under this name fails the cast with ClassCastException
        // instead of reaching the null check below.
        attachment = (BoundingBoxAttachment) skeleton.getAttachment(slotName, attachmentName);
        if (attachment == null)
            throw new IllegalArgumentException("Cant find BB attachment '" + attachmentName + "' for slot '" + slotName + "' of skeleton '" + skeleton.getData().getName() + "'");

        tmpVertices = new float[attachment.getVertices().length];
    }

    public Vector2 getAreaCenter() {
        Vector2 point = tmpVec2;

        float[] vertices = tmpVertices;
        attachment.computeWorldVertices(slot, vertices);

        // This is the average of the vertices, not the polygon's area centroid: a rectangle
        // (0,0),(4,0),(4,3),(0,3) gives (2,1.5). With no vertices, the divisions give NaN.
        float verticesCount = vertices.length / 2;
        float avgX = 0;
        float avgY = 0;
        for (int i = 0; i < verticesCount; i++) {
            int b = i * 2;
            avgX += vertices[b];
            avgY += vertices[b + 1];
        }
        avgX /= verticesCount;
        avgY /= verticesCount;

        point.set(avgX, avgY);
        return point;
    }

    public boolean contains(float x, float y) {
        BoundingBox bb = getBB();
        return bb.contains(x, y);
    }

    public BoundingBox getBB() {
        BoundingBox box = BOUNDING_BOX_TMP;

        float[] vertices = tmpVertices;
        attachment.computeWorldVertices(slot, vertices);

        float verticesCount = vertices.length / 2;
        // Starting the extremes at plus or minus Float.MAX_VALUE lets the first vertex set all
        // four bounds; vertices (0,0),(4,0),(4,3) give x0=0, x1=4, y0=0, y1=3.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < verticesCount; i++) {
            int b = i * 2;
            float x = vertices[b];
            float y = vertices[b + 1];
            if (x > maxX) maxX = x;
            if (x < minX) minX = x;
            if (y > maxY) maxY = y;
            if (y < minY) minY = y;
        }

        box.set(minX, maxX, minY, maxY);
        return box;
    }

    public float[] getVertices() {
        float[] vertices = tmpVertices;
        attachment.computeWorldVertices(slot, vertices);
        // The internal array itself is returned, so its contents change on the next query of any
        // kind.
        return vertices;
    }

    public static class BoundingBox {
        private float x0;
        private float x1;
        private float y0;
        private float y1;

        private BoundingBox() {
        }

        private BoundingBox set(float x0, float x1, float y0, float y1) {
            this.x0 = x0;
            this.x1 = x1;
            this.y0 = y0;
            this.y1 = y1;
            return this;
        }

        public float getX0() {
            return x0;
        }

        public float getX1() {
            return x1;
        }

        public float getY0() {
            return y0;
        }

        public float getY1() {
            return y1;
        }

        public float getWidth() {
            return Math.abs(x0 - x1);
        }

        public float getHeight() {
            return Math.abs(y0 - y1);
        }

        public boolean contains(float x, float y) {
            // The comparisons are strict, so points exactly on an edge count as outside.
            return x > x0 && x < x1 && y > y0 && y < y1;
        }

        @Override
        public String toString() {
            return "x0=" + x0 + ", targetX=" + x1 + ", y0=" + y0 + ", targetY=" + y1;
        }
    }
}
