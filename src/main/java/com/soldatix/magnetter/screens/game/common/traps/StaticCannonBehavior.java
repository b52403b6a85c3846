/*
 * Fires a cannon on a repeating cooldown. When the timer ends, the cannon asks
 * StaticCannonAnimationInfo to play a shot, and the animation calls shoot(x, y) back. shoot spawns
 * a cannonball moving at 15 toward info.direction and restarts the timer. brake stops this cycle
 * for good and turns the cannon into a spinning, falling dynamic body.
 */
package com.soldatix.magnetter.screens.game.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.soldatix.common.Timer;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.screens.game.entities.CannonBall;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.StaticCannonAnimationInfo;
import com.soldatix.magnetter.screens.game.events.TrapBrakeRewardInfo;

public class StaticCannonBehavior extends BaseBehavior implements Timer.Listener, StaticCannonAnimationInfo.Listener {
    private final Entity entity;
    private final StaticCannonComponent info;
    private final GameContext ctx;

    private final Timer timer = new Timer();
    /**
     * Becomes false only in brake; it blocks later shots and repeat brakes.
     */
    private boolean active;

    public StaticCannonBehavior(Entity entity, GameContext ctx) {
        this.entity = entity;
        this.info = Mappers.STATIC_CANNON.get(entity);
        this.ctx = ctx;
        active = true;
        startTimer();
    }

    private void startTimer() {
        timer.start(info.cooldown, this);
    }

    @Override
    public void update(float deltaTime) {
        timer.update(deltaTime);
    }

    @Override
    public void onTimeUp() {
        // The timer is restarted in shoot, not here. So the cooldown counts from the real shot,
        // and firing stops if the callback never arrives.
        StaticCannonAnimationInfo.shoot(this, entity, ctx);
    }

    @Override
    public void shoot(float x, float y) {
        // A callback arriving after brake spawns nothing and does not restart the timer.
        if (!active) return;

        Entity ball = CannonBall.create(x, y, ctx);
        ctx.getEngine().addEntity(ball);

        Body body = Mappers.PHYSICS.get(ball).body;
        // Vector2.setAngle takes degrees: a direction of 90 gives a velocity of (0, 15).
        Vector2 vel = new Vector2(15f, 0f);
        vel.setAngle(info.direction);
        body.setLinearVelocity(vel.x, vel.y);
        startTimer();
    }

    public void brake(boolean silent) {
        // A second brake does nothing.
        if (!active) return;

        EntityUtils.tryDisconnectFromTrack(entity);

        // Dispatch brake reward
        SpatialComponent sp = Mappers.SPATIAL.get(entity);
        TrapBrakeRewardInfo.dispatch(sp.x, sp.y, TrapBrakeRewardInfo.TrapType.CANNON, ctx);

        // Stop timer and animation
        StaticCannonAnimationInfo.stop(entity, ctx);
        active = false;
        timer.reset();

        //Remove unnecessary components
        entity.remove(LightningTargetComponent.class);

        //Switch trap into dynamic mode
        Body body = Mappers.PHYSICS.get(entity).body;
        Box2dUtil.setMask(body, Masks.DESTROYABLE);
        body.setType(BodyDef.BodyType.DynamicBody);
        DrawableUtils.setOrder(entity, 80);
        // Spin is in [1, 2.5) rad/s; linear velocity uses the same ranges as the blade trap.
        body.setAngularVelocity(1f + MathUtils.random(1.5f));
        body.setLinearVelocity(-2f + MathUtils.random(4f), 2.5f + MathUtils.random(2));

        // Show all destroy effects
        Entity spawnedDestroyEffect = VisualEffects.destroyDust(ctx, entity);
        ctx.getEngine().addEntity(spawnedDestroyEffect);

        // silent skips only the sound; the reward, the physics and the dust effect still happen.
        if (!silent) {
            ctx.getSounds().playSound("circular_blade_destroy0", 0.75f, entity);
        }
    }
}
