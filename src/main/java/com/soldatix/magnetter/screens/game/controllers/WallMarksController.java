/*
 * Places height marks on the side walls as the hero climbs, and clears marks left far below. When
 * the game state becomes PLAY, a Producer and a Destroyer are built from the hero's current
 * spatial component. The Destroyer is registered as an engine listener for mark entities, so it
 * tracks every mark the Producer adds. Each update, the Producer adds a pair of marks at every
 * 10-unit step up to 30 units above the hero. On a timer, the Destroyer removes marks more than 20
 * units below the hero. Leaving DEATH unregisters the Destroyer and drops both helpers.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.LayerOrder;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.custom.HeightMarkRenderComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.render.custom.HeightMarkRenderer;

public class WallMarksController extends BaseController implements EventHandler {

    private Producer producer;
    private Destroyer destroyer;

    public WallMarksController(GameContext ctx) {
        super(ctx);
        setProcessing(true);
    }

    /** Returns current altitude of the hero objects */
    public float getCurrentHeight() {
        // Returns 0 while no game is running, since the producer exists only between the PLAY and
        // DEATH transitions.
        return producer == null ? 0 : producer.getCurrentHeight();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        ctx.getEvents().removeHandler(this);
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        if (eventInfo instanceof GameStateChangedInfo) {
            GameStateChangedInfo cInfo = (GameStateChangedInfo) eventInfo;
            if (cInfo.newState == StateManager.State.PLAY)
                onGameStarted();
            if (cInfo.oldState == StateManager.State.DEATH)
                onGameFinished();
        }
    }

    @Override
    public void update(float deltaTime) {
        // Both helpers are null outside a run, so this does nothing until the game starts.
        if (producer != null) producer.update(deltaTime);
        if (destroyer != null) destroyer.update(deltaTime);
    }

    private void onGameStarted() {
        producer = new Producer(ctx);
        destroyer = new Destroyer(ctx);
        // Registered before the first update, and the Producer constructor creates no marks, so
        // the Destroyer sees every mark this run adds.
        ctx.getEngine().addEntityListener(Destroyer.FAMILY, destroyer);
    }

    private void onGameFinished() {
        ctx.getEngine().removeEntityListener(destroyer);
        producer = null;
        destroyer = null;
    }

    private static class Producer {
        private static final float HEIGHT_STEP = 10;
        private static final float CREATION_DISTANCE = 30;

        private final PooledEngine engine;
        private final SpatialComponent cHeroSpatial;
        /**
         * Hero y at game start, the zero point for both mark labels and getCurrentHeight.
         */
        private final float zeroY;
        private final Entity layer;
        private final LayerComponent cLayer;
        private float lastCreatedY = -1;

        public Producer(GameContext ctx) {
            this.engine = ctx.getEngine();
            this.cHeroSpatial = Mappers.SPATIAL.get(ctx.getHero());
            this.zeroY = cHeroSpatial.y;
            this.layer = EntityUtils.findLayerByOrder(LayerOrder.SIDE_WALLS, ctx);
            this.cLayer = Mappers.LAYER.get(layer);
            // Starts at the hero's y, so the first mark is HEIGHT_STEP above the start.
            lastCreatedY = cHeroSpatial.y;
        }

        public void update(float deltaTime) {
            // Fills every missing step up to CREATION_DISTANCE above the hero, so a large jump in
            // one frame adds several marks. For example, with start y 2, the first update adds
            // steps at 12, 22 and 32, labelled 10, 20 and 30; when the hero reaches 3.5, one more
            // step at 42, labelled 40, is added.
            while (lastCreatedY < cHeroSpatial.y + CREATION_DISTANCE) {
                lastCreatedY += HEIGHT_STEP;
                createMark(lastCreatedY - zeroY);
            }
        }

        public float getCurrentHeight() {
            return cHeroSpatial.y - zeroY;
        }

        private void createMark(float posY) {
            // Adding 0.5 before the int cast rounds non-negative heights to the nearest whole
            // unit, so a float step such as 29.9999 still reads 30.
            int height = (int) (posY + 0.5f);
            // Converts the world height into the side-wall layer's coordinates by scaling with its
            // vertical parallax factor; the Destroyer divides by the same factor.
            float markY = (zeroY + height) * cLayer.parallaxY;

            // The left and right marks are identical except for x, -0.75 and 8.75, which places
            // one at each side wall.
            Entity heightMarkLeft = engine.createEntity()
                    .add(engine.createComponent(HeightMarkRenderComponent.class).init(height))
                    .add(engine.createComponent(CustomPoolableRendererComponent.class).init(HeightMarkRenderer.class))
                    .add(engine.createComponent(SpatialComponent.class).init(-0.75f, markY))
                    .add(engine.createComponent(InfoComponent.class).init("Height mark: " + height))
                    .add(engine.createComponent(DrawOrderComponent.class).init(100))
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(LayerRefComponent.class).init(layer))
                    .add(engine.createComponent(RefTextureHashComponent.class).init());
            engine.addEntity(heightMarkLeft);

            Entity heightMarkRight = engine.createEntity()
                    .add(engine.createComponent(HeightMarkRenderComponent.class).init(height))
                    .add(engine.createComponent(CustomPoolableRendererComponent.class).init(HeightMarkRenderer.class))
                    .add(engine.createComponent(SpatialComponent.class).init(8.75f, markY))
                    .add(engine.createComponent(InfoComponent.class).init("Height mark: " + height))
                    .add(engine.createComponent(DrawOrderComponent.class).init(100))
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(LayerRefComponent.class).init(layer))
                    .add(engine.createComponent(RefTextureHashComponent.class).init());
            engine.addEntity(heightMarkRight);
        }
    }

    private static class Destroyer implements EntityListener, Timer.Listener {

        /**
         * Any entity with both components counts as a mark, and the engine reports these entities
         * to entityAdded and entityRemoved.
         */
        public static final Family FAMILY = Family.all(HeightMarkRenderComponent.class, SpatialComponent.class).get();

        private static final float UPDATE_INTERVAL = 5;
        private static final float DELETION_DISTANCE = 20;

        private final PooledEngine engine;
        private final Timer updateTimer;
        /**
         * Keeps each mark's spatial component so the periodic check needs no component lookups.
         */
        private final ArrayMap<Entity, SpatialComponent> marksMap = new ArrayMap<Entity, SpatialComponent>();
        private final SpatialComponent cHeroSpatial;
        private final float layerYParallax;

        public Destroyer(GameContext ctx) {
            this.engine = ctx.getEngine();
            this.layerYParallax = Mappers.LAYER.get(EntityUtils.findLayerByOrder(
                    LayerOrder.SIDE_WALLS, ctx)).parallaxY;

            this.updateTimer = new Timer();
            // The first check runs after 20 seconds; onTimeUp then re-arms the timer with
            // UPDATE_INTERVAL.
            this.updateTimer.start(20f, this);
            this.cHeroSpatial = Mappers.SPATIAL.get(ctx.getHero());
        }

        @Override
        public void entityAdded(Entity entity) {
            marksMap.put(entity, Mappers.SPATIAL.get(entity));
        }

        @Override
        public void entityRemoved(Entity entity) {
            marksMap.removeKey(entity);
        }

        public void update(float deltaTime) {
            updateTimer.update(deltaTime);
        }

        @Override
        public void onTimeUp() {
            for (int i = 0; i < marksMap.size; i++) {
                SpatialComponent cSpatial = marksMap.getValueAt(i);
                // Dividing by the parallax factor undoes the scaling applied at creation. For
                // example, with factor 0.5, a mark at y 5 is at world height 10; with the hero at
                // 31, the gap is 21, which exceeds 20, so the mark is removed.
                if (cHeroSpatial.y - (cSpatial.y / layerYParallax) > DELETION_DISTANCE) {
                    engine.removeEntity(marksMap.getKeyAt(i));
                }
            }
            updateTimer.start(UPDATE_INTERVAL, this);
        }
    }
}
