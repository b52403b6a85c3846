/*
 * Checks the entity action system inside an Ashley pooled engine by stepping frames by hand. One
 * entity gets a sequence of a one-second delay, a counting run and its own removal. The tests then
 * check when the run happens, and that removing the entity first drops the whole sequence. The
 * counter is a one-element array so the lambda can change it.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions;

import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.delay;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.removeEntity;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.run;
import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.sequence;
import static org.junit.Assert.assertEquals;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

import org.junit.Test;

public class EntityActionSystemTest {

    private final PooledEngine engine = new PooledEngine();
    // The system reads nothing from the game context.
    private final EntityActionSystem system = new EntityActionSystem(null, 0);
    private final int[] runs = {0};

    private Entity entityWithDelayedRun() {
        engine.addSystem(system);
        Entity entity = engine.createEntity();
        engine.addEntity(entity);
        system.addAction(entity, sequence(delay(1f), run(() -> runs[0]++), removeEntity()));
        return entity;
    }

    @Test
    public void runComesAfterTheDelayThenTheEntityIsRemoved() {
        entityWithDelayedRun();
        // Frames of 0.6 and 0.3 add up to 0.9, short of the one-second delay, so the run has not
        // happened yet.
        engine.update(0.6f);
        engine.update(0.3f);
        assertEquals(0, runs[0]);
        // One step of the sequence per frame: the delay ends, then the run, then the removal.
        engine.update(0.2f);
        // After 0.6 + 0.3 + 0.2 = 1.1 the delay is over, and each zero-length frame still moves
        // the sequence on by one step.
        engine.update(0f);
        assertEquals(1, runs[0]);
        engine.update(0f);
        assertEquals(0, engine.getEntities().size());
    }

    @Test
    public void removingTheEntityDropsItsPendingActions() {
        Entity entity = entityWithDelayedRun();
        // Half the delay has passed when the entity goes, and the five one-second frames after it
        // go well past the delay, so a count of zero shows the actions left with the entity.
        engine.update(0.5f);
        engine.removeEntity(entity);
        for (int i = 0; i < 5; i++) {
            engine.update(1f);
        }
        assertEquals(0, runs[0]);
    }
}
