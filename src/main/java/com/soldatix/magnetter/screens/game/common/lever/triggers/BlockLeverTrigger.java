/*
 * Animates a sliding track's connector position when its lever fires. The constructor stores the
 * first target and tags the track with a custom object component holding this trigger. triggered()
 * checks that pairing, then queues a sequence on the actions system. The sequence eases the
 * connector to the first target and, if one is set, on to the second.
 */
package com.soldatix.magnetter.screens.game.common.lever.triggers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.lever.LeverTrigger;
import com.soldatix.magnetter.screens.game.components.CustomObjectComponent;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.SequenceAction;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable.ActionsMutable;

/**
 *  Moves the connector of a sliding track to the target position,
 *  and then to the second target if one is set.
 *  {@link #setSecondTarget} is optional.
 */
public class BlockLeverTrigger implements LeverTrigger {
    private final GameContext ctx;

    private Entity track;
    private final Vector2 target = new Vector2();
    /**
     * Stays null unless setSecondTarget is called; it is read at trigger time, so it can be set
     * any time before the lever fires.
     */
    private Vector2 secondTarget;

    public BlockLeverTrigger(GameContext ctx, Entity track, float x, float y) {
        this.ctx = ctx;
        this.track = track;

        target.set(x, y);

        track.add(ctx.getEngine().createComponent(CustomObjectComponent.class)
            .init(this));
    }

    public void setSecondTarget(float x, float y) {
        this.secondTarget = new Vector2(x, y);
    }

    @Override
    public void triggered() {
        if (!EntityUtils.isCustomObjectExistAndEqual(track, this)) return;

        // The track entity must carry a SlidingTrackComponent.
        final SlidingTrackComponent slidingTrack = Mappers.SLIDING_TRACK.get(track);

        final SequenceAction seq = Actions.sequence();
        seq.addAction(ActionsMutable.changeTo(slidingTrack.connectorPos, target.x, target.y, 0.8f, Interpolation.pow2Out));
        if (secondTarget != null) {
            // Each step lasts 0.8, so with both targets the move takes 1.6 in total, and the
            // second leg starts from the first target.
            seq.addAction(ActionsMutable.changeTo(slidingTrack.connectorPos, secondTarget.x, secondTarget.y, 0.8f, Interpolation.pow2Out));
        }
        // Every firing queues a fresh sequence on the track.
        ctx.getSystems().actions.addAction(track, seq);
    }
}
