/*
 * Draws a height mark at the entity's position: a frame taken from a glyph of the height-mark
 * font, with the number from HeightMarkRenderComponent written over it. initialize does all the
 * setup once: it creates and sizes the frame sprite, scales the font to world units, lays out the
 * text and computes the text offset. render then only draws the sprite and the prepared layout.
 */
package com.soldatix.magnetter.screens.game.systems.render.custom;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.FontUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.custom.HeightMarkRenderComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

public class HeightMarkRenderer implements PoolableRenderer {

    /**
     * Character whose font glyph supplies the frame image; initialize fails if the font lacks this
     * glyph.
     */
    private static final char GLYPH_FRAME0 = 0x59D8;

    private static final Color textColor = new Color(0xf0ddceff);

    private static final ComponentMapper<HeightMarkRenderComponent> mapperData = ComponentMapper.getFor(HeightMarkRenderComponent.class);

    private GameContext ctx;
    private Entity entity;
    private HeightMarkRenderComponent cData;
    private SpatialComponent cSpatial;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    private final GlyphLayout glyphLayout = new GlyphLayout();

    private BitmapFont font;
    private Sprite frameSprite;

    /**
     * Text offset from the entity position, computed once in initialize.
     */
    private float xShift, yShift;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;

        cData = mapperData.get(entity);
        cSpatial = Mappers.SPATIAL.get(entity);
        cVisibility = Mappers.VISIBILITY.get(entity);
        cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        cTextureHash = Mappers.TEXTURE_HASH.get(entity);

        font = ctx.getAssets().get("fonts/height_marks.fnt");

        // Create frame0 sprite
        final TextureRegion frame0Region = FontUtils.createRegionForChar(font, GLYPH_FRAME0);
        // Fails during initialize, rather than drawing nothing, when the glyph is missing.
        if (frame0Region == null) {
            throw new IllegalStateException("Can't find frame0 glyph "+GLYPH_FRAME0+" inside font "+font);
        }
        frameSprite = new Sprite(frame0Region);
        // Converts the glyph's pixel size into world units; the origin is centred only after
        // sizing so that it matches the new size.
        frameSprite.setSize(
                frame0Region.getRegionWidth() * getUpp(),
                frame0Region.getRegionHeight() * getUpp()
        );
        // The frame is placed once here, using the position at initialize time, while render
        // places the text at the entity's position in each frame.
        frameSprite.setCenter(cSpatial.x, cSpatial.y);
        frameSprite.setOriginCenter();

        // Scales the font by the same units per pixel so the text matches the frame sprite;
        // integer positions are turned off because world-unit coordinates are fractional.
        font.getData().setScale(getUpp());
        font.setUseIntegerPositions(false);
        font.setColor(textColor);
        String valueStr = cData.value + "";
        glyphLayout.setText(font, valueStr, textColor, 0, Align.left, false);
        // Centres the text by assuming 9 pixels per character: a value of 120 at upp 0.1 gives an
        // x shift of -3 * 9 * 0.5 * 0.1 = -1.35 and a y shift of 0.8.
        xShift = -valueStr.length() * 9f * .5f * getUpp();
        yShift = 8f * getUpp();
    }

    @Override
    public void render(float delta) {
        Batch batch = ctx.getBatch();

        // The frame is drawn first so the text appears on top of it.
        frameSprite.draw(batch);
        font.draw(batch, glyphLayout, cSpatial.x + xShift, cSpatial.y + yShift);
    }

    /**
     * Read from the camera state on every call rather than cached.
     */
    private float getUpp() {
        return ctx.getCamState().getBaseUpp();
    }

    @Override
    public void reset() {
        this.cData = null;
        this.cSpatial = null;
        this.cDrawOrder = null;
        this.cTextureHash = null;
        this.cVisibility = null;

        // Clears the prepared layout so a reused renderer starts without the previous value's
        // glyphs; entity and ctx are kept until the next initialize replaces them.
        glyphLayout.reset();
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
