package com.soldatix.common.ashley;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.util.Iterator;

/**
 * {@link EntityNode} instances manager.
 * Nodes are made poolable to avoid allocations. All obtained nodes are returned to the pool by the {@link #clear()} method.
 */
public class EntityNodeManager<T extends EntityNode> {

    private final ObjectMap<Entity, T> nodeMap = new ObjectMap<Entity, T>();
    private final Array<T> nodeArray = new Array<T>();
    private final Pool<T> pool;

    public EntityNodeManager(Class<T> clazz) {
        // Pools.get shares a single pool per class, so this pool is shared with every other user
        // of the same node class.
        pool = Pools.get(clazz);
    }

    /**
     * Creates a node for specified entity.
     * The {@link EntityNode#setEntity(Entity)} method is called here
     * @return A new node
     */
    public T create(Entity entity) {
        T node = pool.obtain();
        node.setEntity(entity);
        // One node per entity is expected. A second create replaces the map entry, while the
        // earlier node stays in nodeArray.
        nodeMap.put(entity, node);
        nodeArray.add(node);
        return node;
    }

    /**
     * Removes the node for specified entity and returns it to the pool.
     * @return true if a node was removed, false if there was no node for the entity.
     */
    public boolean remove(Entity entity) {
        T node = nodeMap.remove(entity);
        if (node != null) {
            nodeArray.removeValue(node, true);
            pool.free(node);
            return true;
        }
        return false;
    }

    /**
     * Gets the node for specified entity.
     * @return A node or null if there was no node for the entity.
     */
    public T get(Entity entity) {
        return nodeMap.get(entity);
    }

    /**
     * Returns an array of all nodes, managed by this manager.
     */
    public Array<T> getAll() {
        // Returns the live array, not a copy; changing it desyncs it from the map.
        return nodeArray;
    }

    public int size() {
        return nodeArray.size;
    }

    /**
     * Clears all the nodes and recycles the objects.
     */
    public void clear() {
        // Every node goes back to the pool before the array is emptied.
        nodeMap.clear();
        Iterator<T> iterator = nodeArray.iterator();
        while (iterator.hasNext()) {
            T node = iterator.next();
            pool.free(node);
        }
        nodeArray.clear();
    }
}
