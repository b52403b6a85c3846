/*
 * Draws a sliding track entity: a point sprite at each track point, a stretched segment sprite
 * between each pair of consecutive points, and a connector sprite at connectorPos. All positions
 * are offset by the entity's spatial position. Region pixel sizes are multiplied by the camera's
 * baseUpp to get world sizes. initialize caches the batch, atlas regions and components, render
 * reads them, and reset clears them, so render needs a preceding initialize.
 */
package com.soldatix.magnetter.screens.game.systems.render.custom;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

public class SlidingTrackRenderer implements PoolableRenderer {

    /**
     * Padding in region pixels, scaled by baseUpp, trimmed from each end of a segment so it stops
     * short of the point sprites.
     */
    private static final float POINT_PADDING = 5f;
    private static final Vector2 TMP_VEC2 = new Vector2();

    private GameContext ctx;
    private Entity entity;
    private Batch batch;
    private TextureAtlas.AtlasRegion regPoint;
    private TextureAtlas.AtlasRegion regSegment;
    private TextureAtlas.AtlasRegion regConn;

    private SpatialComponent cSpatial;
    private SlidingTrackComponent cSlidingTrack;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        batch = ctx.getBatch();

        TextureAtlas textureAtlas = ctx.getAssets().get("atlases/game_stuff.atlas");
        regPoint = textureAtlas.findRegion("sliding_track_point");
        regSegment = textureAtlas.findRegion("sliding_track_segment");
        regConn = textureAtlas.findRegion("sliding_track_connector");

        cSpatial = Mappers.SPATIAL.get(entity);
        cSlidingTrack = Mappers.SLIDING_TRACK.get(entity);
        cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        cTextureHash = Mappers.TEXTURE_HASH.get(entity);
        cVisibility = Mappers.VISIBILITY.get(entity);
    }

    @Override
    public void reset() {
        batch = null;
        regPoint = null;
        regSegment = null;
        regConn = null;

        cSpatial = null;
        cSlidingTrack = null;
        cDrawOrder = null;
        cTextureHash = null;
        cVisibility = null;
    }

    @Override
    public void render(float deltaTime) {
        // The batch keeps the last colour set by any renderer, so it is reset to white to draw the
        // track untinted.
        batch.setColor(Color.WHITE);

        final float baseUpp = ctx.getCamState().getBaseUpp();
        float offX = cSpatial.x;
        float offY = cSpatial.y;

        Array<Vector2> points = cSlidingTrack.points;

        // Draw points
        for (int i = 0; i < points.size; i++) {
            Vector2 point = points.get(i);

            // Subtracting half the scaled region size centres the sprite on the point.
            float x = point.x + offX - regPoint.getRegionWidth() * 0.5f * baseUpp;
            float y = point.y + offY - regPoint.getRegionHeight() * 0.5f * baseUpp;
            float w = regPoint.getRegionWidth() * baseUpp;
            float h = regPoint.getRegionHeight() * baseUpp;

            batch.draw(regPoint, x, y, w, h);
        }

        // Draw segments
        for (int i = 0; i < points.size - 1; i++) {
            Vector2 p1 = points.get(i);
            Vector2 p2 = points.get(i + 1);

            // Compute the segment rotation angle
            float angle = TMP_VEC2.set(p2).sub(p1).angle();
            // Angles from 45 to 315 are turned by 180 degrees, which draws the same line with the
            // texture flipped; for example, 180 (pointing left) becomes 0, and 90 becomes -90.
            if (angle >= 45f && angle <= 315f) {
                angle -= 180f;
            }

            // Compute segment length
            float length = TMP_VEC2.set(p1).dst(p2) - POINT_PADDING * 2f * baseUpp;

            float height = regSegment.getRegionHeight() * baseUpp;

            // Compute position, rotation anchor is center of the segment
            float x = (p1.x + p2.x) * 0.5f + offX - length * 0.5f;
            float y = (p1.y + p2.y) * 0.5f + offY - height * 0.5f;
            batch.draw(regSegment, x, y, length * 0.5f, height * 0.5f, length, height, 1f, 1f, angle);
        }

        // Draw connector
        {
            // Drawn after the points and segments, so within this batch the connector appears on
            // top of them.
            Vector2 connPoint = cSlidingTrack.connectorPos;
            float x = connPoint.x + offX - regConn.getRegionWidth() * 0.5f * baseUpp;
            float y = connPoint.y + offY - regConn.getRegionHeight() * 0.5f * baseUpp;
            float w = regConn.getRegionWidth() * baseUpp;
            float h = regConn.getRegionHeight() * baseUpp;

            batch.draw(regConn, x, y, w, h);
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

}
