/*
 * Draws an entity's whole Texture using the entity's position, rotation, uniform scale, size,
 * origin, flip and tint.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Texture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.render.DimensionsComponent;
import com.soldatix.magnetter.screens.game.components.render.OriginComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureComponent;

public class TextureRenderer extends DrawableRenderer {

    private TextureComponent drawable;
    private DimensionsComponent dimens;
    private TintComponent tint;
    private OriginComponent origin;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        this.drawable = entity.getComponent(TextureComponent.class);
        this.dimens = entity.getComponent(DimensionsComponent.class);
        this.tint = entity.getComponent(TintComponent.class);
        // render reads from all four components, so the entity must carry each of them.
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
        Texture texture = drawable.texture;
        float x = spatial.x;
        float y = spatial.y;
        float rotation = spatial.getRotationDeg();
        float scaleX = spatial.scale;
        float scaleY = spatial.scale;
        float w = dimens.width;
        float h = dimens.height;
        float sx = w * origin.x;
        // sx and sy put the origin in pixels; width 32 with origin 0.5 gives 16, so drawing at x -
        // 16 centers the texture on the entity position.
        float sy = h * origin.y;

        batch.setColor(tint.color);
        // The source rectangle from 0,0 to the texture's full width and height samples the entire
        // image, and flip is passed to the batch as flags, so nothing on the texture is changed.
        batch.draw(texture, x - sx, y - sy, sx, sy, w, h, scaleX, scaleY, rotation, 0, 0, texture.getWidth(), texture.getHeight(), flip.x, flip.y);
    }
}
