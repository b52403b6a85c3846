/*
 * Runs the timed spider effects on the hero. Each entity with a SpiderEffectComponent is one
 * spider hit with its own countdown, and nodes are grouped per SpiderType in EffectInfo. On a
 * type's first hit, its controller starts and gets a negative buff indicator. The controller is
 * told of every hit. When the type's last hit expires or is removed, the controller finishes and
 * its indicator goes away. Death and immortality events end hits early through that same
 * node-destroyed path.
 */
package com.soldatix.magnetter.screens.game.systems.effects;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.ashley.PoolableNodeIteratingSystem;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.effects.SpiderEffectComponent;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.ImmortalityActivatedEvent;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class SpiderEffectManagementSystem extends PoolableNodeIteratingSystem<SpiderEffectManagementSystem.Node>
        implements EventHandler<EntityEventParams> {
    private static final String TAG = "SpiderEffectManagementSystem";

    /**
     * Pooled per-entity record; reset clears both references so a reused node holds no stale
     * entity.
     */
    public static class Node implements Pool.Poolable {
        private Entity entity;
        private SpiderEffectComponent component;

        @Override
        public void reset() {
            this.entity = null;
            this.component = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static final Family family = Family.all(SpiderEffectComponent.class)
            .get();

    private final GameContext ctx;

    /**
     * Keyed by the types set up in register. controllersArray holds the same controllers in
     * registration order for index loops.
     */
    private final ObjectMap<SpiderType, SpiderEffectController> controllers = new ObjectMap<SpiderType, SpiderEffectController>();
    private final ObjectMap<SpiderType, String> indicatorIcons = new ObjectMap<SpiderType, String>();
    private final Array<SpiderEffectController> controllersArray = new Array<SpiderEffectController>();
    /**
     * Holds only types with at least one live hit; a type's presence marks its controller as
     * started.
     */
    private final ObjectMap<SpiderType, EffectInfo> effectsInfo = new ObjectMap<SpiderType, EffectInfo>();

    public SpiderEffectManagementSystem(GameContext ctx, int priority) {
        super(priority, family, Node.class);
        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // init must run before any node is created, because nodeCreated looks up controllers and
        // icons by type.
        init();

        ctx.getEvents().addHandler(this, GameStateChangedInfo.class,
                ImmortalityActivatedEvent.class);
    }

    @Override
    public void handle(EventInfo info, EntityEventParams params) {
        if (info instanceof GameStateChangedInfo) {
            onGameStateChanged((GameStateChangedInfo) info);

        } else if (info instanceof ImmortalityActivatedEvent) {
            onImmortalityActivated((ImmortalityActivatedEvent) info);
        }
    }

    private void onGameStateChanged(GameStateChangedInfo info) {
        if (info.newState == StateManager.State.DEATH) {
            removeEffectsOnDeath();
        }
    }

    @Override
    protected void initializeNode(Entity entity, Node node) {
        node.entity = entity;
        node.component = Mappers.SPIDER_EFFECT.get(entity);
    }

    @Override
    protected void nodeCreated(Entity entity, Node node) {
        // Every type reaching here needs a controller registered in init, or controllers.get
        // returns null. Only a type's first hit creates an indicator and starts the effect.
        SpiderType type = node.component.getType();

        //Create indicator
        if (!effectsInfo.containsKey(type)) {
            int indicatorId = getBuffIndicatorManager().createIndicator(BuffIndicatorManager.IndicatorType.Negative, indicatorIcons.get(type));
            EffectInfo effectInfo = new EffectInfo(indicatorId);
            effectsInfo.put(type, effectInfo);

            controllers.get(type).startEffect();
        }

        controllers.get(type).onSpiderCollision();

        //Add node
        EffectInfo effectInfo = effectsInfo.get(type);
        effectInfo.addNode(node);

        // Each new hit resets the indicator to its own duration and remaining time. Example: a hit
        // with 3 left, followed by a fresh 10-of-10 hit, shows 10 of 10. Both nodes count down
        // separately, and the effect ends when the longer one expires.
        getBuffIndicatorManager().setIndicatorTime(effectInfo.indicatorId, node.component.getDuration(), node.component.getTimeRemained());

        super.nodeCreated(entity, node);
    }

    @Override
    public void update(float deltaTime) {
        // Controllers update every frame, whether active or not, before this frame's timers are
        // processed.
        for (int i=0; i<controllersArray.size; i++) {
            controllersArray.get(i).update(deltaTime);
        }
        super.update(deltaTime);
    }

    @Override
    protected void processNode(Node node, float deltaTime) {
        float timeRemained = node.component.getTimeRemained();
        timeRemained -= deltaTime;
        // Example: 0.01 left with a delta of 0.016 gives -0.006, so the entity is removed and 0 is
        // stored rather than a negative time.
        if (timeRemained < 0f) {
            getEngine().removeEntity(node.entity);
            timeRemained = 0f;
        }
        node.component.setTimeRemained(timeRemained);
    }

    @Override
    protected void nodeDestroyed(Entity entity, Node node) {
        SpiderType type = node.component.getType();

        EffectInfo effectInfo = effectsInfo.get(type);
        // A destroyed node whose type has no group breaks the pairing with nodeCreated, so it
        // fails loudly.
        if (effectInfo == null) throw new IllegalStateException();
        // removeNode returns true once the group is empty. Only then does the effect finish and
        // the type leave effectsInfo, so a later hit starts it again.
        if (effectInfo.removeNode(node)) {
            finishEffect(type, effectInfo);
            effectsInfo.remove(type);
        }

        super.nodeDestroyed(entity, node);
    }

    private void finishEffect(SpiderType type, EffectInfo effectInfo) {
        getBuffIndicatorManager().removeIndicator(effectInfo.indicatorId);
        SpiderEffectController controller = controllers.get(type);
        controller.finishEffect();
    }

    private void onImmortalityActivated(ImmortalityActivatedEvent event) {
        for (ObjectMap.Entry<SpiderType, EffectInfo> entry : effectsInfo.entries()) {
            // Only types whose positive flag is false are cleared. Removing their entities
            // finishes each effect through nodeDestroyed.
            if (!entry.key.positive) {
                removeEffect(entry.value);
            }
        }
    }

    private void removeEffectsOnDeath() {
        for (EffectInfo effectInfo : effectsInfo.values()) {
            removeEffect(effectInfo);
        }
    }

    private void removeEffect(EffectInfo effectInfo) {
        // Removing entities, rather than finishing controllers directly, keeps indicator and
        // controller teardown in nodeDestroyed.
        for (Node node : effectInfo.nodes) {
            getEngine().removeEntity(node.entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEvents().removeHandler(this);
        // Disposes every controller and clears the maps; a later addedToEngine registers new ones
        // through init.
        reset();
    }

    /**
     * Resets controllers in place, without disposing them or clearing the maps as
     * removedFromEngine does.
     */
    public void onReload() {
        for (SpiderEffectController controller : controllersArray) {
            controller.reset();
        }
    }

    private void reset() {
        for (int i=0; i<controllersArray.size; i++) {
            controllersArray.get(i).dispose();
        }

        controllersArray.clear();
        controllers.clear();
        indicatorIcons.clear();
        effectsInfo.clear();
    }

    private BuffIndicatorManager getBuffIndicatorManager() {
        return ctx.getGameUi().getBuffIndicators();
    }

    private void init() {
        register(SpiderType.REVERSE_CONTROL,
                new ReverseControlEffectController(ctx), "buff_ic_spider_cr");
        register(SpiderType.REDUCE_VISION,
                new ReduceVisionEffectController(ctx), "buff_ic_spider_dk");
        register(SpiderType.GAIN_SPEED,
                new GainSpeedEffectController(ctx), "buff_ic_spider_sp");
        register(SpiderType.REDUCE_CONTROL,
                new ReduceControlEffectController(ctx), "buff_ic_spider_pn");
    }

    /**
     * Registering a type twice would put both controllers in controllersArray, while the maps keep
     * only the last one.
     */
    private void register(SpiderType effectType, SpiderEffectController controller, String iconName) {
        controllers.put(effectType, controller);
        indicatorIcons.put(effectType, iconName);

        //Add controller to controllers array
        controllersArray.add(controller);
    }

    private static class EffectInfo {

        public final int indicatorId;

        public final Array<Node> nodes = new Array<Node>();

        private EffectInfo(int indicatorId) {
            this.indicatorId = indicatorId;
        }

        public void addNode(Node node) {
            nodes.add(node);
        }

        public boolean removeNode(Node node) {
            // The removal uses an identity comparison. A node that is not in the group is logged,
            // and the return value still reports whether the group is empty.
            if (!nodes.removeValue(node, true)) {
                Gdx.app.error(TAG, "Invalid node removal: " + node);
            }
            return nodes.size == 0;
        }
    }
}
