/*
 * Draws two vertical shadow strips, one on each world edge, following the layer camera. initialize
 * caches the entity's components, looks up the regions named shadow_l and shadow_r in the atlas,
 * and turns their pixel width and the component's shift into world units. It also caches the world
 * width. render keeps no per-frame state: each frame it draws both strips, tinted with the
 * component colour and three viewport heights tall around the camera.
 */
package com.soldatix.magnetter.screens.game.environment.renderers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.common.WeightArray;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

public class WallShadowsRenderer implements PoolableRenderer {

    private GameContext ctx;
    private Entity entity;
    private WallShadowsRenderComponent cData;
    private LayerRefComponent cLayerRef;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    private TextureRegion shadowL, shadowR;
    private float shadowWidth, shadowShift;
    private float worldWidth;

    private final WeightArray<TextureRegion> tileRegions = new WeightArray<TextureRegion>();

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        this.cData = entity.getComponent(WallShadowsRenderComponent.class);
        this.cLayerRef = Mappers.LAYER_REF.get(entity);
        this.cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        this.cTextureHash = Mappers.TEXTURE_HASH.get(entity);
        this.cVisibility = Mappers.VISIBILITY.get(entity);

        initialize();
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

        shadowL = null;
        shadowR = null;
        tileRegions.clear();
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
     * The width of both strips comes from the left region alone; the right region is stretched to
     * the same width.
     */
    private void initialize() {
        String atlasPath = DrawableUtils.prepareAtlasPath(cData.atlasName);
        TextureAtlas atlas = ctx.getAssets().get(atlasPath);

        float upp = ctx.getCamState().getBaseUpp();
        shadowL = atlas.findRegion("shadow_l");
        shadowR = atlas.findRegion("shadow_r");
        shadowWidth = shadowL.getRegionWidth() * upp;
        shadowShift = cData.shiftX * upp;
        // The world width is read once here, so later changes to it are not seen until the
        // renderer is set up again.
        worldWidth = ctx.getWorldWrapper().getWorldWidth();
    }

    @Override
    public void render(float delta) {
        Batch batch = ctx.getBatch();
        Camera cam = cLayerRef.getLayer().cam;

        final float curPosY = cam.position.y;
        final float viewHeight = cam.viewportHeight;
        // Shadows span 3 viewport heights centered on the camera
        final float shadowHeight = viewHeight * 3f;
        final float shadowWidth = this.shadowWidth;

        // The tint from the component stays set on the batch after this draw, for whatever is
        // drawn next.
        batch.setColor(cData.color);
        // A positive shift moves the left strip outward past x 0, and the next line moves the
        // right strip out past worldWidth by the same amount. Example: worldWidth 8, width 1 and
        // shift 0.2 give spans of -0.2 to 0.8 and 7.2 to 8.2.
        batch.draw(shadowL, -shadowShift, curPosY - (shadowHeight * 0.5f), shadowWidth, shadowHeight);
        batch.draw(shadowR, worldWidth - shadowWidth + shadowShift, curPosY - (shadowHeight * 0.5f), shadowWidth, shadowHeight);
    }
}
