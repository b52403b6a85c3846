/*
 * Turns a batster type into a spider effect by adding a new pooled entity that carries a
 * SpiderEffectComponent. applyEffect picks one of three helpers by type. Each helper gets the
 * entity and component from the engine's pools, initializes the component with the matching
 * SpiderType and the number 3, attaches it, and adds the entity to the engine.
 */
package com.soldatix.magnetter.screens.game.common.batster;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.effects.SpiderEffectComponent;

public class BatsterEffectResolver {
    public static void applyEffect(GameContext ctx, SpatialComponent spatial, BatsterType type) {
        // All three BatsterType constants have a case here. The default throws
        // IllegalStateException, so a constant added to the enum without a case here fails at
        // runtime.
        switch (type) {
            case REDUCE_CONTROL:
                reduceControl(ctx);
                break;
            case REDUCE_VISION:
                reduceVision(ctx);
                break;
            case GAIN_SPEED:
                gainSpeed(ctx);
                break;
            default:
                throw new IllegalStateException("Unexpected batster type: " + type);
        }
    }

    private static void reduceVision(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        // The component comes from PooledEngine's pool instead of being constructed directly.
        SpiderEffectComponent spiderEffectComponent = engine.createComponent(SpiderEffectComponent.class);
        spiderEffectComponent.init(SpiderType.REDUCE_VISION, 3);
        e.add(spiderEffectComponent);
        // The entity is added only after the component is attached, so it enters the engine's
        // families with the effect already present.
        engine.addEntity(e);
    }

    private static void gainSpeed(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        SpiderEffectComponent spiderEffectComponent = engine.createComponent(SpiderEffectComponent.class);
        spiderEffectComponent.init(SpiderType.GAIN_SPEED, 3);
        e.add(spiderEffectComponent);
        engine.addEntity(e);
    }

    private static void reduceControl(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        SpiderEffectComponent spiderEffectComponent = engine.createComponent(SpiderEffectComponent.class);
        spiderEffectComponent.init(SpiderType.REDUCE_CONTROL, 3);
        e.add(spiderEffectComponent);
        engine.addEntity(e);
    }
}
