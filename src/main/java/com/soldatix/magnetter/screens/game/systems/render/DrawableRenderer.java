/*
 * Base for pooled renderers of drawable entities. initialize caches the context's batch and the
 * entity's visibility, draw order, texture hash, layer reference, spatial, flip and tint
 * components. The Renderer getters read straight from those cached components, so component
 * changes are seen without re-initializing. reset drops every reference, so a pooled instance
 * holds nothing between uses. Subclasses add render and extend both lifecycle methods, calling
 * super.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.signals.Signal;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.FlipComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;

public abstract class DrawableRenderer implements PoolableRenderer {
    public final Signal<DrawableRenderer> onRenderOrderChanged = new Signal<>();

    protected GameContext ctx;
    protected Entity entity;
    protected Batch batch;

    protected VisibilityComponent visibility;
    protected DrawOrderComponent order;
    protected RefTextureHashComponent textureHash;
    protected LayerRefComponent layer;
    protected SpatialComponent spatial;
    protected FlipComponent flip;
    protected TintComponent tint;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;

        this.batch = ctx.getBatch();
        this.visibility = Mappers.VISIBILITY.get(entity);
        this.order = Mappers.DRAW_ORDER.get(entity);
        this.textureHash = Mappers.TEXTURE_HASH.get(entity);
        this.layer = Mappers.LAYER_REF.get(entity);
        this.spatial = Mappers.SPATIAL.get(entity);
        this.flip = Mappers.FLIP.get(entity);
        this.tint = Mappers.TINT.get(entity);
    }

    /**
     * After reset every getter would dereference null, so initialize must run again before reuse.
     */
    @Override
    public void reset() {
        this.ctx = null;
        this.batch = null;
        this.entity = null;

        this.visibility = null;
        this.order = null;
        this.textureHash = null;
        this.layer = null;
        this.spatial = null;
        this.flip = null;
        this.tint = null;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }

    /**
     * Read live from the component, so a changed order shows up the next time the owning layer
     * sorts.
     */
    @Override
    public int getRenderOrder() {
        return order.order;
    }

    @Override
    public int getTextureHash() {
        return textureHash.hash;
    }

    @Override
    public boolean isVisible() {
        return visibility.visible;
    }
}
