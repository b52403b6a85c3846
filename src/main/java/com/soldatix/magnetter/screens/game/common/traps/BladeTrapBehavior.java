/*
 * Runs a blade trap with up to two leaves. Each leaf is cycled by its own BladeController. A leaf
 * is inactive for its inactiveTime, with an EMPTY mask on its fixture, and active for 0.5s, with
 * the BLADE_TRAP_LEAF mask. When a timer ends, the controller only asks BladeTrapAnimationInfo for
 * an animation; the phase flips when the animation calls onActivation or onDeactivation back.
 * brake() dispatches a reward, stops the controllers and turns the trap into a falling dynamic
 * body.
 */
package com.soldatix.magnetter.screens.game.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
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
import com.soldatix.magnetter.screens.game.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.events.BladeTrapAnimationInfo;
import com.soldatix.magnetter.screens.game.events.TrapBrakeRewardInfo;

public class BladeTrapBehavior extends BaseBehavior {

    private final GameContext ctx;
    private final Entity trap;
    private final BladeTrapComponent info;

    /**
     * Holds 0 to 2 controllers. After brake the list is empty, which also marks the trap as
     * broken.
     */
    private final Array<BladeController> controllers = new Array<>();

    public BladeTrapBehavior(Entity trap, GameContext ctx) {
        this.trap = trap;
        this.info = Mappers.BLADE_TRAP.get(trap);
        this.ctx = ctx;

        // The left leaf is added first, then the right; a null leaf gets no controller.
        addController(info.leftLeaf, trap, true);
        addController(info.rightLeaf, trap, false);
    }

    private void addController(BladeTrapLeaf leaf, Entity trap, boolean leftLeaf) {
        if (leaf != null) {
            controllers.add(new BladeController(ctx, trap, leaf, leftLeaf));
        }
    }

    @Override
    public void update(float deltaTime) {
        for (int i = 0; i < controllers.size; i++) {
            BladeController controller = controllers.get(i);
            controller.update(deltaTime);
        }
    }

    public void brake() {
        // An empty controller list ends the call, so a second brake does nothing, as does a brake
        // on a trap built without leaves.
        if (controllers.size == 0) return;

        EntityUtils.tryDisconnectFromTrack(trap);

        // Dispatch brake reward
        SpatialComponent sp = Mappers.SPATIAL.get(trap);
        // The reward is placed at the trap's spatial position, read before the body is made
        // dynamic.
        TrapBrakeRewardInfo.dispatch(sp.x, sp.y, TrapBrakeRewardInfo.TrapType.BLADE_TRAP, ctx);

        //Remove unnecessary components
        trap.remove(LightningTargetComponent.class);

        //Switch trap into dynamic mode
        Body body = Mappers.PHYSICS.get(trap).body;
        // The body gets DESTROYABLE first. Each controller's onBrake then sets its leaf fixture to
        // EMPTY, and being the later call, that mask wins for the leaf fixtures.
        Box2dUtil.setMask(body, Masks.DESTROYABLE);

        // Deactivate all controllers
        for (BladeController controller : controllers) {
            controller.onBrake();
        }
        // Emptying the list stops update from ticking the leaf timers, so no more animation
        // requests follow.
        controllers.clear();

        body.setType(BodyDef.BodyType.DynamicBody);
        DrawableUtils.setOrder(trap, 80);
        // MathUtils.random(4f) returns [0,4) and random(2) returns an int from 0 to 2. So x speed
        // lies in [-2,2) and y speed is 2.5, 3.5 or 4.5.
        body.setLinearVelocity(-2f + MathUtils.random(4f), 2.5f + MathUtils.random(2));

        // Show all destroy effects
        Entity spawnedDestroyEffect = VisualEffects.destroyDust(ctx, trap);
        ctx.getEngine().addEntity(spawnedDestroyEffect);

        ctx.getSounds().playSound("circular_blade_destroy0", 0.75f, trap);
    }

    /**
     * active holds the current phase. waitingForAnimation is true from a timer's end until the
     * animation callback switches the phase.
     */
    private static class BladeController implements BladeTrapAnimationInfo.Listener, Timer.Listener {
        private final GameContext ctx;
        private final Entity entity;
        private final BladeTrapLeaf info;
        private final boolean leftLeaf;
        private final Body body;

        private final Timer timer = new Timer();
        private boolean active;
        private boolean waitingForAnimation;

        private BladeController(GameContext ctx, Entity entity, BladeTrapLeaf info, boolean leftLeaf) {
            this.ctx = ctx;
            this.entity = entity;
            this.info = info;
            this.leftLeaf = leftLeaf;

            body = Mappers.PHYSICS.get(entity).body;
            // Every leaf starts in the inactive phase, with its timer set to inactiveTime and its
            // fixture colliding with nothing.
            onDeactivation();
        }

        public void update(float deltaTime) {
            timer.update(deltaTime);
        }

        @Override
        public void onActivation() {
            waitingForAnimation = false;
            active = true;
            timer.start(0.500f, this);
            Box2dUtil.setMask(body, Masks.BLADE_TRAP_LEAF, info.fixture);
        }

        @Override
        public void onDeactivation() {
            waitingForAnimation = false;
            active = false;
            timer.start(info.inactiveTime, this);
            Box2dUtil.setMask(body, Masks.EMPTY, info.fixture);
        }

        /**
         * The phase is not changed here. An inactive leaf requests its activation animation, and
         * an active one requests deactivation.
         */
        @Override
        public void onTimeUp() {
            waitingForAnimation = true;
            if (!active) {
                BladeTrapAnimationInfo.activate(leftLeaf, this, entity, ctx);
            } else {
                sendDeactivateEvent();
            }
        }

        public void onBrake() {
            // This is waitingForAnimation XOR active. Deactivation is sent when an activation is
            // pending (waiting, inactive) or the blade is out (active, not waiting). It is skipped
            // when the leaf is already inactive or its deactivation is already pending.
            if ((waitingForAnimation && !active) || (!waitingForAnimation && active)) {
                sendDeactivateEvent();
            }
            Box2dUtil.setMask(body, Masks.EMPTY, info.fixture);
        }

        public void sendDeactivateEvent() {
            BladeTrapAnimationInfo.deactivate(leftLeaf, this, entity, ctx);
        }
    }
}
