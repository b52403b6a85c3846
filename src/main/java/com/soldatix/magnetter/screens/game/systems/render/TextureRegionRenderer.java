/*
 * Draws an entity's TextureRegion with the entity's position, rotation, uniform scale, size,
 * origin, flip and tint, all read from components bound in initialize.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.render.DimensionsComponent;
import com.soldatix.magnetter.screens.game.components.render.OriginComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureRegionComponent;

public class TextureRegionRenderer extends DrawableRenderer {

    private TextureRegionComponent drawable;
    private DimensionsComponent dimens;
    private TintComponent tint;
    private OriginComponent origin;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        // Components are looked up once per binding, and render reads all four, so the entity must
        // carry each of them.
        this.drawable = entity.getComponent(TextureRegionComponent.class);
        this.dimens = entity.getComponent(DimensionsComponent.class);
        this.tint = entity.getComponent(TintComponent.class);
        this.origin = entity.getComponent(OriginComponent.class);
    }

    @Override
    public void reset() {
        super.reset();
        this.drawable = null;
        this.dimens = null;
        this.tint = null;
        this.origin = null;
    }

    @Override
    public void render(float delta) {
        TextureRegion tr = drawable.region;
        float x = spatial.x;
        float y = spatial.y;
        float rotation = spatial.getRotationDeg();
        float scale = spatial.scale;
        float w = dimens.width;
        float h = dimens.height;
        // Origin fractions become pixels: width 64 with origin.x 0.5 gives sx 32, and drawing at x
        // - sx puts the origin point at the entity position, around which rotation and scale
        // apply.
        float sx = w * origin.x;
        float sy = h * origin.y;
        boolean flipX = flip.x;
        boolean flipY = flip.y;

        // Adjust flipping according to component data.
        tr.flip((tr.isFlipX() != flipX), (tr.isFlipY() != flipY));

        batch.setColor(tint.color);
        batch.draw(tr, x - sx, y - sy, sx, sy, w, h, scale, scale, rotation);
    }
}
