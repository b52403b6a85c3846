/*
 * Moves a track's connector along the polyline track.points, one segment at a time, at
 * track.velocity. Each step writes the point into track.connectorPos, which
 * SlidingTrackJointBehavior adds to the track's spatial position. index and invert select the
 * current segment. At the end of the track the connector either restarts from the first segment
 * (looped) or turns back and retraces its path.
 */
package com.soldatix.magnetter.screens.game.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;

public class SlidingTrackBehavior extends BaseBehavior {

    private final Entity entity;
    private final SlidingTrackComponent track;
    private final SpatialComponent sp;
    private final GameContext ctx;

    private final Vector2 p1 = new Vector2();
    private final Vector2 p2 = new Vector2();
    private final Vector2 tmp = new Vector2();

    private int index; // Index of the current segment's start point
    private float pathLength;
    private float passedLength;
    /**
     * true means the connector walks toward lower point indices.
     */
    private boolean invert;

    public SlidingTrackBehavior(Entity entity, GameContext ctx) {
        this.entity = entity;
        this.track = Mappers.SLIDING_TRACK.get(entity);
        this.sp = Mappers.SPATIAL.get(entity);
        this.ctx = ctx;

        this.index = track.startPointIndex;
        this.invert = track.invert;

        // A start point with no neighbour in the walking direction is moved to the other end. With
        // 4 points, inverted, and start index 0, it becomes index 3, heading to point 2.
        if (track.invert && track.startPointIndex == 0) {
            this.index = track.points.size - 1;
        } else if (!track.invert && track.startPointIndex == track.points.size - 1) {
            this.index = 0;
        }
        setupLine(track.startLineRate);
        evalAndSetConnectorPos();
    }

    private void setupLine(float startRate) {
        p1.set(track.points.get(index));
        // A neighbour must exist in the walking direction: index must be at least 1 when inverted,
        // at most size-2 otherwise. So the track needs two or more points.
        p2.set(invert ? track.points.get(index - 1) : track.points.get(index + 1));
        pathLength = p1.dst(p2);
        // startRate is a fraction of the segment; 0.5 starts the connector halfway along it.
        passedLength = pathLength * startRate;
    }

    @Override
    public void update(float deltaTime) {
        // setupLine(0f) resets passedLength to 0, so the distance run past the segment end in the
        // last frame is dropped.
        if (passedLength >= pathLength) {
            // Switch path to a new one
            if (lastIndex()) {
                // Looped: jump back to the start of the first segment. Not looped: step onto the
                // end point and flip direction. With 4 points going forward, index 2 becomes 3 and
                // invert true, so the connector walks 3 to 2.
                if (track.looped) {
                    index = invert ? track.points.size - 1 : 0;
                } else {
                    index += invert ? -1 : 1;
                    invert = !invert;
                }
            } else {
                index = invert ? index - 1 : index + 1;
            }

            setupLine(0f);
        }

        passedLength += track.velocity * deltaTime;
        evalAndSetConnectorPos();
    }

    private void evalAndSetConnectorPos() {
        // Calculate current position
        float alpha = Math.min(passedLength / pathLength, 1f);
        // pow2 eases in and out: 0.25 maps to 0.125 and 0.5 stays 0.5, so the connector slows near
        // each point.
        alpha = Interpolation.pow2.apply(alpha);

        // Smoothing connector movement depending on a quadratic function.
        tmp.set(p2).sub(p1).scl(alpha);
        tmp.add(p1);

        track.connectorPos.set(tmp);
    }

    private boolean lastIndex() {
        // The current segment is the last one in the walking direction.
        return invert ? index == 1 : index == track.points.size - 2;
    }

}
