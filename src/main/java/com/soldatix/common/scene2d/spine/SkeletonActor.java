/*
 * Puts a Spine skeleton into scene2d as an actor. act advances the AnimationState by the frame
 * delta, and draw copies the actor's position, rotation, scale and colour onto the skeleton,
 * applies the animation, updates world transforms and renders. The actor's size can come from a
 * bounding-box attachment, and the Scaling mode turns the ratio between actor size and that box
 * into a skeleton scale. Touches are mapped into skeleton coordinates and routed to registered
 * bounding-box areas one touch at a time; each area reports down, enter, exit and up to its
 * handler.
 */
package com.soldatix.common.scene2d.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.scene2d.spine.BBAttachArea.BoundingBox;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * A scene2d {@link Actor} that renders a Spine skeleton.
 */
public class SkeletonActor extends Actor {

    /**
     * Name looked for both as the slot and as that slot's current attachment when the constructor
     * sizes the actor.
     */
    public static final String DEFAULT_GENERAL_BB = "general_bb";

    /**
     * Shared by all instances and overwritten on every draw, so its value only holds within one
     * draw call.
     */
    private final static Color TMP_COLOR = new Color();
    private final static Vector2 TMP_VEC2 = new Vector2();

    private final Skeleton skeleton;
    private final AnimationState animationState;
    private final SkeletonRenderer skeletonRenderer;
    /**
     * Checked in registration order on touch down; the first enabled area that contains the point
     * takes the touch.
     */
    private final Array<BBAttachNode> bbAttachNodes;

    private Scaling scaling = Scaling.NONE;
    private boolean flipX;
    /**
     * Unscaled extents of the sizing box; they stay zero until a sizing box is found, and the
     * scaling modes skip recomputing while they are zero.
     */
    private float skelWidth = 0f;
    private float skelHeight = 0f;
    private float skelScale = 1f;

    /**
     * When true, draw casts the batch to PolygonSpriteBatch, so any other batch type throws
     * ClassCastException.
     */
    private boolean usePolygonSpriteBatch = false;

    public SkeletonActor(SkeletonData skeletonData, AnimationStateData animationStateData) {
        if (skeletonData == null) throw new NullPointerException("skeletonData cannot be null");

        bbAttachNodes = new Array<>();

        skeleton = new Skeleton(skeletonData);
        skeletonRenderer = new SkeletonMeshRenderer();
        animationState = new AnimationState(animationStateData);

        this.setTouchable(Touchable.enabled);
        this.addListener(new BBAttachInputListener());

        // Runs last so that the skeleton and listener already exist; Scaling is still NONE here,
        // so the resize it causes leaves skelScale unchanged.
        trySizeByGeneralBB();
    }

    public SkeletonActor(SkeletonData skeletonData) {
        this(skeletonData, new AnimationStateData(skeletonData));
    }

    public void setScaling(Scaling scaling) {
        this.scaling = scaling;
        recomputeSkeletonScale();
    }

    public void setUsePolygonSpriteBatch(boolean usePolygonSpriteBatch) {
        this.usePolygonSpriteBatch = usePolygonSpriteBatch;
    }

    /** Tries to find && use {@link #DEFAULT_GENERAL_BB} to size itself. NOOP if not found. */
    private void trySizeByGeneralBB() {
        Slot slot = skeleton.findSlot(DEFAULT_GENERAL_BB);
        if (slot == null) return;
        Attachment attachment = slot.getAttachment();
        if (attachment == null) return;

        // Only an attachment named like the slot is used; an attachment of another type under that
        // name fails the cast.
        if (attachment.getName().equals(DEFAULT_GENERAL_BB)) {
            setSizeFromBB(new BBAttachArea(slot, (BoundingBoxAttachment) attachment));
        }
    }

    /**
     * Returns the AnimationState instance the actor uses to animate the skeleton.
     */
    public AnimationState getAnimState() {
        return animationState;
    }

    /**
     * Returns the skeleton.
     */
    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        // draw resets the root bone's scale on both axes every frame, so these root-bone writes
        // only last until the next draw.
        skeleton.getRootBone().setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        skeleton.getRootBone().setScaleY(scaleY);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.getRootBone().setScale(scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        skeleton.getRootBone().setScale(scaleX, scaleY);
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
        getSkeleton().setFlipX(flipX);
    }

    // Shifts the actor's x by the skeleton width when the skeleton is flipped.
    private float translateX(float x) {
        // When flipped, the skeleton's origin moves right by the unscaled box width: x=100 with
        // skelWidth 50 places it at 150.
        return flipX ? x + skelWidth : x;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        recomputeSkeletonScale();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        skeleton.setPosition(translateX(getX()), getY());
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        skeleton.getRootBone().setRotation(getRotation());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Only advances animation time; the pose is applied to the skeleton in draw.
        animationState.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Position and rotation are written again every frame, so they follow the actor even if
        // the skeleton was changed directly since the last frame.
        skeleton.setPosition(translateX(getX()), getY());
        skeleton.getRootBone().setRotation(getRotation());

        // Apply the animation state to the skeleton.
        animationState.apply(skeleton);
        // Both root axes get skelScale times the actor's x scale: skelScale 0.5 with scaleX 2
        // gives 1, and the actor's y scale is not used here.
        float combinedScale = skelScale * getScaleX();
        skeleton.getRootBone().setScale(combinedScale);
        // World transforms must be current before rendering; touch hit tests also read world
        // vertices, so they use the pose from the most recent draw.
        skeleton.updateWorldTransform();

        Color color = TMP_COLOR.set(getColor());
        // An actor alpha of 0.8 under a parent alpha of 0.5 renders at 0.4.
        color.a *= parentAlpha;

        skeleton.getColor().set(color);
        if (usePolygonSpriteBatch) {
            skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        } else {
            skeletonRenderer.draw(batch, skeleton);
        }

        // Restore the default blend function in case the renderer changed it.
        if (batch.getBlendSrcFunc() != GL20.GL_SRC_ALPHA || batch.getBlendDstFunc() != GL20.GL_ONE_MINUS_SRC_ALPHA) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    protected void drawDebugBounds(ShapeRenderer shapes) {
        super.drawDebugBounds(shapes);
        if (!getDebug()) return;

        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(Color.ORANGE);
        // Orange shows the sizing box at its scaled size, anchored at the actor's position; purple
        // shows each registered area's current world rectangle.
        shapes.rect(getX(), getY(), skelWidth * skelScale, skelHeight * skelScale);

        shapes.setColor(Color.PURPLE);
        for (BBAttachNode node : bbAttachNodes) {
            BoundingBox bb = node.bbAttachArea.getBB();
            shapes.rect(bb.getX0(), bb.getY0(), bb.getWidth(), bb.getHeight());
        }
    }

    private void recomputeSkeletonScale() {
        // Ratios of actor size to box size: a 200x100 actor on a 100x100 box gives 1 for FIT and 2
        // for FILL. NONE, or a zero box dimension, keeps the previous skelScale.
        switch (scaling) {
            case FIT_X:
                if (skelWidth > 0) skelScale = getWidth() / skelWidth;
                break;
            case FIT_Y:
                if (skelHeight > 0) skelScale = getHeight() / skelHeight;
                break;
            case FIT:
                if (skelHeight > 0 && skelWidth > 0) skelScale = Math.min(getWidth() / skelWidth, getHeight() / skelHeight);
                break;
            case FILL:
                if (skelHeight > 0 && skelWidth > 0) skelScale = Math.max(getWidth() / skelWidth, getHeight() / skelHeight);
                break;
            default:
                break;
        }
    }

    public void registerBBAttach(String attachmentName, String slotName, String boneName, BBAttachHandler handler) {
        // The area is resolved immediately, so an unknown attachment, slot or bone throws
        // IllegalArgumentException at registration.
        bbAttachNodes.add(new BBAttachNode(attachmentName, slotName, boneName,handler));
    }

    public void setSizeFromBB(String attachmentName, String slotName, String boneName){
        setSizeFromBB(new BBAttachArea(attachmentName, slotName, boneName, skeleton));
    }

    public void setSizeFromBB(BBAttachArea bbAttachArea) {
        // The box is measured in world space, so the current root scale and pose become part of
        // the resulting size.
        skeleton.updateWorldTransform();
        BoundingBox bb = bbAttachArea.getBB();

        skelWidth = bb.getWidth();
        skelHeight = bb.getHeight();

        // setSize triggers sizeChanged and so rescales; the origin is centred so that actor
        // rotation and scaling pivot on the middle of the box.
        setSize(bb.getWidth(), bb.getHeight());
        setOrigin(Align.center);
    }

    // ------------------------------------------------------------------------
    // Inner classes

    public enum Scaling {NONE, FIT_X, FIT_Y, FIT, FILL}

    private class BBAttachNode {
        final BBAttachArea bbAttachArea;
        final BBAttachHandler handler;
        /**
         * Whether the current drag is inside the area; it is compared on each drag so that enter
         * and exit fire only on changes.
         */
        boolean focused;

        BBAttachNode(String attachmentName, String slotName, String boneName, BBAttachHandler handler) {
            this.bbAttachArea = new BBAttachArea(attachmentName, slotName, boneName, skeleton);
            this.handler = handler;
        }
    }

    private class BBAttachInputListener extends InputListener {
        /**
         * The node holding the active touch, or null when idle; only one touch is tracked at a
         * time.
         */
        private BBAttachNode node;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false while a touch is active ignores further pointers until the first one
            // is released.
            if (this.node != null) return false;
            // Converting actor's coordinates into skeleton's coordinates.
            x += skeleton.getX() - (flipX ? skelWidth : 0);
            // Only the skeleton's translation, less the flip offset, is applied; the actor's
            // rotation and scale are not undone.
            y += skeleton.getY();
            for (BBAttachNode node : bbAttachNodes) {
                if (!node.handler.isEnabled()) continue;
                if (node.bbAttachArea.contains(x, y)) {
                    this.node = node;

                    // Notify listener.
                    node.focused = true;
                    node.handler.onTouchDown(x, y);
                    return true;
                }
            }
            // When no area is hit, this returns InputListener's default of false, so scene2d sends
            // no drag or up events for this touch; that is why node can be assumed set in the
            // handlers below.
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Converting actor's coordinates into skeleton's coordinates.
            x += skeleton.getX() - (flipX ? skelWidth : 0);
            y += skeleton.getY();

            // Check & notify if focus changed.
            boolean contains = node.bbAttachArea.contains(x, y);
            if (node.focused != contains) {
                node.focused = contains;
                if (contains) {
                    node.handler.onEnter(x, y);
                } else {
                    node.handler.onExit(x, y);
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Checked before the conversion, since hit expects the actor's local coordinates; hit
            // also honours touchability.
            boolean overParent = isOver(event.getListenerActor(), x, y);
            // Converting actor's coordinates into skeleton's coordinates.
            x += skeleton.getX() - (flipX ? skelWidth : 0);
            y += skeleton.getY();

            // Notify listener.
            node.handler.onTouchUp(x, y, overParent);

            node.focused = false;
            // Cleared so the next touchDown can claim a node again.
            node = null;
        }

        public boolean isOver(Actor actor, float x, float y) {
            return actor.hit(x, y, true) != null;
        }
    }
}
