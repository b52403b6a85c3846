/*
 * Applies an explosion to every fixture overlapping a square around a point. makeExplosion records
 * the centre and queries the world, and reportFixture sends each hit entity by collision type to
 * platform demolition, a destroyed-object event or cannon ball deactivation. Flying dynamite
 * barrels are only marked during the query and are exploded by events after it. The ignored types
 * and the list of demolished platforms are reset within each call, so both apply to one explosion
 * only. Each instance is tied to one GameContext and keeps this per-call state in fields.
 */
package com.soldatix.magnetter.screens.game.common.box2d;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.DynamiteBarrelState;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.screens.game.entities.CannonBall;
import com.soldatix.magnetter.screens.game.events.BatsterDestructionEvent;
import com.soldatix.magnetter.screens.game.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.CircularBladeDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.ExplodeDynamiteBarrelInfo;
import com.soldatix.magnetter.screens.game.events.SpiderDestructionEvent;
import com.soldatix.magnetter.screens.game.events.StaticCannonDestroyedInfo;

public class ExplosionUtil implements QueryCallback {

    private final GameContext ctx;

    private final Array<Entity> affectedPlatforms = new Array<>();
    private final Array<Entity> barrelsToExplode = new Array<>();
    private final Vector2 explosionPos = new Vector2();
    private final ObjectSet<CollisionType> ignoreCollisionTypes = new ObjectSet<>();

    public ExplosionUtil(GameContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Ignored types last only until the next makeExplosion call clears them, as in new
     * ExplosionUtil(ctx).addIgnoreType(type).makeExplosion(x, y, b).
     */
    public ExplosionUtil addIgnoreType(CollisionType type) {
        ignoreCollisionTypes.add(type);
        return this;
    }

    /**
     * b is half the side of the square that is searched around (x, y).
     */
    public void makeExplosion(float x, float y, float b) {
        explosionPos.set(x, y);
        ctx.getWorld().QueryAABB(this, x - b, y - b, x + b, y + b);
        // The ignore set is cleared right after the query, before any barrel events are
        // dispatched.
        ignoreCollisionTypes.clear();

        // Barrels are exploded after the query so that chained explosions don't run inside the world callback
        Array<Entity> entities = new Array<>(barrelsToExplode);
        // Copying the list and then clearing it leaves barrelsToExplode empty while the events
        // run, so barrels marked during those events cannot change this loop.
        barrelsToExplode.clear();
        for (int i = 0; i < entities.size; i++) {
            Entity dynamite = entities.get(i);
            ExplodeDynamiteBarrelInfo.dispatch(dynamite, ctx);
        }

        // Resetting the list lets a later explosion demolish the same platforms again.
        affectedPlatforms.clear();
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        if (fixture == null) {
            return true;
        }

        Entity e = (Entity) fixture.getBody().getUserData();
        // Entities already queued for removal get no further handling.
        if (e.isScheduledForRemoval()) {
            return true;
        }

        CollisionType collisionType = EntityUtils.getCollisionType(e);

        // Checking the size first skips the set lookup when nothing is ignored.
        if (ignoreCollisionTypes.size > 0 && ignoreCollisionTypes.contains(collisionType)) {
            return true;
        }

        if (collisionType.equals(CollisionType.PLATFORM) || collisionType.equals(CollisionType.WOODEN_PLATFORM)) {
            // The list is searched by identity. The query reports a platform once per fixture, so
            // this check demolishes each platform at most once per explosion.
            if (affectedPlatforms.contains(e, true)) {
                return true;
            }

            ctx.getSystems().platformManagementSystem.demolishPlatform(explosionPos.x, explosionPos.y, e);
            affectedPlatforms.add(e);

        } else if (collisionType == CollisionType.SPIKED_BLOCK) {
            ctx.getSystems().platformManagementSystem.destroySpikedBlock(explosionPos.x, explosionPos.y, e);

        } else if (collisionType == CollisionType.CIRCULAR_BLADE) {
            CircularBladeDestroyedInfo.dispatch(e, ctx);

        } else if (collisionType == CollisionType.BLADE_TRAP) {
            BladeTrapDestroyedInfo.dispatch(e, ctx);

        } else if(collisionType == CollisionType.STATIC_CANNON) {
            StaticCannonDestroyedInfo.dispatch(e, ctx);

        }else if(collisionType == CollisionType.CANNON_BALL){
            CannonBall.deactivateCannonBall(e, ctx);

        }  else if (collisionType == CollisionType.DYNAMITE_BARREL) {
            DynamiteBarrelComponent dynamite = Mappers.DYNAMITE_BARREL.get(e);
            // Only a flying barrel that has not exploded and is not yet marked gets queued. The
            // mark stops another fixture, or a later explosion, from queuing the same barrel
            // again. Barrels in other states are left untouched.
            if (!dynamite.isExploded && dynamite.state == DynamiteBarrelState.FLYING && !dynamite.markedForExplosion) {
                dynamite.markedForExplosion = true;
                barrelsToExplode.add(e);
            }
        }else if (collisionType == CollisionType.SPIDER) {
            // For spiders and batsters the event receives the linked skeleton entity from
            // SKEL_BOUND_PHYSICS, not the entity that owns the body.
            SpiderDestructionEvent.dispatch(Mappers.SKEL_BOUND_PHYSICS.get(e).skelEntity, ctx);
        }else if (collisionType == CollisionType.BATSTER) {
            BatsterDestructionEvent.dispatch(Mappers.SKEL_BOUND_PHYSICS.get(e).skelEntity, ctx);
        }

        // Returning true tells Box2D to keep reporting the rest of the fixtures.
        return true;
    }
}
