/*
 * Holds callbacks sent by EntityLifecycleActionInfo events until the engine reports that the named
 * entity was added or removed, then runs them once. handle files each runnable in one of two
 * per-entity maps. The engine's listener callbacks queue an entity only if actions are already
 * waiting for it. update drains the added map before the removed map. Both the entity listener and
 * the event handler are hooked up in addedToEngine and unhooked in removedFromEngine.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.events.EntityLifecycleActionInfo;

import java.util.Iterator;

/**
 * Collects actions scheduled for entity addition or removal
 * and executes them on the next update call.
 */
public class EntityLifecycleScheduler extends EntitySystem implements EntityListener, EventHandler{
	private final GameContext ctx;

	private final ActionMap onAdded;
	private final ActionMap onRemoved;

	public EntityLifecycleScheduler(GameContext ctx) {
		super(SystemPriorities.ENTITY_LIFECYCLE_SCHEDULER);
		this.ctx = ctx;
		onAdded = new ActionMap();
		onRemoved = new ActionMap();
	}

	@Override
	public void addedToEngine(Engine engine) {
		engine.addEntityListener(this);
		ctx.getEvents().addHandler(this, EntityLifecycleActionInfo.class);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(this);
		ctx.getEvents().removeHandler(this);
	}

	@Override
	public void entityAdded(Entity entity) {
		// The entity is queued only if actions were already registered. An action registered after
		// the entity's add notification waits for a later add of the same entity.
		onAdded.postpone(entity);
	}

	@Override
	public void entityRemoved(Entity entity) {
		onRemoved.postpone(entity);
	}

	@Override
	public void update(float deltaTime) {
		// If an entity is added and removed before the next update, its added actions run before
		// its removed actions.
		onAdded.executePending();
		onRemoved.executePending();
	}

	@Override
	public void handle(EventInfo info, EventParams param) {
		if (info instanceof EntityLifecycleActionInfo) {
			EntityLifecycleActionInfo scheduleInfo = (EntityLifecycleActionInfo) info;
			switch (scheduleInfo.getEvent()) {
				case ADDED: {
					onAdded.addAction(scheduleInfo.getEntity(), scheduleInfo.getAction());
				} break;
				case REMOVED: {
					onRemoved.addAction(scheduleInfo.getEntity(), scheduleInfo.getAction());
				} break;
				default: {
					Gdx.app.error("EntityLifecycleScheduler", "Unknown schedule entity event: " + scheduleInfo.getEvent());
				}
			}
		}
	}

	/**
	 * Keeps per-entity action lists and the entities whose lifecycle notification has arrived
	 * since the last drain.
	 */
	private static class ActionMap {
		final ArrayMap<Entity, Array<Runnable>> map;
		final Array<Entity> pending;

		public ActionMap() {
			map = new ArrayMap<>(8);
			pending = new Array<>(8);
		}

		void addAction(Entity entity, Runnable action) {
			Array<Runnable> array = map.get(entity);
			if (array == null) {
				array = new Array<>();
				map.put(entity, array);
			}
			array.add(action);
		}

		void postpone(Entity entity) {
			// Entities without actions are ignored. An entity queued twice runs its actions only
			// once, because the first pass removes its map entry.
			if (map.containsKey(entity)) {
				pending.add(entity);
			}
		}

		void executePending() {
			if (pending.size == 0) return;

			for (Entity entity : pending) {
				Array<Runnable> actions = map.get(entity);
				if (actions != null) {
					for (Runnable action : actions) {
						action.run();
					}
					// Removing the key after running makes each registered action one-shot.
					map.removeKey(entity);
				}
			}

			pending.clear();
		}
	}
}
