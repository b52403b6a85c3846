/*
 * Sets the vertical speed of every physics body whose entity has a VelocityControlledComponent,
 * and keeps the hero at a fixed vertical gap from its landmark. The system listens for entities of
 * that family: it tracks each body and caches the hero and landmark bodies. On each update it
 * writes one shared speed, yVelocity scaled by the hero's velocity ratio, into every tracked
 * body's y velocity and leaves their x velocity as it is. Burst, dash, burst-boost and game-state
 * events change yVelocity either directly or through tweens in the action system. Those tweens run
 * while the system is added to the engine.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.MutableFloat;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.VelocityControlledComponent;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.PerformBurstBoostEvent;
import com.soldatix.magnetter.screens.game.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.DashSpellInfo;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable.ActionsMutable;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class ObjectsVelocityController extends EntitySystem implements EventHandler, EntityListener {

    /**
     * Vertical speed before any multiplier; computeBaseVelocity multiplies it by debugVelocityMul.
     */
    public static final float BASE_VELOCITY = 3f;

    /**
     * Tolerance in correctHeroY: a drift in the hero-to-landmark gap smaller than this is ignored.
     */
    private static final float FLOAT_ROUNDING_ERROR = 0.0001f;

    private final GameContext ctx;
    private float xVelocity;
    /**
     * Landmark y minus hero y, measured by initDif once both are cached; correctHeroY restores
     * this gap every frame.
     */
    private float yDif;
    private float debugVelocityMul = 1f;

    private Family family;
    private EntityActionSystem actionSystem;
    /**
     * Horizontal speed forced onto the hero only while inDash; a dash sets it at BEGIN and tweens
     * it to 0 in SLOW_DOWN.
     */
    private MutableFloat heroXDashVelocity = new MutableFloat(0f);
    /**
     * Every tracked entity and its body; setVelocity walks this map by index.
     */
    private ArrayMap<Entity, Body> objects = new ArrayMap<Entity, Body>();
    private Body heroBody;
    private SpatialComponent heroSpatial;
    private Body heroLandmarkBody;
    private SpatialComponent heroLandmarkSpatial;
    private VelocityControlledComponent heroVelComponent;
    private boolean inDash;

    /**
     * Shared speed that the tween actions write into. Fields initialise in textual order, so
     * debugVelocityMul is already 1 here and the start value is 3.
     */
    private final MutableFloat yVelocity = new MutableFloat(BASE_VELOCITY * debugVelocityMul);
    private final BuffIndicatorHandler burstBoostIndicatorHandler;

    /**
     * The last step of the burst-boost sequence runs this to drop the speed-bonus indicator.
     */
    private final Runnable burstBoostFinishCallback = new Runnable() {
        @Override
        public void run() {
            burstBoostIndicatorHandler.remove();
        }
    };
    /**
     * Placeholder entities used only as action owners, so y-speed tweens and dash x-speed tweens
     * can be cleared separately with clearActions.
     */
    private final Entity actionOwnerDashVelocity = new Entity();
    private final Entity actionOwnerYVelocity = new Entity();
    private final Vector2 tmp = new Vector2();

    public ObjectsVelocityController(GameContext ctx) {
        super(SystemPriorities.VELOCITY_CONTROLLER);
        this.ctx = ctx;

        this.family = Family.all(VelocityControlledComponent.class).get();

        this.burstBoostIndicatorHandler = new BuffIndicatorHandler(
                ctx, BuffIndicatorManager.IndicatorType.Positive,
                "buff_ic_speed_bonus");
    }

    /**
     * Toggles the multiplier between 1 and 7, so the base speed moves between 3 and 21.
     */
    public void switchSpeedMode() {
        if (debugVelocityMul > 1f) {
            setDebugVelocityMul(1f);
        } else {
            setDebugVelocityMul(7f);
        }
    }

    /**
     * Toggles the multiplier between 1 and 0; at 0 the base speed and every tracked body's y
     * velocity become 0.
     */
    public void switchStopMode() {
        if (debugVelocityMul < 1f) {
            setDebugVelocityMul(1f);
        } else {
            setDebugVelocityMul(0f);
        }
    }

    /**
     * Overwrites yVelocity at once, which drops any boosted value. Tweens already queued keep the
     * targets they computed earlier.
     */
    public void setDebugVelocityMul(float debugVelocityMul) {
        this.debugVelocityMul = debugVelocityMul;
        yVelocity.set(computeBaseVelocity());
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // The event handlers use this field, so events are handled only between addedToEngine and
        // removedFromEngine.
        actionSystem = ctx.getSystems().actions;

        engine.addEntityListener(family, this);
        ctx.getEvents().addHandler(this,
                BurstSpellInfo.class, DashSpellInfo.class, PerformBurstBoostEvent.class, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
        ctx.getEvents().removeHandler(this);

        actionSystem = null;
    }

    /**
     * Every family entity is tracked. The hero and landmark are cached only when no hero or
     * landmark is cached yet. Whichever of the two arrives second triggers initDif, so the gap is
     * measured only once both exist.
     */
    @Override
    public void entityAdded(Entity entity) {
        add(entity);

        if (heroNotExist() && EntityUtils.isHero(entity)) {
            initHero(entity);
        }

        if (heroLandmarkNotExist() && EntityUtils.isHeroLandmark(entity)) {
            initLandmark(entity);
        }
    }

    private void initLandmark(Entity entity) {
        heroLandmarkBody = Mappers.PHYSICS.get(entity).body;
        heroLandmarkSpatial = Mappers.SPATIAL.get(entity);

        if (heroNotExist()) return;

        initDif();
    }

    private void initHero(Entity entity) {
        heroVelComponent = Mappers.VELOCITY_CONTROLLED.get(entity);
        yVelocity.set(computeBaseVelocity());
        heroBody = Mappers.PHYSICS.get(entity).body;
        heroSpatial = Mappers.SPATIAL.get(entity);

        if (heroLandmarkNotExist()) return;

        initDif();
    }

    private void initDif() {

        yDif = heroLandmarkBody.getPosition().y - heroBody.getPosition().y;
    }

    private boolean heroNotExist() {
        return heroBody == null;
    }

    private boolean heroLandmarkNotExist() {
        return heroLandmarkBody == null;
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Comes first, so a family entity that was never tracked throws before the hero or
        // landmark caches are cleared.
        remove(entity);

        if (EntityUtils.isHero(entity)) {
            inDash = false;
            heroBody = null;
            heroSpatial = null;
            heroVelComponent = null;
        }

        if (EntityUtils.isHeroLandmark(entity)) {
            heroLandmarkBody = null;
            heroLandmarkSpatial = null;
        }
    }

    /**
     * Needs the hero. For example, yVelocity 3 with a velocity ratio of 1.5 gives 4.5 for every
     * body. During a dash the hero's x is then overwritten with the dash x speed.
     */
    @Override
    public void update(float deltaTime) {
        if (heroNotExist()) return;

        if (!heroLandmarkNotExist()) {
            correctHeroY();
        }

        float velocity = yVelocity.get() * heroVelComponent.getVelocityRatio();
        setVelocity(velocity);
        if (inDash) {
            heroBody.setLinearVelocity(heroXDashVelocity.get(), velocity);
        }
    }

    /**
     * With yDif 2, landmark y 10 and hero y 7.9, the gap is 2.1, so the hero is moved to y 8 and
     * keeps its x. The rotation is set to 0. The spatial y is updated as well, so later reads in
     * this frame agree with the body.
     */
    private void correctHeroY() {
        float currentDif = heroLandmarkSpatial.y - heroSpatial.y;
        if (MathUtils.isEqual(yDif, currentDif, FLOAT_ROUNDING_ERROR)) return;

        float newHeroY = heroLandmarkSpatial.y - yDif;
        heroBody.setTransform(heroSpatial.x, newHeroY, 0);
        heroSpatial.y = newHeroY;
    }

    /**
     * Reads each body's current x velocity and keeps it, replacing only y; xVelocity is just
     * scratch storage.
     */
    private void setVelocity(float velocity) {
        for (int i = 0; i < objects.size; i++) {
            Body body = objects.getValueAt(i);
            xVelocity = body.getLinearVelocity().x;
            body.setLinearVelocity(xVelocity, velocity);
        }
    }

    private void add(Entity entity) {
        Body body = Mappers.PHYSICS.get(entity).body;
        objects.put(entity, body);
    }

    /**
     * Removing an entity that is not in the map is treated as an error.
     */
    private void remove(Entity entity) {
        Body remove = objects.removeKey(entity);
        if (remove == null) throw new RuntimeException("Object has not removed: " + entity);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof BurstSpellInfo) {
            handleBurst((BurstSpellInfo) info);
        } else if (info instanceof DashSpellInfo) {
            handleDash((DashSpellInfo) info);
        } else if (info instanceof PerformBurstBoostEvent) {
            performSpeedBoost((PerformBurstBoostEvent)info);

        } else if (info instanceof GameStateChangedInfo) {
            onGameStateChanged((GameStateChangedInfo)info);
        }
    }

    /**
     * Only DEATH is acted on; other states are ignored.
     */
    private void onGameStateChanged(GameStateChangedInfo info) {
        switch (info.newState) {
            case DEATH:
                reset();
                break;
        }
    }

    /**
     * Cancels the pending y-speed and dash tweens and removes the boost indicator, if one is
     * shown.
     */
    private void reset() {
        actionSystem.clearActions(actionOwnerYVelocity);
        actionSystem.clearActions(actionOwnerDashVelocity);

        burstBoostIndicatorHandler.safelyRemove();
    }

    /**
     * The three steps add up to the full duration: ramp up for d/12, hold for 9d/12 and ramp down
     * for 2d/12. For d = 6 that is 0.5 s, 4.5 s and 1 s. The base speed is read when the sequence
     * is built, not when it runs.
     */
    private void performSpeedBoost(PerformBurstBoostEvent event) {
        burstBoostIndicatorHandler.create(event.getDuration());

        ctx.getSystems().actions.addAction(actionOwnerYVelocity, Actions.sequence(
                ActionsMutable.changeTo(yVelocity, computeBaseVelocity() * event.getVelocityMul(), event.getDuration() / 12f, Interpolation.pow3In),
                Actions.delay(event.getDuration() * 4.5f / 6f),
                ActionsMutable.changeTo(yVelocity, computeBaseVelocity(), event.getDuration() / 6f, Interpolation.pow3Out),
                Actions.run(burstBoostFinishCallback)
        ));
    }

    /**
     * BEGIN sets both speeds at once. SLOW_DOWN tweens y back to base and x to 0 over the
     * remaining time. NORMAL_SPEED cancels both tweens, stops the hero horizontally and restores
     * the base y speed.
     */
    private void handleDash(DashSpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                inDash = true;
                Vector2 dashVel = computeDashVelocity(info);
                heroXDashVelocity.set(dashVel.x);
                yVelocity.set(dashVel.y);
                break;
            case SLOW_DOWN:
                actionSystem.addAction(actionOwnerYVelocity, ActionsMutable.changeTo(yVelocity, computeBaseVelocity(), info.timeRemained, Interpolation.pow3In));
                actionSystem.addAction(actionOwnerDashVelocity, ActionsMutable.changeTo(heroXDashVelocity, 0f, info.timeRemained, Interpolation.pow3In));
                break;
            case NORMAL_SPEED:
                actionSystem.clearActions(actionOwnerDashVelocity);
                actionSystem.clearActions(actionOwnerYVelocity);
                inDash = false;
                // Uses heroBody directly, so this phase needs a cached hero.
                heroBody.setLinearVelocity(0f, computeBaseVelocity());
                yVelocity.set(computeBaseVelocity());
                break;
        }
    }

    /**
     * Builds (0, base), scales it by velocityMul and turns it to the dash angle in degrees,
     * keeping its length. With base 3 and mul 2, angle 90 gives (0, 6) and angle 0 gives (6, 0).
     * It returns the shared tmp vector, so callers copy x and y before the next call.
     */
    private Vector2 computeDashVelocity(DashSpellInfo info) {
        float angle = info.getDashAngle();

        tmp.set(0, computeBaseVelocity()).scl(info.velocityMul).setAngle(angle);
        return tmp;
    }

    private void handleBurst(BurstSpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                // Multiplies the current value rather than the base, so a burst that starts during
                // another boost stacks on top of it.
                yVelocity.set(yVelocity.get() * info.yVelocityMul);
                break;
            case FADING:
                // Eases back to base over info.time with a sine curve, starting from whatever
                // yVelocity holds then.
                actionSystem.addAction(actionOwnerYVelocity, ActionsMutable.changeTo(yVelocity, computeBaseVelocity(), info.time, Interpolation.sine));
                break;
            case END:
                actionSystem.clearActions(actionOwnerYVelocity);
                yVelocity.set(computeBaseVelocity());
                break;
        }
    }

    private float computeBaseVelocity() {
        return BASE_VELOCITY * debugVelocityMul;
    }

    /**
     * Forgets the tracked bodies only; the hero and landmark caches stay set.
     */
    public void clear() {
        objects.clear();
    }
}
