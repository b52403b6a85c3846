/*
 * Pulls nearby pullable bodies toward the hero for a short time after casting. castInternal starts
 * a timer; each update while it runs stores the frame delta, then queries the physics world over a
 * box around the hero, and reportFixture moves each qualifying body one step toward the hero. Pull
 * speed grows as a body gets closer and fades as the timer runs down, and the timer listener ends
 * the spell and makes it usable again.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.soldatix.common.Timer;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.spells.TwistSpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;

public class TwistSpell extends Spell implements QueryCallback {

	private float duration;
	private float minVel;
	private float velAddition;
	private float distance;
	private Timer durationTimer = new Timer();
	private final DurationTimerListener durationListener = new DurationTimerListener();

	/**
	 * Both are set just before each query so reportFixture, which only receives a fixture, can
	 * read the hero position and frame time.
	 */
	private SpatialComponent heroSpatial;
	private float delta;

	private final Vector2 tmp = new Vector2();

	/**
	 * With the gravity upgrade impactMultiplier is 1.5, so level 1 gets minVel 12, velAddition 3,
	 * and distance raised by half the extra, 3 × 1.25 = 3.75.
	 */
	public TwistSpell(GameContext ctx, int level) {
		super(ctx, level);
		resolveStats(level);

		float impactMultiplier = 1f;
		if (ctx.getGameLogic().getProgressBonuses().catTwistHasGravityUpgrade){
			impactMultiplier += 0.5f;
		}
		minVel *= impactMultiplier;
		velAddition *= impactMultiplier;

		distance *= 1f + (impactMultiplier - 1f) / 2f;
	}

	private void resolveStats(int level) {
		SpellStats.Stats stats = SpellStats.getStats(getType(), level);
		setMaxCharge(stats.energy);

		// Duration and pull values are fixed per level here; only the energy comes from the stats
		// table, and levels other than 1 to 3 throw.
		switch (level) {
			case 1:
				duration = 0.4f;
				minVel = 8f;
				velAddition = 2f;
				distance = 3f;
				break;
			case 2:
				duration = 0.5f;
				minVel = 8f;
				velAddition = 2.5f;
				distance = 4.5f;
				break;
			case 3:
				duration = 0.6f;
				minVel = 8f;
				velAddition = 3f;
				distance = 6f;
				break;
			default:
				throw new IllegalStateException("Spell level exceed max: " + level);
		}
	}

	@Override
	public SpellType getType() {
		return SpellType.TWIST;
	}

	@Override
	protected void castInternal() {
		canBeUsed = false;
		durationTimer.start(duration, durationListener);
		TwistSpellInfo.casted(ctx);
	}

	private void pull() {
		Entity hero = ctx.getHero();
		heroSpatial = Mappers.SPATIAL.get(hero);

		// The box spans distance to each side but only from the hero's height upward, so bodies
		// below the hero are not reported; the circular range is checked per fixture.
		ctx.getWorld().QueryAABB(this,
				heroSpatial.x - distance,
				heroSpatial.y,
				heroSpatial.x + distance,
				heroSpatial.y + distance);
	}

	@Override
	public void update(float delta) {
		durationTimer.update(delta);

		if (!durationTimer.isRunning()) {
			return;
		}

		this.delta = delta;
		pull();
	}

	@Override
	public boolean reportFixture(Fixture fixture) {
		Body body = fixture.getBody();
		Entity entity = (Entity) body.getUserData();

		// Returning true keeps the query going; only entities with the pullable component are
		// moved.
		if (!Mappers.TWIST_SPELL_PULLABLE.has(entity)) {
			return true;
		}

		Vector2 position = body.getPosition();
		// tmp now points from the body to the hero, and its length is their distance.
		float dst = tmp.set(heroSpatial.x, heroSpatial.y).sub(position.x, position.y).len();

		// Bodies beyond the radius are skipped, as are those within 0.2 units, where the direction
		// vector would be nearly zero length.
		if (dst > distance || dst < 0.2f) {
			return true;
		}

		// Speed runs from minVel at the edge to minVel + velAddition at the hero, then is scaled
		// by pow2In; at level 1 with dst 1.5 the base is 8 + 2 × 1.5 / 3 = 9, and a time-left
		// value of 0.5 gives 9 × 0.25 = 2.25.
		float vel = (minVel + velAddition * (distance - dst) / distance) * Interpolation.pow2In.apply(durationTimer.getTimeLeftPercentage());

		// setTransform moves the body by vel × delta along the normalized direction and keeps its
		// angle.
		tmp.nor().scl(vel * delta);
		body.setTransform(position.x + tmp.x, position.y + tmp.y, body.getAngle());

		return true;
	}

	private void endSpell() {
		canBeUsed = true;
		durationTimer.reset();
		TwistSpellInfo.finished(ctx);
		Gdx.app.debug("Twist spell", "Duration finished");
	}

	private class DurationTimerListener implements Timer.Listener {
		@Override
		public void onTimeUp() {
			endSpell();
		}
	}
}
