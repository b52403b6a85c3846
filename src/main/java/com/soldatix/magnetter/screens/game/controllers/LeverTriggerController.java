/*
 * Keeps, for each lever entity, the list of LeverTrigger callbacks added through register, and
 * calls them in the order they were registered when LeverTriggeredEvent arrives for that lever.
 * Entries are dropped when the lever entity leaves the engine. A lever with no triggers is logged
 * as an error and skipped.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.lever.LeverTrigger;
import com.soldatix.magnetter.screens.game.components.objects.LeverComponent;
import com.soldatix.magnetter.screens.game.events.LeverTriggeredEvent;

import java.util.HashMap;
import java.util.Map;

public class LeverTriggerController extends BaseController implements EntityListener, EntityEventHandler {
    private static final String TAG = LeverTriggerController.class.getSimpleName();
    private static final Family family = Family.all(LeverComponent.class).get();

    /**
     * Lists are created on the first register call for a lever.
     */
    private final Map<Entity, Array<LeverTrigger>> triggersIndex = new HashMap<Entity, Array<LeverTrigger>>();

    public LeverTriggerController(GameContext context) {
        super(context);
    }

    /**
     * Duplicates are not checked: a trigger registered twice fires twice. Nothing requires the
     * lever to be in the engine yet.
     */
    public void register(Entity lever, LeverTrigger trigger) {
        if (!triggersIndex.containsKey(lever)) {
            triggersIndex.put(lever, new Array<LeverTrigger>());
        }
        triggersIndex.get(lever).add(trigger);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(family, this);
        ctx.getEvents().addHandler(this, LeverTriggeredEvent.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    /**
     * Nothing to do when a lever is added, because triggers arrive only through register.
     */
    @Override
    public void entityAdded(Entity entity) {
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Discards the lever's triggers, so a lever entity added again needs new registrations.
        triggersIndex.remove(entity);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        if (info instanceof LeverTriggeredEvent) {
            handleLeverTriggered((LeverTriggeredEvent) info);
        }
    }

    private void handleLeverTriggered(LeverTriggeredEvent event) {
        final Entity lever = event.lever;

        Array<LeverTrigger> triggers = triggersIndex.get(lever);
        // A missing or empty list is logged, not thrown, and the event is otherwise ignored.
        if (triggers == null || triggers.size == 0) {
            Gdx.app.error(TAG, "Lever has no triggers: " + lever);
            return;
        }

        for (int i = 0; i < triggers.size; i++) {
            triggers.get(i).triggered();
        }
    }
}
