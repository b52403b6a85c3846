/*
 * Manages blade-trap entities. When an entity with a BladeTrapComponent enters the engine, a
 * BladeTrapBehavior and a BladeTrapAnimationNode are created for it, and both are dropped when it
 * leaves. Behaviors are stepped every frame. Animation events go to the matching entity's node.
 * Destroy events and LOGIC-phase lightning hits on a blade trap call brake() on the behavior and
 * then fade the entity out.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.traps.BladeTrapBehavior;
import com.soldatix.magnetter.screens.game.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.screens.game.events.BladeTrapAnimationInfo;
import com.soldatix.magnetter.screens.game.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;

public class BladeTrapController extends BaseController implements EntityListener, EntityEventHandler {
    private static final Family family = Family.all(BladeTrapComponent.class).get();

    private final BehaviorCollection<BladeTrapBehavior> behaviors = new BehaviorCollection<BladeTrapBehavior>();
    /**
     * Holds one node per trap entity between entityAdded and entityRemoved. handle() looks nodes
     * up by the event's entity, so animation events are expected only for tracked traps.
     */
    private final ArrayMap<Entity, BladeTrapAnimationNode> animCtrlMap = new ArrayMap<Entity, BladeTrapAnimationNode>(16);

    public BladeTrapController(GameContext context) {
        super(context);
        // Enables processing so that update() runs each frame and the behaviors advance.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(family, this);
        ctx.getEvents().addHandler(this,
                BladeTrapAnimationInfo.class,
                BladeTrapDestroyedInfo.class,
                LightningSpellHitInfo.class
        );
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        // Removes this listener from every family it was registered for, and also drops the event
        // handlers, so no callbacks arrive after removal.
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        if (info instanceof BladeTrapAnimationInfo) {
            BladeTrapAnimationInfo animInfo = (BladeTrapAnimationInfo) info;
            animCtrlMap.get(params.getEntity()).handleAnimation(animInfo);

        } else if (info instanceof BladeTrapDestroyedInfo) {
            handleTrapDestruction(((BladeTrapDestroyedInfo) info).item);

        } else if (info instanceof LightningSpellHitInfo) {
            handleLightingSpell((LightningSpellHitInfo) info);
        }
    }

    private void handleLightingSpell(LightningSpellHitInfo info) {
        // Lightning hits are handled only in the LOGIC phase; other phases return here, so the
        // trap is not destroyed again for the same hit.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        Entity entity = info.target;
        // Lightning can strike any entity, so only targets that carry a blade-trap component are
        // destroyed here.
        if (Mappers.BLADE_TRAP.has(entity)) {
            handleTrapDestruction(entity);
        }
    }

    private void handleTrapDestruction(Entity entity) {
        // The behavior is braked first, then the entity fades out. The behavior and node stay
        // registered until entityRemoved runs when the entity actually leaves the engine.
        behaviors.get(entity).brake();
        CommonActions.fadeAndRemove(ctx, entity);
    }

    @Override
    public void entityAdded(Entity entity) {
        behaviors.add(entity, new BladeTrapBehavior(entity, ctx));
        animCtrlMap.put(entity, new BladeTrapAnimationNode(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
        behaviors.remove(entity);
        BladeTrapAnimationNode node = animCtrlMap.removeKey(entity);
        // Disposing detaches the node from the animation state; without it the node would keep
        // receiving that entity's animation events.
        node.dispose();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        behaviors.update(deltaTime);
    }
}
