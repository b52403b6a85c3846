/*
 * Adds a looping Spine skeleton animation on top of a menu button, drawn at a fixed offset from
 * the button's position. The skeleton follows the button through positionChanged. The animation is
 * advanced in act and drawn in draw only while setNewTokenVisible has switched the marker on, so a
 * hidden marker's animation stays frozen where it stopped.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldatix.magnetter.common.scene2d.MenuButton;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class NewTokenMenuButton extends MenuButton {

    /**
     * Offset of the skeleton from the button's x/y; for example, a button at (100, 50) places the
     * skeleton at (108, 57).
     */
    private static final float NEW_TOKEN_X = 8f;
    private static final float NEW_TOKEN_Y = 7f;

    private final Skeleton skeleton;
    private final SkeletonRenderer skeletonRenderer;
    private final AnimationState animationState;
    private boolean newTokenVisible;

    public NewTokenMenuButton(TextureAtlas atlas, AssetManager assets, String picRegionName) {
        super(atlas, picRegionName);

        SkeletonData skeletonData = assets.get("skeletons/new_token.json");
        skeleton = new Skeleton(skeletonData);
        skeletonRenderer = new SkeletonRenderer();

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);
        // Track 0 with looping on, so the animation repeats for as long as the marker is visible.
        animationState.setAnimation(0, "new_token", true);
    }

    @Override
    protected void positionChanged() {
        skeleton.setPosition(getX() + NEW_TOKEN_X, getY() + NEW_TOKEN_Y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (newTokenVisible) {
            animationState.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (newTokenVisible) {
            // The pose is applied and the world transform recomputed each frame before drawing, so
            // the renderer draws the current animation frame.
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();

            // Multiplying the button's alpha by the parent alpha makes the marker fade together
            // with the button and its parents.
            skeleton.getColor().a = getColor().a * parentAlpha;
            skeletonRenderer.draw(batch, skeleton);
        }
    }

    public void setNewTokenVisible(boolean newTokenVisible) {
        this.newTokenVisible = newTokenVisible;
    }
}
