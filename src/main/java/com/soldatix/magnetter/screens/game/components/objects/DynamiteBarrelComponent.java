/*
 * Holds a barrel's state, a linked smoke-effect entity, two explosion flags and an optional
 * explosion radius override. init puts the barrel in ON_PLATFORM, and the radius is set separately
 * with the chained customExplosionRadius call. reset returns every field to its starting value.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.DynamiteBarrelState;

public class DynamiteBarrelComponent implements Component, Pool.Poolable {

	/**
	 * -1 is the radius held until a custom one is set; reset restores it so a reused barrel
	 * carries no earlier radius.
	 */
	private static final float DEFAULT_CUSTOM_EXPLOSION_R = -1;

	public DynamiteBarrelState state;
	public Entity smokeEffect = null;
	public boolean isExploded = false;
	public boolean markedForExplosion = false;
	public float customExplosionRadius = DEFAULT_CUSTOM_EXPLOSION_R;

	public DynamiteBarrelComponent() {
	}

	public DynamiteBarrelComponent init() {
		this.state = DynamiteBarrelState.ON_PLATFORM;
		return this;
	}

	public DynamiteBarrelComponent customExplosionRadius(float customExplosionRadius) {
		this.customExplosionRadius = customExplosionRadius;
		return this;
	}

	@Override
	public void reset() {
		state = null;
		smokeEffect = null;
		isExploded = false;
		markedForExplosion = false;
		customExplosionRadius = DEFAULT_CUSTOM_EXPLOSION_R;
	}
}
