/*
 * Runs countdown timers bound to entities and recycles EntityTimer objects through a pool.
 * startTimer initialises a pooled timer with this system as owner and adds it to the active list.
 * index maps each entity to its most recently started timer. onTimeUp notifies the listener, then
 * removes and frees the timer. remove(Entity) cancels only the timer currently indexed for that
 * entity.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.entitytimer.EntityTimer;
import com.soldatix.magnetter.screens.game.common.entitytimer.EntityTimerListener;
import com.soldatix.magnetter.screens.game.common.entitytimer.EntityTimerOwner;

import java.util.HashMap;
import java.util.Map;

public class EntityTimersSystem extends EntitySystem implements EntityTimerOwner {

	private Array<EntityTimer> timers = new Array<>();
	private Map<Entity, EntityTimer> index = new HashMap<>();

	private Pool<EntityTimer> pool = new Pool<EntityTimer>() {
		@Override
		protected EntityTimer newObject() {
			return new EntityTimer();
		}
	};

	public EntityTimersSystem(){
		// In Ashley, lower priority values update earlier.
		super(700);
	}

	public void startTimer(Entity entity, EntityTimerListener listener, float time) {
		EntityTimer entityTimer = pool.obtain();
		entityTimer.init(entity, time, listener, this);
		// Throws if the pooled instance is still in the active list, compared by identity.
		if (timers.contains(entityTimer, true)) {
			throw new RuntimeException("Whut?");
		}
		timers.add(entityTimer);
		index.put(entity, entityTimer);
	}

	@Override
	public void addedToEngine(Engine engine) {
	}



	@Override
	public void update(float deltaTime) {
		// Iterates backwards and clamps i to the new size each step, so callbacks that remove
		// timers mid-loop neither skip entries nor overrun. For example, with size 3, if i=2 fires
		// and two timers are removed, size becomes 1 and the next i is min(1, 0) = 0.
		for (int i = timers.size - 1; i >= 0; i = Math.min(i - 1, timers.size - 1)) {
			EntityTimer entityTimer = timers.get(i);
			entityTimer.update(deltaTime);
		}
	}

	@Override
	public void removedFromEngine(Engine engine) {
		// Every active timer goes back to the pool before the list and the index are emptied.
		pool.freeAll(timers);
		timers.clear();
		index.clear();
	}

	@Override
	public void onTimeUp(EntityTimer entityTimer) {
		entityTimer.getListener().onTimeUp(entityTimer.getEntity());
		// The listener runs before removal. If it starts a new timer for the same entity, index
		// already points to the new timer, and the identity check in remove keeps that entry.
		remove(entityTimer);
	}

	public void remove(Entity entity) {
		EntityTimer entityTimer = index.get(entity);
		if (entityTimer == null) {
			return;
		}
		remove(entityTimer);
	}

	private void remove(EntityTimer entityTimer) {
		timers.removeValue(entityTimer, true);
		if (index.get(entityTimer.getEntity()) == entityTimer) {
			index.remove(entityTimer.getEntity());
		}
		pool.free(entityTimer);
	}

}
