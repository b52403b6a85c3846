package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Fills its bounds with tiles from a TileProvider. The vertical shift moves the tile grid, so
 * changing it over time scrolls the pattern. Tiles on the edges may stick out of the bounds.
 */
public class TileFill extends Widget {

    private final TileProvider tileProvider;
    private float shiftY = 0f;

    public TileFill(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();

        float tileWidth = tileProvider.getTileWidth();
        float tileHeight = tileProvider.getTileHeight();
        if (tileWidth <= 0f || tileHeight <= 0f) return;

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Grid cell (0, 0) has its bottom-left corner at (0, shiftY) in local coordinates.
        // Example: shiftY = -70 with 32px tiles makes the first visible row j = 2.
        int col1 = MathUtils.ceil(getWidth() / tileWidth);
        int row0 = MathUtils.floor(-shiftY / tileHeight);
        int row1 = MathUtils.ceil((getHeight() - shiftY) / tileHeight);

        float x = getX();
        float y = getY() + shiftY;
        for (int j = row0; j < row1; j++) {
            for (int i = 0; i < col1; i++) {
                TextureRegion tile = tileProvider.getTile(i, j);
                if (tile == null) continue;
                batch.draw(tile, x + i * tileWidth, y + j * tileHeight, tileWidth, tileHeight);
            }
        }
    }

    public float getShiftY() {
        return shiftY;
    }

    public void setShiftY(float shiftY) {
        this.shiftY = shiftY;
    }

    /**
     * Supplies the tile for each grid cell. Cell coordinates may be negative.
     */
    public interface TileProvider {
        float getTileWidth();

        float getTileHeight();

        TextureRegion getTile(int x, int y);
    }
}
