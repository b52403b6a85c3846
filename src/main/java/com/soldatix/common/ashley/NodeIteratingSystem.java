package com.soldatix.common.ashley;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The NodeIteratingSystem will iterate through entities, which are fit to the system
 * family, and create a corresponding to these entities node objects
 */
public abstract class NodeIteratingSystem<T> extends EntitySystem implements EntityListener {

    protected Array<T> nodes;
    private Family family;
    private ObjectMap<Entity, T> index;

    /**
     * Instantiates a system that will iterate over the entities described by the Family.
     *
     * @param priority The priority to execute this system with (lower means higher priority)
     * @param family The family of entities iterated over in this System
     */
    public NodeIteratingSystem(int priority, Family family) {
        super(priority);
        nodes = new Array<T>();
        index = new ObjectMap<Entity, T>();
        this.family = family;
    }

    @Override
    public void update(float deltaTime) {
        for (int i = 0; i < nodes.size; ++i) {
            processNode(nodes.get(i), deltaTime);
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Entities already in the family are added first, and only then is the listener
        // registered; later arrivals come through entityAdded.
        ImmutableArray<Entity> entities = engine.getEntitiesFor(family);
        for (int i = 0; i < entities.size(); ++i) {
            addNode(entities.get(i));
        }
        engine.addEntityListener(family, this);

    }

    private void addNode(Entity entity) {
        T node = createNode(entity);
        // A null result skips the entity. It gets no index entry, so entityRemoved ignores it.
        if (node == null) return;
        nodes.add(node);
        index.put(entity, node);
        nodeCreated(entity, node);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        // Clears nodes and index without calling nodeDestroyed for them.
        nodes.clear();
        index.clear();
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        addNode(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        T node = index.get(entity);
        if (node == null) return;
        // The hook runs while the node is still in nodes and index.
        nodeDestroyed(entity, node);

        nodes.removeValue(node, true);
        index.remove(entity);
    }

    protected abstract T createNode(Entity entity);

    protected abstract void processNode(T node, float deltaTime);

    protected void nodeCreated(Entity entity, T node){}

    protected void nodeDestroyed(Entity entity, T node){}

}
