/*
 * Gives a Spine bone a pressed look by offsetting its local y while a touch that started on the
 * area is held over it, and reports a click when that touch is released over the actor. The bone's
 * y at construction is the rest value that every release or exit restores.
 */
package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

public abstract class BoneShiftBBHandler implements BBAttachHandler {

    private final Bone bone;
    private final float originalY;

    private boolean focused = false;
    private boolean enabled = true;

    /**
     * Added to the rest y while pressed: a rest y of 10 with the default of -2 gives 8.
     */
    private float yPressShift = -2;

    public BoneShiftBBHandler(Skeleton skeleton, String boneName) {
        bone = skeleton.findBone(boneName);
        // findBone returns null for an unknown name, which makes this line throw
        // NullPointerException.
        originalY = bone.getY();
    }

    @Override
    public void onTouchDown(float skeletonX, float skeletonY) {
        focused = true;
        bone.setY(originalY + yPressShift);
    }

    @Override
    public void onEnter(float skeletonX, float skeletonY) {
        if (!focused) return;
        bone.setY(originalY + yPressShift);
    }

    @Override
    public void onExit(float skeletonX, float skeletonY) {
        if (!focused) return;
        bone.setY(originalY);
    }

    @Override
    public void onTouchUp(float x, float y, boolean overParent) {
        focused = false;
        bone.setY(originalY);

        if (overParent){
            onClick();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BoneShiftBBHandler pressShift(float yPressShift) {
        this.yPressShift = yPressShift;
        return this;
    }

    protected abstract void onClick();
}
