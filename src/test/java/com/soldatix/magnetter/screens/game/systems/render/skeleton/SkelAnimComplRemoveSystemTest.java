/*
 * Checks the system that removes entities marked with the completion-remove component once their
 * skeleton animation ends. Three marked entities play the same empty one-second "die" animation.
 * The first plays it once, the second loops it, and the third plays it once with a second die
 * queued after it with a delay of 5. The test advances each Spine animation state itself before
 * each engine update. The number of entities left shows which were removed.
 */
package com.soldatix.magnetter.screens.game.systems.render.skeleton;

import static org.junit.Assert.assertEquals;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimComplRemoveComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;

import org.junit.Test;

public class SkelAnimComplRemoveSystemTest {

    private final PooledEngine engine = new PooledEngine();
    private final SkeletonData data = new SkeletonData();
    /**
     * An animation with no timelines and a duration of one second.
     */
    private final Animation die = new Animation("die", new Array<>(), 1f);

    private AnimationState addMarkedEntity() {
        Entity entity = engine.createEntity();
        SkelAnimStateComponent anim = engine.createComponent(SkelAnimStateComponent.class);
        anim.animState = new AnimationState(new AnimationStateData(data));
        entity.add(anim);
        entity.add(engine.createComponent(SkelAnimComplRemoveComponent.class));
        engine.addEntity(entity);
        return anim.animState;
    }

    @Test
    public void entityIsRemovedOnceItsLastAnimationCompletes() {
        // The animation goes into the skeleton data before any state data is built from it.
        data.getAnimations().add(die);
        engine.addSystem(new SkelAnimComplRemoveSystem(0));
        AnimationState once = addMarkedEntity();
        once.setAnimation(0, die, false);
        AnimationState looped = addMarkedEntity();
        looped.setAnimation(0, die, true);
        AnimationState queued = addMarkedEntity();
        queued.setAnimation(0, die, false);
        queued.addAnimation(0, die, false, 5f);

        AnimationState[] states = {once, looped, queued};
        for (AnimationState state : states) {
            // Half a second in, all three are still inside the one-second animation.
            state.update(0.5f);
        }
        engine.update(0.5f);
        // None is removed yet.
        assertEquals(3, engine.getEntities().size());
        // Past the end: only the one neither looping nor followed by a queued animation goes.
        for (AnimationState state : states) {
            // The total of 0.5 + 0.6 = 1.1 is past the end for all three, yet only one entity may
            // go.
            state.update(0.6f);
        }
        engine.update(0.6f);
        assertEquals(2, engine.getEntities().size());
    }
}
