/*
 * Base Ashley system that tracks one hero entity and skips its update until a hero is present. It
 * registers itself as an entity listener for as long as it is in the engine. Each added entity is
 * tested with EntityUtils.isHero. Subclasses implement updateInternal and may override heroAdded
 * and heroRemoved, which are empty here.
 */
package com.soldatix.magnetter.screens.game.common.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;

public abstract class HeroDependantSystem extends EntitySystem implements EntityListener {
    protected Entity hero;

    public HeroDependantSystem() {
        super();
    }

    public HeroDependantSystem(int priority) {
        super(priority);
    }

    @Override
    public void update(float deltaTime) {
        if (!hasHero()) return;

        updateInternal(deltaTime);
    }

    @Override
    public void addedToEngine(Engine engine) {
        // A listener registered without a family hears about every entity added to or removed from
        // the engine, so the hero is caught whenever it appears.
        engine.addEntityListener(this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
    }

    protected abstract void updateInternal(float deltaTime);

    protected void heroAdded() {

    }

    protected void heroRemoved() {

    }

    protected boolean hasHero() {
        return hero != null;
    }

    @Override
    public void entityAdded(Entity entity) {
        // Only the first hero is kept; any later hero added while one is tracked is ignored.
        if (hasHero()) return;

        if (EntityUtils.isHero(entity)) {
            // The field is set before heroAdded runs, so the hook can already read hero.
            this.hero = entity;
            heroAdded();
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Any removed entity that isHero accepts clears the field, even one that is not the
        // tracked hero. heroRemoved runs before the reset, so it can still read the old hero.
        if (EntityUtils.isHero(entity)) {
            heroRemoved();
            this.hero = null;
        }
    }
}
