/*
 * Clears everything near a point. destroy keeps the context in a field for the length of the call,
 * because reportFixture, the Box2D query callback, has no other way to reach it. The world query
 * over the square x±r, y±r sends a destroy-platform event for platforms and removes the listed
 * hazards. Entities carrying DestructionMarkerComponent are then removed when they lie within the
 * circle of radius r. One shared instance serves every caller, so calls must not overlap, since
 * ctx is cleared at the end.
 */
package com.soldatix.magnetter.screens.game.common.box2d;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.DestructionMarkerComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.DestroyPlatformEvent;

public class DestructionUtil implements QueryCallback {

    private static final DestructionUtil inst = new DestructionUtil();

    private final Family nonPhysicFamily = Family.all(DestructionMarkerComponent.class).get();

    private final Vector2 tmp = new Vector2();
    private final Array<Entity> tmpEntities = new Array<>();

    private GameContext ctx;

    public static DestructionUtil inst() {
        return inst;
    }

    public void destroy(GameContext ctx, float x, float y, float r) {
        this.ctx = ctx;

        ctx.getWorld().QueryAABB(this, x - r, y - r, x + r, y + r);

        // The family's entities are copied into tmpEntities first, because removing entities can
        // change the engine's live ImmutableArray while it is being walked.
        ImmutableArray<Entity> entities = ctx.getEngine().getEntitiesFor(nonPhysicFamily);
        for (int i = 0; i < entities.size(); i++) {
            tmpEntities.add(entities.get(i));
        }
        destroyNonPhysicBodies(tmpEntities, x, y, r);
        tmpEntities.clear();

        this.ctx = null;
    }

    private void destroyNonPhysicBodies(Array<Entity> entities, float x, float y, float r) {
        // Squared distances avoid a square root. For example, r = 2 gives 4, and a point offset by
        // (1, 1.5) has len2 3.25, so it is inside.
        float rSquared = r * r;

        for (int i = 0; i < entities.size; i++) {
            Entity e = entities.get(i);

            // Entities already queued for removal are skipped so that removeEntity is not called
            // on them twice.
            if (inArea(Mappers.SPATIAL.get(e), x, y, rSquared) && !e.isScheduledForRemoval()) {
                ctx.getEngine().removeEntity(e);
            }
        }
    }

    /**
     * The parameter r holds the squared radius, not the radius.
     */
    private boolean inArea(SpatialComponent spatial, float x, float y, float r) {
        return tmp.set(spatial.x, spatial.y).sub(x, y).len2() <= r;
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        if (fixture == null) {
            return true;
        }

        Entity e = (Entity) fixture.getBody().getUserData();
        CollisionType collisionType = EntityUtils.getCollisionType(e);

        // Collision types not listed here are left as they are. The query can report a body once
        // per fixture, and the removal case guards against repeats with isScheduledForRemoval.
        switch (collisionType) {
            case WOODEN_PLATFORM:
            case PLATFORM:
                DestroyPlatformEvent.dispatch(ctx, e);
                break;
            case COG:
            case BLADE_TRAP:
            case SPIKED_BLOCK:
            case CIRCULAR_BLADE:
            case STATIC_CANNON:
            case LEVER:
                if (!e.isScheduledForRemoval()) {
                    ctx.getEngine().removeEntity(e);
                }
                break;
        }

        return true;
    }
}
