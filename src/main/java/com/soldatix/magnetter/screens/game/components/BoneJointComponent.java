package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Entity;

/**
 * Allows to 'attach' entity to any bone of a skeletal model
 */
public class BoneJointComponent extends SimpleJointComponent {
    public String boneName;

    /**
     * Calls super.init directly, which bypasses the throwing override below, so the parent is
     * still set.
     */
    public BoneJointComponent init(Entity parent, String boneName) {
        super.init(parent);
        this.boneName = boneName;
        return this;
    }

    /**
     * All subclass's objects should be initialized using
     * {@link BoneJointComponent#init(Entity, String)} instead.
     */
    @Override
    public BoneJointComponent init(Entity parent) {
        throw new UnsupportedOperationException("Use BoneJointComponent#init(Entity, String) instead");
    }

    @Override
    public void reset() {
        // Base reset then clears parent, offsets and inherit flags.
        boneName = null;
        super.reset();
    }
}
