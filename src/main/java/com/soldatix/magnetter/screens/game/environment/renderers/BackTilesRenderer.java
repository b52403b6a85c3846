/*
 * Fills an endless vertical strip of background tiles around the layer camera and draws it.
 * initialize caches the entity's components, looks up each weighted region name in the atlas and
 * sizes square tiles from the first region. Each frame, render calls updateTiles, which frees
 * tiles that fell below an active zone three viewport heights tall and adds whole rows up to its
 * top; render then draws every live tile in white. All instances take tiles from one static pool
 * and give them back to it, and reset must run before the renderer is reused.
 */
package com.soldatix.magnetter.screens.game.environment.renderers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.WeightArray;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

import java.util.Iterator;

public class BackTilesRenderer implements PoolableRenderer {

    private static final float ACTIVE_HEIGHT_FACTOR = 3f; // Takes 3 camera's viewport heights for active zone

    private static class Tile implements Pool.Poolable {
        float x, y;
        float width, height;
        TextureRegion region;

        @Override
        public void reset() {
            region = null;
        }
    }

    private static class TilePool extends Pool<Tile> {
        @Override
        protected Tile newObject() {
            return new Tile();
        }
    }
    /**
     * The pool is static, so every BackTilesRenderer instance shares it, and tiles freed by one
     * renderer can be handed to another.
     */
    private static final Pool<Tile> tilePool = new TilePool();

    private final Array<Tile> tiles = new Array<Tile>();

    private final WeightArray<TextureRegion> tileRegions = new WeightArray<TextureRegion>();
    private float tileSize;

    private GameContext ctx;
    private Entity entity;
    private BackTilesRenderComponent cData;
    private LayerRefComponent cLayerRef;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    /**
     * Bottom y of the next row to create; after each row it grows by tileSize.
     */
    private float lastTileTopY;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        tiles.clear();

        cData = entity.getComponent(BackTilesRenderComponent.class);
        cLayerRef = Mappers.LAYER_REF.get(entity);
        cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        cTextureHash = Mappers.TEXTURE_HASH.get(entity);
        cVisibility = Mappers.VISIBILITY.get(entity);

        // Starting at the lowest float makes the first updateTiles call move this up to the bottom
        // of the active zone, so rows begin there and not far below it.
        lastTileTopY = -Float.MAX_VALUE;

        initializeTiles();
    }

    @Override
    public void reset() {
        ctx = null;
        entity = null;
        cData = null;
        cLayerRef = null;
        cDrawOrder = null;
        cTextureHash = null;
        cVisibility = null;

        tileRegions.clear();
        // Tiles go back to the shared pool before the list is cleared; clearing alone would leave
        // them outside the pool.
        tilePool.freeAll(tiles);
        tiles.clear();
    }

    @Override
    public Entity getEntity() {
        return entity;
    }

    @Override
    public int getRenderOrder() {
        return cDrawOrder.order;
    }

    @Override
    public int getTextureHash() {
        return cTextureHash.hash;
    }

    @Override
    public boolean isVisible() {
        return cVisibility.visible;
    }

    /**
     * Requires at least one tile entry in the component, because tileSize is read from region 0.
     * Every tile uses that one square size, whatever the pixel size of the region drawn in it.
     */
    private void initializeTiles() {
        String atlasPath = DrawableUtils.prepareAtlasPath(cData.atlasName);
        TextureAtlas atlas = ctx.getAssets().get(atlasPath);
        for (int i = 0; i < cData.tiles.size(); i++) {
            String regionName = cData.tiles.get(i);
            float weight = cData.tiles.getWeight(i);
            tileRegions.add(atlas.findRegion(regionName), weight);
        }

        float upp = getUpp();
        // Region pixels are turned into world units. For example, a 128-pixel-wide region at 0.01
        // units per pixel gives tiles 1.28 units on a side.
        tileSize = tileRegions.get(0).getRegionWidth() * upp;
    }

    /**
     * Example: with a viewport height of 10 and the camera at y 50, the zone runs from 35 to 65.
     * Tiles whose top is below 35 are freed, and rows are added from lastTileTopY until it reaches
     * 65 or more.
     */
    private void updateTiles() {
        float cameraHeight = cLayerRef.getLayer().cam.viewportHeight;
        float cameraTopY = cLayerRef.getLayer().cam.position.y + cameraHeight * ACTIVE_HEIGHT_FACTOR * 0.5f;
        float cameraBottomY = cLayerRef.getLayer().cam.position.y - cameraHeight * ACTIVE_HEIGHT_FACTOR * 0.5f;

        // Remove tiles below the active zone.
        Iterator<Tile> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            Tile tile = iterator.next();
            if (tile.y + tile.height < cameraBottomY) {
                // Removing through the iterator lets the loop drop entries from the array while it
                // walks it.
                iterator.remove();
                tilePool.free(tile);
            }
        }

        // Create new tile rows up to the top of the active zone.
        if (lastTileTopY < cameraBottomY) lastTileTopY = cameraBottomY;

        // The last row may reach past cameraTopY by up to one tileSize, because a row is added
        // whenever its bottom is still below the top.
        while(cameraTopY > lastTileTopY) {
            createTileRow(lastTileTopY);
            lastTileTopY += tileSize;
        }
    }

    private void createTileRow(float y) {
        // Columns start at x -1 and step by tileSize while x is below 8. For example, a tileSize
        // of 0.5 gives 18 tiles, at x -1, -0.5, up to 7.5.
        for (float x = -1; x < 8; x+=tileSize) {
            Tile tile = tilePool.obtain();
            tile.width = tileSize;
            tile.height = tileSize;
            tile.x = x;
            tile.y = y;
            // Each tile picks its region on its own, by weighted random choice, so rows differ
            // from one another.
            tile.region = tileRegions.random();

            tiles.add(tile);
        }
    }

    @Override
    public void render(float delta) {
        Batch batch = ctx.getBatch();

        // Tiles are updated before drawing so this frame draws the zone for the current camera
        // position.
        updateTiles();

        // Resets any tint left on the batch by an earlier renderer.
        batch.setColor(Color.WHITE);
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            batch.draw(tile.region, tile.x, tile.y, tile.width, tile.height);
        }
    }

    private float getUpp() {
        return ctx.getCamState().getBaseUpp();
    }
}
