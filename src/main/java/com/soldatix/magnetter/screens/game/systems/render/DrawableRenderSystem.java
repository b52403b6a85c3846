/*
 * Draws all drawable entities, grouped by the layer entity each one references. Layer entities are
 * wrapped in pooled LayerNode objects held in layerMap, sorted by draw order. Each node holds one
 * Renderer per drawable, built by a RendererFactory and sorted by render order, then texture hash.
 * Entity listeners keep this structure in step with the engine. A per-entity
 * DrawableChangeLayerEvent moves a renderer between nodes, and ForceUpdateRenderOrderEvent
 * re-sorts everything. Each update walks the visible layers in order, with one batch begin/end per
 * layer under that layer's own camera.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.ValueArrayMap;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Families;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.events.render.DrawableChangeLayerEvent;
import com.soldatix.magnetter.screens.game.events.render.ForceUpdateRenderOrderEvent;

import java.util.Comparator;

public class DrawableRenderSystem extends EntitySystem implements EventHandler<EntityEventParams> {
    private static final String LOG_TAG = DrawableRenderSystem.class.getSimpleName();

    private final GameContext ctx;

    private final Batch batch;
    private final Family layerFamily;
    private final Family drawableFamily;
    private final RendererFactory rendererFactory;

    /**
     * Keyed by layer entity. Entries are read by index in the map's current order, which is
     * re-sorted by layer draw order on every layer addition.
     */
    private final ValueArrayMap<Entity, LayerNode> layerMap;

    /**
     * Nodes are reused; freeing one calls reset, which empties its renderer map.
     */
    private final Pool<LayerNode> layerPool;
    private final Comparator<LayerNode> layerComparator;

    private final LayerListener layerListener;
    private final DrawableListener drawableListener;

    public DrawableRenderSystem(GameContext ctx, int priority) {
        super(priority);

        this.ctx = ctx;
        batch = ctx.getBatch();

        layerFamily = Families.LAYER;
        drawableFamily = Families.DRAWABLE;
        rendererFactory = new RendererFactory();

        layerMap = new ValueArrayMap<>();

        layerPool = new LayerNodePool(rendererFactory);
        layerComparator = new LayerComparator();

        layerListener = new LayerListener();
        drawableListener = new DrawableListener();
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Listeners are registered first, then existing entities are replayed through the same
        // callbacks. Layers must be replayed before drawables, because each drawable looks up its
        // layer node. In the reverse order, every drawable would be logged as orphaned and never
        // drawn.
        ctx.getEvents().addHandler(this, ForceUpdateRenderOrderEvent.class);
        engine.addEntityListener(layerFamily, layerListener);
        engine.addEntityListener(drawableFamily, drawableListener);

        layerMap.clear();
        for (Entity entity : engine.getEntitiesFor(layerFamily)) {
            layerListener.entityAdded(entity);
        }
        for (Entity entity : engine.getEntitiesFor(drawableFamily)) {
            drawableListener.entityAdded(entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEvents().removeHandler(this);
        engine.removeEntityListener(layerListener);
        engine.removeEntityListener(drawableListener);
        // Once the drawable listener is detached, entityRemoved will not run for these entities,
        // so their per-entity event handlers are unregistered here.
        for (Entity entity : engine.getEntitiesFor(drawableFamily)) {
            ctx.getEvents().removeEntityHandler(entity, drawableListener);
        }
    }

    @Override
    public void update(float deltaTime) {
        if (layerMap.size() == 0) return;

        for (int li = 0; li < layerMap.size(); li++) {
            LayerNode node = layerMap.getValueAt(li);

            // Invisible or empty layers are skipped entirely, so they cost no batch begin/end.
            if (!node.visibility.visible) continue;
            if (node.rendererMap.size() == 0) continue;

            // Any sort deferred since drawables were attached is applied here, once per frame,
            // before drawing.
            node.update();
            batch.setProjectionMatrix(node.camera.cam.combined);
            batch.begin();
            for (int ri = 0; ri < node.rendererMap.size(); ri++) {
                Renderer renderer = node.rendererMap.getValueAt(ri);
                // Invisible renderers keep their place in the order and are simply not drawn.
                if (renderer.isVisible()) {
                    renderer.render(deltaTime);
                }
            }
            batch.end();
        }
    }

    @Override
    public void handle(EventInfo event, EntityEventParams params) {
        // Re-sorts layers and every node's renderers unconditionally. Only attaching a renderer
        // marks a node for sorting, so changes to order or hash values in components take effect
        // only through this event.
        if (event instanceof ForceUpdateRenderOrderEvent) {
            layerMap.sort(layerComparator);
            for (LayerNode node : layerMap.getValues()) {
                node.sortDrawables();
            }
        }
    }

    /**
     * Builds a debug text of the layer and renderer structure. The render-call figure counts
     * changes of texture hash across all renderers in drawing order; for example, hashes 5, 5, 7,
     * 5 count as 3.
     */
    public String prepareStateString() {
        StringBuilder sb = new StringBuilder();

        int layersCount = layerMap.size();

        int drawablesCount = 0;
        for (int i = 0; i < layerMap.size(); i++) {
            LayerNode node = layerMap.getValueAt(i);
            drawablesCount += node.rendererMap.size();
        }

        int renderCallsCount = 0;
        // The sentinel makes the first renderer count as a new texture, unless its hash equals
        // Integer.MIN_VALUE.
        int prevHash = Integer.MIN_VALUE;
        for (int li = 0; li < layerMap.size(); li++) {
            LayerNode node = layerMap.getValueAt(li);
            for (int di = 0; di < node.rendererMap.size(); di++) {
                Renderer renderer = node.rendererMap.getValueAt(di);
                int hash = renderer.getTextureHash();
                if (hash != prevHash) {
                    renderCallsCount++;
                    prevHash = hash;
                }
            }
        }

        // Header
        sb.append("Layers: ").append(layersCount).append("\n");
        sb.append("Drawables: ").append(drawablesCount).append("\n");
        sb.append("Render calls: ").append(renderCallsCount).append("\n");
        sb.append("\n");

        for (int li = 0; li < layerMap.size(); li++) {
            LayerNode node = layerMap.getValueAt(li);
            // Invisible layers are marked with an ":invisible" suffix after the name.
            sb.append("[").append(Mappers.INFO.get(node.entity).getName()).append((node.visibility.visible ? "" : ":invisible")).append("]").append("\n");
            for (int di = 0; di < node.rendererMap.size(); di++) {
                Renderer renderer = node.rendererMap.getValueAt(di);
                sb.append("  ")
                        .append(renderer.getRenderOrder())
                        .append(" ")
                        .append(Mappers.INFO.get(renderer.getEntity()).getName())
                        .append(" {").append(renderer.getClass().getSimpleName()).append("}")
                        .append(" ")
                        .append(renderer.getTextureHash())
                        .append("\n");
            }
        }
        return sb.toString();
    }

    private static class LayerNodePool extends Pool<LayerNode> {
        private final RendererFactory rendererFactory;

        public LayerNodePool(RendererFactory rendererFactory) {
            this.rendererFactory = rendererFactory;
        }

        @Override
        protected LayerNode newObject() {
            return new LayerNode(rendererFactory);
        }
    }

    private static class LayerComparator implements Comparator<LayerNode> {
        @Override
        public int compare(LayerNode a, LayerNode b) {
            // Ascending order: layers with a lower order value are drawn first, so they appear
            // beneath later ones.
            return a.order.order - b.order.order;
        }
    }

    /**
     * Ties in render order are broken by texture hash, so renderers sharing a texture sit next to
     * each other in the batch. For example, (order 1, hash 7), (1, 3), (0, 7) sorts to (0, 7), (1,
     * 3), (1, 7).
     */
    private static class RendererComparator implements Comparator<Renderer> {
        @Override
        public int compare(Renderer a, Renderer b) {
            int result;

            result = CommonUtils.compare(a.getRenderOrder(), b.getRenderOrder());
            if (result != 0) return result;

            return CommonUtils.compare(a.getTextureHash(), b.getTextureHash());
        }
    }

    /**
     * Per-layer state: the layer entity's order, camera and visibility components, cached at
     * initialize, plus renderers keyed by their drawable entity.
     */
    private static class LayerNode implements Pool.Poolable {
        private static final Comparator<Renderer> RENDERER_COMPARATOR = new RendererComparator();

        private GameContext ctx;
        private Entity entity;

        private DrawOrderComponent order;
        private LayerComponent camera;
        private VisibilityComponent visibility;

        private final RendererFactory rendererFactory;
        private final ValueArrayMap<Entity, Renderer> rendererMap;
        /**
         * Set only by attachRenderer and cleared by update. Detaching does not request a sort.
         */
        private boolean sortPending;

        public LayerNode(RendererFactory rendererFactory) {
            this.rendererFactory = rendererFactory;
            rendererMap = new ValueArrayMap<>(128);
        }

        public void initialize(GameContext ctx, Entity entity) {
            this.ctx = ctx;
            this.entity = entity;
            order = Mappers.DRAW_ORDER.get(entity);
            camera = Mappers.LAYER.get(entity);
            visibility = Mappers.VISIBILITY.get(entity);
        }

        @Override
        public void reset() {
            rendererMap.clear();

            this.ctx = null;
            this.order = null;
            this.camera = null;
            this.visibility = null;
        }

        public void update() {
            if (sortPending) {
                sortDrawables();
                sortPending = false;
            }
        }

        public void addDrawable(Entity entity) {
            Renderer renderer = rendererFactory.produce(entity);
            // The factory returns null for drawable kinds it cannot handle; such entities are
            // logged and never drawn.
            if (renderer == null) {
                Gdx.app.error("RenderSystem", "Entity has been skipped. Unknown Drawable. Entity: " + EntityUtils.toString(entity));
                return;
            }

            // The renderer is initialized before it is attached, because attachRenderer keys it by
            // the entity that initialize stores.
            renderer.initialize(ctx, entity);
            attachRenderer(renderer);
        }

        public void removeDrawable(Entity entity) {
            Renderer renderer = rendererMap.get(entity);
            if (renderer != null) {
                detachRenderer(renderer);
                // Only poolable renderers are returned to the shared Pools; others are just
                // dropped.
                if (renderer instanceof Pool.Poolable) {
                    Pools.free(renderer);
                }
            } else {
                Gdx.app.error(LOG_TAG, "Can't find appropriate Renderer to remove from layer. Drawable entity: " + EntityUtils.toString(entity));
            }
        }

        public void attachRenderer(Renderer renderer) {
            rendererMap.put(renderer.getEntity(), renderer);
            sortPending = true;
        }

        public void detachRenderer(Renderer renderer) {
            rendererMap.removeByValue(renderer);
        }

        public Renderer findRenderer(Entity drawable) {
            return rendererMap.get(drawable);
        }

        public void sortDrawables() {
            rendererMap.sort(RENDERER_COMPARATOR);
        }
    }

    private class LayerListener implements EntityListener {
        @Override
        public void entityAdded(Entity entity) {
            LayerNode layerNode = layerPool.obtain();
            layerNode.initialize(ctx, entity);
            layerMap.put(entity, layerNode);

            // Sorting right away means the next update draws the new layer in its proper place.
            layerMap.sort(layerComparator);
        }

        @Override
        public void entityRemoved(Entity entity) {
            // The node leaves layerMap before its drawables are removed. Any drawable removal that
            // runs inside the loop then finds no node, so the key array being iterated is not
            // changed underneath it.
            LayerNode layerNode = layerMap.remove(entity);
            if (layerNode != null) {
                Array<Entity> rendererEntities = layerNode.rendererMap.getKeys();
                for (Entity re : rendererEntities) {
                    // Entities already queued for removal are skipped, so none is removed twice.
                    if (!re.isScheduledForRemoval()) {
                        ctx.getEngine().removeEntity(re);
                    }
                }
                rendererEntities.clear();
                layerPool.free(layerNode);
            } else {
                Gdx.app.error(LOG_TAG, "Can't find appropriate LayerNode for removed layer entity: " + Mappers.INFO.get(entity));
            }
        }
    }

    private class DrawableListener implements EntityListener, EventHandler<EntityEventParams> {

        @Override
        public void entityAdded(Entity entity) {
            // Subscribes to layer-change events for this one entity; the subscription is undone in
            // entityRemoved and in removedFromEngine.
            ctx.getEvents().addEntityHandler(entity, this,
                    DrawableChangeLayerEvent.class
            );

            LayerNode layerNode = findLayerNode(entity);
            // If the referenced layer is missing, the drawable is only logged and gets no
            // renderer, so it is never drawn.
            if (layerNode != null) {
                layerNode.addDrawable(entity);
            } else {
                LayerRefComponent layerRef = Mappers.LAYER_REF.get(entity);
                String layerEntityName = Mappers.INFO.get(layerRef.layerEntity).toString();
                Gdx.app.error(LOG_TAG, "Can't find appropriate LayerNode for added drawable entity. Expected layer: " + layerEntityName);
            }
        }

        @Override
        public void entityRemoved(Entity entity) {
            ctx.getEvents().removeEntityHandler(entity, this);

            LayerNode layerNode = findLayerNode(entity);
            // The node is null when the layer went first, for example through the LayerListener
            // cascade, and then there is nothing to detach.
            if (layerNode != null) {
                layerNode.removeDrawable(entity);
            }
        }

        @Override
        public void handle(EventInfo event, EntityEventParams params) {
            reassignRendererToNewLayer(params.getEntity());
        }

        private LayerNode findLayerNode(Entity drawable) {
            LayerRefComponent layerRef = Mappers.LAYER_REF.get(drawable);
            return layerMap.get(layerRef.layerEntity);
        }

        /**
         * By the time the event arrives, the drawable's LayerRefComponent already points at the
         * new layer. The old node is therefore found by scanning every layer for the renderer, and
         * the new one through the updated reference. Attaching marks the new node for sorting.
         * Throws if the entity is not drawable, no layer exists, or no renderer is found.
         */
        private void reassignRendererToNewLayer(Entity drawable) {
            if (!drawableFamily.matches(drawable)) throw new IllegalStateException("Entity is not drawable");
            if (layerMap.size() == 0) throw new IllegalStateException("There is no any layer");

            LayerNode layerNode = null;
            Renderer renderer = null;

            for (int i = 0; i < layerMap.size(); i++) {
                LayerNode node = layerMap.getValueAt(i);
                renderer = node.findRenderer(drawable);
                if (renderer != null) {
                    layerNode = node;
                    break;
                }
            }
            if (renderer == null) throw new IllegalStateException("No associated renderer");

            LayerNode newLayer = findLayerNode(renderer.getEntity());
            layerNode.detachRenderer(renderer);
            newLayer.attachRenderer(renderer);
        }
    }

}
