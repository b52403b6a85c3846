/*
 * Draws a Spine skeleton for an entity, copying the entity's spatial transform, flip and tint onto
 * the skeleton each frame before rendering it through a mesh renderer onto the shared batch.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

public class SkeletonDrawableRenderer extends DrawableRenderer {
    private SkeletonComponent drawable;
    private SkeletonMeshRenderer skeletonRenderer;
    private Bone rootBone;
    private PolygonSpriteBatch psBatch;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        this.drawable = entity.getComponent(SkeletonComponent.class);
        this.skeletonRenderer = new SkeletonMeshRenderer();

        this.rootBone = drawable.skeleton.getRootBone();
        // The cast assumes the batch set up by the parent's initialize is a PolygonSpriteBatch;
        // any other batch type throws ClassCastException here.
        this.psBatch = (PolygonSpriteBatch) batch;
    }

    @Override
    public void reset() {
        // Dropping the references lets a pooled instance release the previous entity's skeleton
        // and components.
        super.reset();
        this.drawable = null;
        this.skeletonRenderer = null;
        this.rootBone = null;
        this.psBatch = null;
    }

    @Override
    public void render(float delta) {
        // Combines the skeleton's own base scale with the entity's scale; a base of 0.5 and a
        // spatial scale of 2 give 1.0 on the root bone.
        float scale = drawable.baseScale * spatial.scale;

        rootBone.setScale(scale);
        rootBone.setRotation(spatial.getRotationDeg());

        Skeleton skeleton = drawable.skeleton;
        skeleton.setPosition(spatial.x, spatial.y);
        skeleton.setFlip(flip.x, flip.y);
        skeleton.getColor().set(tint.color);
        // World transforms must be recomputed after the root bone and position changes above, or
        // draw would place bones from stale values.
        skeleton.updateWorldTransform();

        skeletonRenderer.draw(psBatch, skeleton);
    }
}
