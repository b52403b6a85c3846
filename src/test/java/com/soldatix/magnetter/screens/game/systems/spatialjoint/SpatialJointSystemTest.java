/*
 * Checks that a chain of simple joints follows its root within one engine update, even when an
 * entity is added before the parent it is jointed to. The chain runs from the root to a child
 * offset by (1, 2) that inherits rotation, and from the child to a grandchild offset by (0, 3)
 * that inherits scale. After the root moves to (-5, 0), the child sits at (-4, 2) with the root's
 * rotation 0.5 but scale 1 instead of the root's 2. The grandchild sits at (-4, 5) with rotation 0
 * and the child's scale 1. So offsets are added without rotating or scaling them.
 */
package com.soldatix.magnetter.screens.game.systems.spatialjoint;

import static org.junit.Assert.assertEquals;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

import org.junit.Test;

public class SpatialJointSystemTest {

    private final PooledEngine engine = new PooledEngine();

    private SpatialComponent spatial(Entity entity) {
        SpatialComponent spatial = engine.createComponent(SpatialComponent.class);
        entity.add(spatial);
        return spatial;
    }

    @Test
    public void chainFollowsItsRootInTheSameUpdate() {
        // The system reads nothing from the game context.
        engine.addSystem(new SpatialJointSystem(null));
        Entity root = engine.createEntity();
        Entity child = engine.createEntity();
        Entity grandchild = engine.createEntity();
        // The root starts at (10, 20) with rotation 0.5 and scale 2.
        SpatialComponent cRoot = spatial(root).init(10f, 20f, 0.5f).setScale(2f);
        SpatialComponent cChild = spatial(child);
        SpatialComponent cGrandchild = spatial(grandchild);
        child.add(engine.createComponent(SimpleJointComponent.class).init(root)
                .deltaPosition(1f, 2f).inheritRotation(true));
        grandchild.add(engine.createComponent(SimpleJointComponent.class).init(child)
                .deltaPosition(0f, 3f).inheritScale(true));
        // Added before its parent, so it is met first in the update.
        engine.addEntity(root);
        engine.addEntity(grandchild);
        engine.addEntity(child);

        // The first update places the chain at the root's first position; the second, after the
        // move, shows whether it keeps up.
        engine.update(0f);
        cRoot.setPosition(-5f, 0f);
        engine.update(0f);

        assertEquals(-4f, cChild.x, 1e-6f);
        assertEquals(2f, cChild.y, 1e-6f);
        assertEquals(0.5f, cChild.rotation, 1e-6f);
        assertEquals(1f, cChild.scale, 1e-6f);
        assertEquals(-4f, cGrandchild.x, 1e-6f);
        assertEquals(5f, cGrandchild.y, 1e-6f);
        assertEquals(0f, cGrandchild.rotation, 1e-6f);
        assertEquals(1f, cGrandchild.scale, 1e-6f);
    }
}
