package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Image that loops a frame animation. The frame is picked in act, so a detached image does not
 * advance.
 */
public class AnimatedImage extends Image {
    private final Animation<TextureRegion> animation;
    private final TextureRegionDrawable drawable;
    private float stateTime = 0f;

    public AnimatedImage(Animation<TextureRegion> animation) {
        this.animation = animation;
        drawable = new TextureRegionDrawable(animation.getKeyFrame(0f));
        setDrawable(drawable);
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // Always looping: a NORMAL play mode is treated as LOOP, REVERSED as LOOP_REVERSED.
        drawable.setRegion(animation.getKeyFrame(stateTime, true));
    }
}
