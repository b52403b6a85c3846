/*
 * Each frame walks the entities that carry both the removal marker and an animation state, and
 * removes from the engine those whose animation tracks have all played out.
 */
package com.soldatix.magnetter.screens.game.systems.render.skeleton;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimComplRemoveComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;

/**
 * Removes marked entities once their skeleton animation is complete: no track plays a looping or
 * unfinished animation, and nothing is queued.
 */
public class SkelAnimComplRemoveSystem extends IteratingSystem {

    public SkelAnimComplRemoveSystem(int priority) {
        super(Family.all(SkelAnimComplRemoveComponent.class, SkelAnimStateComponent.class).get(), priority);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        if (isComplete(Mappers.SKELETON_ANIM.get(entity).animState)) {
            getEngine().removeEntity(entity);
        }
    }

    /**
     * Empty track slots are skipped, so a state with no tracks, or only null entries, counts as
     * complete and its entity is removed.
     */
    private static boolean isComplete(AnimationState animState) {
        Array<AnimationState.TrackEntry> tracks = animState.getTracks();
        for (int i = 0; i < tracks.size; i++) {
            AnimationState.TrackEntry entry = tracks.get(i);
            if (entry == null) continue;
            // A looping track, or one with a queued next entry, can keep playing, so either one
            // blocks removal even when isComplete already reports true.
            if (entry.getLoop() || entry.getNext() != null || !entry.isComplete()) return false;
        }
        return true;
    }
}
