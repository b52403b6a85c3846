/*
 * Holds behaviors in an update list plus a per-entity index, and defers removal to the start of
 * the next update so the list is never changed during iteration.
 */
package com.soldatix.magnetter.common.behavior;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class BehaviorCollection<T extends BaseBehavior> {

    private final Array<T> behaviors = new Array<T>();
    private final Map<Entity, T> index = new HashMap<Entity, T>();

    private final Array<T> pendingRemoval = new Array<T>();

    /**
     * A second behavior for the same entity replaces its index entry, but both stay in the update
     * list.
     */
    public void add(Entity entity, T behavior) {
        behaviors.add(behavior);
        index.put(entity, behavior);
    }

    public void update(float delta) {
        // Each queued behavior gets onRemove before it leaves both the list and the index; the
        // index drops it by value, matching on equals.
        while (pendingRemoval.size > 0) {
            BaseBehavior removeTarget = pendingRemoval.removeIndex(0);
            removeTarget.onRemove();
            behaviors.removeValue((T) removeTarget, true);
            index.values().remove(removeTarget);
        }

        for (int i = 0; i < behaviors.size; i++) {
            behaviors.get(i).update(delta);
        }
    }

    /**
     * Throws IllegalStateException when the entity has no behavior, and otherwise only queues the
     * behavior until the next update.
     */
    public void remove(Entity entity) {
        BaseBehavior behavior = index.get(entity);
        if (behavior == null) throw new IllegalStateException();
        pendingRemoval.add((T) behavior);
    }

    @SuppressWarnings("unchecked")
    public T get(Entity entity) {
        return index.get(entity);
    }
}
