/*
 * Supplies nodes from a pool: createNode obtains one and hands it to initializeNode. nodeDestroyed
 * returns the node to the pool after the base hook runs.
 */
package com.soldatix.common.ashley;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public abstract class PoolableNodeIteratingSystem<T extends Pool.Poolable> extends NodeIteratingSystem<T> {

	private final Pool<T> pool;

	public PoolableNodeIteratingSystem(int priority, Family family, Class<T> poolableClass){
		this(priority, family, Pools.get(poolableClass));
	}

	public PoolableNodeIteratingSystem(int priority, Family family, Pool<T> pool) {
		super(priority, family);
		this.pool = pool;
	}

	public Pool<T> getPool() {
		return pool;
	}

	@Override
	protected T createNode(Entity entity) {
		T nodeData = pool.obtain();
		initializeNode(entity, nodeData);
		return nodeData;
	}

	@Override
	protected void nodeDestroyed(Entity entity, T nodeData) {
		super.nodeDestroyed(entity, nodeData);
		// Freeing resets the node, so the subclass must not keep a reference to it after this.
		pool.free(nodeData);
	}

	protected abstract void initializeNode(Entity entity, T nodeData);

}
