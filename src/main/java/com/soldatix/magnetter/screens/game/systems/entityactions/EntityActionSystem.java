package com.soldatix.magnetter.screens.game.systems.entityactions;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.screens.game.GameContext;

/**
 * Runs actions on game time. Actions are kept here, keyed by their entity, so the entity can be any
 * object used as an owner key, even one never added to the engine. When the engine removes an
 * entity, its actions are dropped.
 */
public class EntityActionSystem extends EntitySystem implements EntityListener {

    protected final GameContext ctx;

    /**
     * A snapshot array, so actions can be added or removed while update iterates (e.g. from a
     * run() callback or an event handler).
     */
    private final SnapshotArray<Action> actions = new SnapshotArray<>(true, 32, Action.class);

    public EntityActionSystem(GameContext ctx, int priority) {
        super(priority);
        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        clearActions();
    }

    @Override
    public void entityAdded(Entity entity) {
    }

    @Override
    public void entityRemoved(Entity entity) {
        clearActions(entity);
    }

    @Override
    public void update(float deltaTime) {
        int n = actions.size;
        Action[] items = actions.begin();
        for (int i = 0; i < n; i++) {
            Action action = items[i];
            // Skips actions removed earlier in this frame.
            if (action.getOwner() != this) continue;

            // An action removed during its own act is already detached and is not touched again.
            if (action.act(deltaTime) && action.getOwner() == this) {
                actions.removeValue(action, true);
                action.detach();
            }
        }
        actions.end();
    }

    public void addAction(Entity entity, Action action) {
        action.setEntity(entity);
        action.setOwner(this);
        actions.add(action);
    }

    /**
     * Adds an action that belongs to no entity.
     */
    public void addAction(Action action) {
        addAction(null, action);
    }

    public void removeAction(Action action) {
        if (action.getOwner() != this) return;

        actions.removeValue(action, true);
        action.detach();
    }

    /**
     * Removes every action of the entity.
     */
    public void clearActions(Entity entity) {
        for (int i = actions.size - 1; i >= 0; i--) {
            Action action = actions.get(i);
            if (action.getEntity() == entity) {
                actions.removeIndex(i);
                action.detach();
            }
        }
    }

    public void clearActions() {
        for (int i = actions.size - 1; i >= 0; i--) {
            Action action = actions.removeIndex(i);
            action.detach();
        }
    }
}
