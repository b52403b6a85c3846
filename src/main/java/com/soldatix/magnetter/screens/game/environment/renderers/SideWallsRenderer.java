/*
 * Builds and draws endless left and right walls that follow the layer camera up the level.
 * initialize caches the entity's components and looks up the left and right region names in the
 * atlas. Each frame, render calls updateTiles, which frees pieces below an active zone three
 * viewport heights tall and adds left/right pairs until the next pair would reach past its top;
 * then every piece is drawn in white. Each pair advances by the height of the first left region,
 * even though each piece is drawn at its own region's size. All instances share one static tile
 * pool.
 */
package com.soldatix.magnetter.screens.game.environment.renderers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

import java.util.Iterator;

public class SideWallsRenderer implements PoolableRenderer {

    private static final float ACTIVE_HEIGHT_FACTOR = 3f; // Takes 3 camera's viewport heights for active zone
    private static final float TILE_WIDTH_PX = 184, TILE_HEIGHT_PX = 92;

    private static class Tile implements Pool.Poolable {
        float x, y;
        float width, height;
        TextureRegion region;

        @Override
        public void reset() {
            region = null;
        }
    }

    /**
     * Static, so every SideWallsRenderer instance shares one pool.
     */
    private static final Pool<Tile> tilePool = new Pool<Tile>() {
        @Override
        protected Tile newObject() {
            return new Tile();
        }
    };

    private final Array<Tile> tiles = new Array<Tile>();

    private final Array<TextureRegion> leftRegions = new Array<TextureRegion>();
    private final Array<TextureRegion> rightRegions = new Array<TextureRegion>();
    private float tileHeight;

    private GameContext ctx;
    private Entity entity;
    private SideWallsRenderComponent cData;
    private LayerRefComponent cLayerRef;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    /**
     * Bottom y of the next wall pair to create.
     */
    private float lastTileY;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        tiles.clear();

        cData = entity.getComponent(SideWallsRenderComponent.class);
        cLayerRef = Mappers.LAYER_REF.get(entity);
        cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        cTextureHash = Mappers.TEXTURE_HASH.get(entity);
        cVisibility = Mappers.VISIBILITY.get(entity);

        // The lowest float makes the first update start pairs at the bottom of the active zone.
        lastTileY = -Float.MAX_VALUE;

        initializeRegions();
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

        // Frees the pieces into the shared pool before clearing the list, so the pool can reuse
        // them.
        tilePool.freeAll(tiles);
        tiles.clear();

        leftRegions.clear();
        rightRegions.clear();
    }

    /**
     * The left and right lists may hold different numbers of names. The left list must not be
     * empty, because tileHeight comes from its first region.
     */
    private void initializeRegions() {
        String atlasPath = DrawableUtils.prepareAtlasPath(cData.atlasName);
        TextureAtlas atlas = ctx.getAssets().get(atlasPath);
        for (int i = 0; i < cData.leftTiles.size; i++) {
            String name = cData.leftTiles.get(i);
            TextureAtlas.AtlasRegion region = atlas.findRegion(name);
            leftRegions.add(region);
        }
        for (int i = 0; i < cData.rightTiles.size; i++) {
            String name = cData.rightTiles.get(i);
            TextureAtlas.AtlasRegion region = atlas.findRegion(name);
            rightRegions.add(region);
        }

        float upp = ctx.getCamState().getBaseUpp();
        tileHeight = leftRegions.first().getRegionHeight() * upp;
    }

    /**
     * The left piece has its right edge at x 0 and is moved right by a random amount below
     * maxDeviationWorld. The right piece starts at x 8 and is moved left by the same kind of
     * amount. Example: maxDeviationX 20 with 0.01 units per pixel gives up to 0.2, so a left piece
     * 1.84 wide starts between -1.84 and -1.64.
     */
    private void createTilePair(float startY) {
        float upp = ctx.getCamState().getBaseUpp();
        float maxDeviationWorld = cData.maxDeviationX * upp;
        {
            // Left side
            Tile tile = tilePool.obtain();
            // Regions are chosen with equal chance, since a plain Array has no weights.
            tile.region = leftRegions.random();
            tile.width = tile.region.getRegionWidth() * upp;
            tile.height = tile.region.getRegionHeight() * upp;
            // MathUtils.random() returns a value from 0 inclusive to 1 exclusive, so the push is
            // never quite the full maximum.
            tile.x = -tile.width + (MathUtils.random() * maxDeviationWorld);
            tile.y = startY;

            tiles.add(tile);
        }
        {
            // Right side
            Tile tile = tilePool.obtain();
            tile.region = rightRegions.random();
            tile.width = tile.region.getRegionWidth() * upp;
            tile.height = tile.region.getRegionHeight() * upp;
            tile.x = 8 - (MathUtils.random() * maxDeviationWorld);
            tile.y = startY;

            tiles.add(tile);
        }
    }

    @Override
    public void render(float delta) {
        updateTiles();

        ctx.getBatch().setColor(Color.WHITE);
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            ctx.getBatch().draw(tile.region, tile.x, tile.y, tile.width, tile.height);
        }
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
     * Example: with a viewport height of 10 and the camera at 50, the zone is 35 to 65. lastTileY
     * is raised to 35 first, pieces whose top is below 35 are freed, then pairs are added while
     * the next one ends below 65.
     */
    private void updateTiles() {
        final float camHeight = cLayerRef.getLayer().cam.viewportHeight;
        final float topBorder = cLayerRef.getLayer().cam.position.y + (camHeight * ACTIVE_HEIGHT_FACTOR * 0.5f);
        final float bottomBorder = cLayerRef.getLayer().cam.position.y - (camHeight * ACTIVE_HEIGHT_FACTOR * 0.5f);

        // This clamp comes before removal, but the two steps do not affect each other, because
        // removal looks only at the tiles.
        if (lastTileY < bottomBorder) lastTileY = bottomBorder;

        // Remove unused side bars.
        Iterator<Tile> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            Tile tile = iterator.next();
            if (tile.y + tile.height < bottomBorder) {
                iterator.remove();
                tilePool.free(tile);
            }
        }

        // Create new tiles.
        // Left and right tiles are created in pairs.
        while(topBorder > lastTileY + tileHeight) {
            createTilePair(lastTileY);
            lastTileY += tileHeight;
        }
    }
}
