/*
 * Controls circular-blade entities. Each one that enters the engine starts looping "animation" on
 * track 0. A destroy event, or a LOGIC-phase lightning hit on an entity with a
 * CircularBladeComponent, runs handleBladeDestruction. That method dispatches a trap reward at the
 * blade's position and plays the "destroy" animation. It then limits collisions, stops the blade,
 * detaches it from its track, and plays a sound and dust before fading the entity out.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.CircularBladeComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.CircularBladeDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.TrapBrakeRewardInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellHitInfo;

public class CircularBladeController extends BaseController implements EntityListener, EventHandler {

    private static final Family family = Family.all(CircularBladeComponent.class).get();

    public CircularBladeController(GameContext context) {
        super(context);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Only entities that have a CircularBladeComponent reach entityAdded.
        engine.addEntityListener(family, this);
        ctx.getEvents().addHandler(this,
                CircularBladeDestroyedInfo.class,
                LightningSpellHitInfo.class
        );
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // Play looping animation by default
        Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, "animation", true);
    }

    /**
     * Nothing is kept per entity, so there is nothing to release on removal.
     */
    @Override
    public void entityRemoved(Entity entity) {

    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof CircularBladeDestroyedInfo) {
            handleBladeDestruction(((CircularBladeDestroyedInfo) info).item);

        } else if (info instanceof LightningSpellHitInfo){
            handleLightingSpell((LightningSpellHitInfo) info);
        }
    }

    private void handleLightingSpell(LightningSpellHitInfo info) {
        // Only the LOGIC phase of a lightning hit destroys a blade; other phases return here.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        Entity entity = info.target;
        // Lightning can strike any entity, so only circular blades are handled here.
        if (Mappers.CIRCULAR_BLADE.has(entity)) {
            handleBladeDestruction(entity);
        }
    }

    private void handleBladeDestruction(Entity entity) {
        SpatialComponent cSpatial = Mappers.SPATIAL.get(entity);
        // The reward is dispatched from the blade's position, read before the body is stopped and
        // detached.
        TrapBrakeRewardInfo.dispatch(cSpatial.x, cSpatial.y, TrapBrakeRewardInfo.TrapType.CIRCULAR_BLADE, ctx);

        // Play destroy animation
        Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(0, "destroy", false);

        // Restrict collisions, stop and detach from the track
        Body body = Mappers.PHYSICS.get(entity).body;
        // The mask is set to DESTROYABLE, the same call the chest code uses to change a body's
        // collision group.
        Box2dUtil.setMask(body, Masks.DESTROYABLE);
        body.setLinearVelocity(0, 0);
        entity.remove(SlidingTrackJointComponent.class);
        // Both components are removed while the entity is still in the engine, so the blade runs
        // its destroy animation without them.
        entity.remove(LightningTargetComponent.class);

        // The sound plays at volume 0.75 and is passed the entity along with the sound.
        ctx.getSounds().playSound("circular_blade_destroy0", 0.75f, entity);
        ctx.getEngine().addEntity(VisualEffects.destroyDust(ctx, entity));

        // Fading out is the last step because the reward, sound and dust above all read the
        // blade's entity data.
        CommonActions.fadeAndRemove(ctx, entity);
    }
}
