/*
 * Describes movement along a polyline of points, holding the point list, a looping flag, a speed,
 * a starting segment index with a 0..1 position on it, an invert flag and a customBehavior flag.
 * One init form turns customBehavior on, while the other sets looped and velocity. connectorPos
 * then checks the start position against the loaded points, so it must come after init. reset
 * empties the list and zeroes every field.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class SlidingTrackComponent implements Component, Pool.Poolable {

	public final Vector2 connectorPos = new Vector2();

	public final Array<Vector2> points = new Array<>();
	public boolean looped;
	public float velocity;
	/** Start point of movement (not connector's current point). */
	public int startPointIndex;
	public float startLineRate;
	public boolean invert;
	public boolean customBehavior;

	/** Call before adding to the entity. */
	public SlidingTrackComponent init(Array<Vector2> points) {
		// addAll appends rather than replaces, so the list depends on reset having emptied it
		// before a pooled instance is reused.
		this.points.addAll(points);
		this.customBehavior = true;
		return this;
	}

	/** Call before adding to the entity. */
	public SlidingTrackComponent init(Array<Vector2> points, boolean looped, float velocity) {
		this.points.addAll(points);
		this.looped = looped;
		this.velocity = velocity;
		return this;
	}

	public SlidingTrackComponent connectorPos(int startPointIndex, float startLineRate) {
		// Keeps the current invert value unchanged.
		return connectorPos(startPointIndex, startLineRate, this.invert);
	}

	public SlidingTrackComponent connectorPos(int startPointIndex, float startLineRate, boolean invert) {
		this.startPointIndex = startPointIndex;
		this.startLineRate = startLineRate;
		this.invert = invert;

		// The index must address a loaded point. With 4 points, 0 to 3 pass and 4 throws; with no
		// points, every index throws.
		if (startPointIndex < 0 || startPointIndex > points.size - 1) {
			throw new IllegalStateException("Start point index out of points bounds: " + startPointIndex);
		}
		if (startLineRate < 0f || startLineRate > 1f) {
			throw new IllegalStateException("Line rate must be in 0..1 range. Got: " + startLineRate);
		}
		return this;
	}

	@Override
	public void reset() {
		looped = false;
		velocity = 0;
		connectorPos.setZero();
		points.clear();
		startPointIndex = 0;
		startLineRate = 0;
		invert = false;
		customBehavior = false;
	}

	public void randomConnectorPosAndInvert() {
		// MathUtils.random(points.size - 1) picks an index from 0 to size-1 inclusive, and
		// MathUtils.random() gives a rate in [0,1), so both checks pass; this needs at least one
		// point.
		connectorPos(MathUtils.random(points.size - 1), MathUtils.random(), MathUtils.randomBoolean());
	}
}
