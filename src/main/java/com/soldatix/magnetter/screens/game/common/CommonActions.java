/*
 * Static helpers that queue action sequences for an entity on the game's actions system. One makes
 * the hero blink as a boost runs out. The other tints an entity toward gray and then removes it.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.drawable.ActionsDrawable;

import static com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions.*;

public class CommonActions {

    /**
     * Built from an RGBA8888 int: mid gray with zero alpha, so tinting toward it also fades the
     * entity out.
     */
    private static final Color colorDecay = new Color(0x80808000);

    public static void heroBurstBoost(GameContext gameContext, Entity heroEntity, float time) {
        // Blinking starts 2.5 s before time ends. Three slow blinks of 0.3 s and five fast blinks
        // of 0.2 s take 1.9 s in total, and the final show leaves the hero visible.
        launchAction(gameContext, heroEntity, Actions.sequence(
                Actions.delay(time - 2.5f),
                repeat(3, sequence(ActionsDrawable.hide(), delay(0.1f), ActionsDrawable.show(), delay(0.2f))),
                repeat(5, sequence(ActionsDrawable.hide(), delay(0.1f), ActionsDrawable.show(), delay(0.1f))),
                ActionsDrawable.show()
        ));
    }

    public static void fadeAndRemove(GameContext ctx, Entity entity) {
        // The random 0.5–0.8 s wait staggers entities removed at the same moment; the tint then
        // takes 0.5 s before removal.
        launchAction(ctx, entity, sequence(
                delay(MathUtils.random(0.5f, 0.8f)),
                ActionsDrawable.color(colorDecay, 0.5f),
                removeEntity()
        ));
    }

    private static void launchAction(GameContext gameContext, Entity entity, Action action) {
        gameContext.getSystems().actions.addAction(entity, action);
    }
}
