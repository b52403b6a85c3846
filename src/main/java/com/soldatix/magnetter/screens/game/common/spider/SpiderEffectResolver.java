/*
 * Turns a spider type into its effect. REDUCE_CONTROL, REDUCE_VISION, GAIN_SPEED and
 * REVERSE_CONTROL each add a new engine entity whose only component is a SpiderEffectComponent,
 * initialised with that type and 3f. POINTS_STEAL and TREASURE add no entity; they dispatch an
 * event carrying the spider's spatial component. The class keeps no state, and every method is
 * static.
 */
package com.soldatix.magnetter.screens.game.common.spider;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.effects.SpiderEffectComponent;
import com.soldatix.magnetter.screens.game.events.SpiderStolePointsEvent;
import com.soldatix.magnetter.screens.game.events.TreasureSpiderRewardEvent;

public class SpiderEffectResolver {

    /**
     * The spatial component is read only by POINTS_STEAL and TREASURE. A switch on a null enum
     * throws NullPointerException. Since all six SpiderType constants have a case, the default
     * branch is reached only by a constant added to SpiderType later.
     */
    public static void applyEffect(GameContext ctx, SpatialComponent sp, SpiderType type) {
        switch (type) {
            case REDUCE_CONTROL: reduceControl(ctx); break;
            case REDUCE_VISION: reduceVision(ctx); break;
            case GAIN_SPEED: gainSpeed(ctx); break;
            case REVERSE_CONTROL: reverseControl(ctx); break;
            case POINTS_STEAL: stealPoints(ctx, sp); break;
            case TREASURE: treasure(ctx, sp); break;
            default: throw new IllegalStateException("Unknown spider type: " + type);
        }
    }

    /**
     * The component is attached before addEntity, so the entity enters the engine already carrying
     * its effect. The other three effect methods follow the same steps and differ only in the type
     * they pass.
     */
    private static void reduceVision(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        SpiderEffectComponent effect = engine.createComponent(SpiderEffectComponent.class).init(SpiderType.REDUCE_VISION, 3f);
        e.add(effect);
        engine.addEntity(e);
    }

    private static void gainSpeed(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        SpiderEffectComponent effect = engine.createComponent(SpiderEffectComponent.class).init(SpiderType.GAIN_SPEED, 3f);
        e.add(effect);
        engine.addEntity(e);
    }

    private static void reduceControl(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        SpiderEffectComponent effect = engine.createComponent(SpiderEffectComponent.class).init(SpiderType.REDUCE_CONTROL, 3f);
        e.add(effect);
        engine.addEntity(e);
    }

    private static void reverseControl(GameContext ctx) {
        PooledEngine engine = ctx.getEngine();
        Entity e = engine.createEntity();
        SpiderEffectComponent effect = engine.createComponent(SpiderEffectComponent.class).init(SpiderType.REVERSE_CONTROL, 3f);
        e.add(effect);
        engine.addEntity(e);
    }

    /**
     * The reward itself is handled by whoever receives TreasureSpiderRewardEvent; this method only
     * forwards the context and the position.
     */
    private static void treasure(GameContext ctx, SpatialComponent sp) {
        TreasureSpiderRewardEvent.dispatch(ctx, sp);
    }

    /**
     * Like treasure, this only dispatches an event, here SpiderStolePointsEvent, with the spider's
     * spatial component.
     */
    private static void stealPoints(GameContext ctx, SpatialComponent sp) {
        SpiderStolePointsEvent.dispatch(ctx, sp);
    }
}
