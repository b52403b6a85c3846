package com.soldatix.magnetter.common.behavior;

/**
 * A per-entity piece of logic updated by a {@link BehaviorCollection}.
 */
public abstract class BaseBehavior {

    public abstract void update(float delta);

    /** Called once when the behavior is dropped from its collection. */
    public void onRemove() {
    }
}
