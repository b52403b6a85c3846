/*
 * Turns the hero to face its velocity direction at a capped number of degrees per second.
 * heroAdded caches the spatial, velocity and direction components, and each update reads the
 * velocity and writes the spatial rotation. Dash BEGIN raises the rotation speed and SLOW_DOWN
 * restores it. Every jetpack control event restarts a 0.25-second window in which the speed is
 * scaled up.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.hero.JetpackImpact;
import com.soldatix.magnetter.screens.game.common.system.HeroDependantSystem;
import com.soldatix.magnetter.screens.game.components.DirectionComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.VelocityComponent;
import com.soldatix.magnetter.screens.game.events.spells.DashSpellInfo;

public class HeroTiltSystem extends HeroDependantSystem implements EventHandler {

	/**
	 * With a factor of 1, the target rotation is simply the velocity angle minus 90, so upward
	 * motion gives rotation 0.
	 */
	private static final float ROTATION_FACTOR = 1f;
	private static final float ROTATION_SPEED_REGULAR = 200f;
	private static final float ROTATION_SPEED_FAST = 1000f;

	private final GameContext ctx;

	private SpatialComponent spatial;
	private VelocityComponent velocity;
	private DirectionComponent direction;

	private float rotationSpeed;

	/**
	 * Starting at 0 means the scaling window also applies for the first 0.25 s after creation.
	 */
	private float timeSinceDirChanged = 0f;

	public HeroTiltSystem(GameContext ctx) {
		this.ctx = ctx;
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);

		ctx.getEvents().addHandler(this, DashSpellInfo.class, JetpackImpact.OnControlEvent.class);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);

		ctx.getEvents().removeHandler(this);
	}

	@Override
	protected void heroAdded() {
		super.heroAdded();

		spatial = Mappers.SPATIAL.get(hero);

		velocity = Mappers.VELOCITY.get(hero);

		direction = Mappers.DIRECTION.get(hero);

		rotationSpeed = ROTATION_SPEED_REGULAR;
	}

	@Override
	protected void heroRemoved() {
		super.heroRemoved();

		spatial = null;
		velocity = null;
		direction = null;
	}

	@Override
	protected void updateInternal(float delta) {
		float speed = rotationSpeed;

		// Smooth rotation speed right after a direction change.
		if (timeSinceDirChanged < 0.25f) {
			float breakFactor = 5f;

			float timeSinceAcceleration = 0.25f - timeSinceDirChanged;
			float releaseTime = 0.25f;
			float factor = timeSinceAcceleration / releaseTime;
			// The multiplier rises from 1 right after the event toward 5 near 0.25 s, then returns
			// to 1. At 0.125 s, factor is 0.5 and pow4 gives 0.5, so the multiplier is 3 and the
			// regular speed becomes 600.
			speed *= Interpolation.pow4.apply(1f, breakFactor, 1f - factor);
		}

		// atan2 of a zero vector is 0, so a hero at rest targets rotation -90.
		float targetAngle = velocity.velocity.angleDeg();

		/* Angle values output by Vector2 methods
			Right     0
			Up       90
			Left    180
			Down    270
		 */

		float angleDelta = ROTATION_FACTOR * (targetAngle - 90f);
		// Example: velocity pointing down (270) gives 180. With the current rotation at -170, the
		// gap of 350 is over 180, so the target becomes -180, a 10-degree turn.
		float currentAngle = spatial.getRotationDeg();
		// Take the target equivalent nearest the current rotation so the hero turns the short way.
		while (angleDelta - currentAngle > 180f) {
			angleDelta -= 360f;
		}
		while (angleDelta - currentAngle < -180f) {
			angleDelta += 360f;
		}
		// At regular speed and about 1/60 s per frame, this allows roughly 3.3 degrees per frame.
		float maxRotationDelta = speed * delta;

		// Within one step, it snaps to the target to avoid overshooting and jittering around it.
		if (Math.abs(angleDelta - currentAngle) < maxRotationDelta) {
			spatial.setRotationDeg(angleDelta);
		} else {
			// Rotation is never wrapped into a fixed range. It follows whichever target equivalent
			// the loops above chose.
			spatial.setRotationDeg(currentAngle + maxRotationDelta * (angleDelta > currentAngle ? 1 : -1));
		}
		timeSinceDirChanged += delta;
	}

	@Override
	public void handle(EventInfo info, EventParams param) {
		if (info instanceof DashSpellInfo) {
			DashSpellInfo dashInfo = (DashSpellInfo) info;
			switch (dashInfo.phase) {
				case BEGIN: {
					rotationSpeed = ROTATION_SPEED_FAST;
				} break;
				// Phases other than BEGIN and SLOW_DOWN leave the rotation speed as it is.
				case SLOW_DOWN: {
					rotationSpeed = ROTATION_SPEED_REGULAR;
				} break;
			}
		} else if (info instanceof JetpackImpact.OnControlEvent) {
			JetpackImpact.OnControlEvent event = (JetpackImpact.OnControlEvent) info;
			event.getAction();
			// Every control event restarts the window, whatever its action.
			timeSinceDirChanged = 0f;
		}
	}
}
