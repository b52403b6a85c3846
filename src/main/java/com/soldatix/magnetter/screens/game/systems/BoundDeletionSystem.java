/*
 * Removes entities that are bound to a parent as soon as that parent leaves the engine. The system
 * listens to every entity added or removed. It keeps a map from each bound child to its
 * BoundDeletionComponent and counts the children of each parent. When a removed entity still has a
 * count, every child pointing at it is removed from the engine and dropped from the map, and the
 * parent's count is cleared.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;

import java.util.Iterator;

public class BoundDeletionSystem extends EntitySystem implements EntityListener {
	private static final String LOG_TAG = "BoundDeletion";
	private static final IntArray TMP_INT_ARRAY = new IntArray();

	private Engine engine;

	private final Family family = Family.all(BoundDeletionComponent.class).get();
	/**
	 * Key is the bound child entity; the value is its component, whose parent field gives the
	 * entity it depends on.
	 */
	private final ArrayMap<Entity, BoundDeletionComponent> entities = new ArrayMap<>();
	/** Number of bound entries per parent entity. */
	private final ObjectIntMap<Entity> trackingParents = new ObjectIntMap<>();

	public BoundDeletionSystem(int priority) {
		super(priority);
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		this.engine = engine;

		// Registered without a family, so entityRemoved runs for every entity. Parents need not
		// carry a BoundDeletionComponent themselves.
		engine.addEntityListener(this);

		// Entities already in the engine before this system was added are tracked through the same
		// path as new ones.
		for (Entity entity : engine.getEntitiesFor(family)) {
			entityAdded(entity);
		}
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		engine.removeEntityListener(this);

		this.engine = null;
	}

	@Override
	public void entityAdded(Entity entity) {
		if (family.matches(entity)) {
			BoundDeletionComponent component = Mappers.BOUND_DELETION.get(entity);

			// A child whose parent is not valid yet is logged and never tracked, so it will not be
			// removed with that parent.
			if (!EntityUtils.isValid(component.parent)) {
				Gdx.app.error(LOG_TAG, "Bound entry's parent is not added to system yet. You're trying to bind entities too early.");
				return;
			}

			entities.put(entity, component);
			// Example: binding a third child to a parent raises its count from 2 to 3.
			int val = trackingParents.get(component.parent, 0);
			trackingParents.put(component.parent, val + 1);
		}
	}

	@Override
	public void entityRemoved(Entity entity) {
		// Drop the tracking entry in case the entity itself is bound to a parent
		if (family.matches(entity)) {
			// removeKey returns null for a child that was never tracked, or whose entry was
			// already dropped during its parent's cleanup. In either case no count is changed.
			BoundDeletionComponent component = entities.removeKey(entity);

			if (component != null) {
				int trackCount = trackingParents.get(component.parent, 0);
				if (trackCount == 0) Gdx.app.error(LOG_TAG, "Can't find tracking parent for bound entry.");
				// A count of 2 drops to 1, while a count of 1 (or a missing count) removes the
				// parent's key entirely.
				if (trackCount > 1) {
					trackingParents.put(component.parent, trackCount - 1);
				} else {
					trackingParents.remove(component.parent, 0);
				}
			}
		}

		// Process bound entries (children) to remove them as well
		if (trackingParents.get(entity, 0) > 0) {
			for (Iterator<ObjectMap.Entry<Entity, BoundDeletionComponent>> iterator = entities.iterator();
					iterator.hasNext(); ) {
				ObjectMap.Entry<Entity, BoundDeletionComponent> entry = iterator.next();
				Entity e = entry.key;
				BoundDeletionComponent c = entry.value;
				if (c.parent.equals(entity)) {
					// Skips children that are already scheduled for removal, so no child is handed
					// to removeEntity twice.
					if (!e.isScheduledForRemoval()) {
						engine.removeEntity(e);
					}
					// Remove entry manually instead of waiting event processing.
					iterator.remove();
				}
			}
			// Clears the parent's count in one step, because all of its children were just
			// removed.
			trackingParents.remove(entity, 0);
		}
	}

}
