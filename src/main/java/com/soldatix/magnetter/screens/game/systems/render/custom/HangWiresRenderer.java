/*
 * Draws a set of wires hanging between the entity's position and a target point held in
 * HangWiresComponent, with a box sprite over each end. initialize gives each wire an alternating
 * texture, a random offset at each end inside a box-sized area, and a random tension, all kept in
 * a WireData. On each render, every wire is rebuilt from the current positions plus its fixed
 * offsets. WireData recomputes the wire's angle, length and tension, ParabolicEquationWrapper fits
 * the curve, and the 24 sampled points become rotated texture segments. The two boxes are drawn
 * last so they sit over the wire ends.
 */
package com.soldatix.magnetter.screens.game.systems.render.custom;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.HangWiresEquationHandler;
import com.soldatix.magnetter.screens.game.common.ParabolicEquation;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.HangWiresComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

public class HangWiresRenderer implements PoolableRenderer {

    private static final ComponentMapper<HangWiresComponent> mapperData = ComponentMapper.getFor(HangWiresComponent.class);

    /**
     * Scratch vector for segment angles; because it is static, all instances share it, and its
     * value only holds within a single call.
     */
    private static final Vector2 tmpVec2 = new Vector2();

    private GameContext ctx;
    private Entity entity;
    private SpatialComponent cSpatial;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;

    private HangWiresComponent cHangWires;

    private TextureAtlas.AtlasRegion boxRegion;
    private final Array<TextureRegion> wireRegions = new Array<>();
    /**
     * Holds one entry per wire; it is filled in initialize, cleared in reset and walked by render
     * every frame.
     */
    private final Array<WireData> wireDatas = new Array<>();

    /**
     * Scratch storage for the random offsets while each WireData is built; the values that matter
     * are copied into the wire.
     */
    private float shiftX0, shiftY0, shiftX1, shiftY1;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;

        cHangWires = mapperData.get(entity);
        cSpatial = Mappers.SPATIAL.get(entity);
        cVisibility = Mappers.VISIBILITY.get(entity);
        cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        cTextureHash = Mappers.TEXTURE_HASH.get(entity);

        TextureAtlas atlas = ctx.getAssets().get("atlases/game_stuff.atlas");
        this.boxRegion = atlas.findRegion("wire_box");
        wireRegions.add(atlas.findRegion("wire3"));
        wireRegions.add(atlas.findRegion("wire4"));

        // Offsets are limited to 55% of the box's drawn size, which keeps the wire ends inside the
        // box sprite. For example, a 40-pixel-wide box at upp 0.1 is drawn 4 units wide and gives
        // offsets between -1.1 and 1.1.
        float upp = ctx.getCamState().getBaseUpp();
        float boxWidth = boxRegion.getRegionWidth() * upp * .55f;
        float boxHeight = boxRegion.getRegionHeight() * upp * 0.55f;

        {
            //Create wire datas.
            for (int i = 0; i < cHangWires.wires; i++) {
                // Wires alternate between the two regions: wires 0, 2 and 4 use the first, and
                // wires 1, 3 and 5 use the second.
                TextureRegion wireRegion = wireRegions.get(i % wireRegions.size);

                // Each offset is drawn from the range minus half to plus half of the box size,
                // stored in a scratch field by the assignment, and added to its end point to give
                // the initial positions.
                WireData wireData = new WireData(wireRegion,
                        cSpatial.x + (shiftX0 = MathUtils.random(boxWidth) - boxWidth * .5f),
                        cSpatial.y + (shiftY0 = MathUtils.random(boxHeight) - boxHeight * .5f),
                        cHangWires.targetX + (shiftX1 = MathUtils.random(boxWidth) - boxWidth * .5f),
                        cHangWires.targetY + (shiftY1 = MathUtils.random(boxHeight) - boxHeight * .5f));
                wireData.shiftX0 = shiftX0;
                wireData.shiftY0 = shiftY0;
                wireData.shiftX1 = shiftX1;
                wireData.shiftY1 = shiftY1;
                wireDatas.add(wireData);
            }
        }
    }

    /**
     * Both arrays are cleared because initialize appends to them; without this, a reused renderer
     * would keep the previous entity's regions and wires, and the wire list would grow with each
     * reuse.
     */
    @Override
    public void reset() {
        ctx = null;
        entity = null;
        cHangWires = null;
        cSpatial = null;
        cDrawOrder = null;
        cTextureHash = null;
        cVisibility = null;

        wireRegions.clear();
        wireDatas.clear();
        boxRegion = null;
    }

    @Override
    public void render(float delta) {
        Batch batch = ctx.getBatch();

        // Render wires
        for (int i = 0; i < wireDatas.size; i++) {
            WireData wireData = wireDatas.get(i);

            // End points follow the current entity and target positions while keeping the offsets
            // chosen in initialize.
            float x0 = cSpatial.x + wireData.shiftX0;
            float y0 = cSpatial.y + wireData.shiftY0;
            float x1 = cHangWires.targetX + wireData.shiftX1;
            float y1 = cHangWires.targetY + wireData.shiftY1;
            wireData.setPositions(x0, y0, x1, y1);
            wireData.updateVertices();
            renderWire(batch, wireData);
        }

        // Boxes are drawn after every wire so that they cover the wire ends.
        renderWireBox(batch, cSpatial.x, cSpatial.y);
        renderWireBox(batch, cHangWires.targetX, cHangWires.targetY);
    }

    private void renderWire(Batch batch, WireData wireData) {
        // Vector2.angle returns degrees from 0 to 360, so this is true when the far end lies to
        // the left; for example, a wire from (0,0) to (-5,-1) has an angle of about 191 degrees.
        boolean shouldBeFlipped = wireData.generalAngle > 90f && wireData.generalAngle < 270f;
        if (shouldBeFlipped) {
            // Every wire that uses the same texture shares one atlas region object, so the flip
            // state is set to match this wire before each draw instead of being assumed from the
            // previous one.
            if (!wireData.region.isFlipY()) {
                wireData.region.flip(false, true);
            }
        } else {
            if (wireData.region.isFlipY()) {
                wireData.region.flip(false, true);
            }
        }

        final float baseUpp = ctx.getCamState().getBaseUpp();
        float width;
        Vector2 cursor;

        batch.setColor(Color.WHITE);
        // Draws size minus one segments, each joining two neighbouring curve points; with 24
        // points that makes 23 segments.
        for (int i = 0; i < wireData.size - 1; i++) {
            cursor = wireData.points[i+0];
            Vector2 next = wireData.points[i+1];

            // Segment thickness is the region's pixel height in world units, and the texture is
            // stretched along its width to the segment length.
            width = wireData.region.getRegionHeight() * baseUpp;
            float segmentLength = cursor.dst(next);
            // Rotation in degrees, measured from the current point toward the next one.
            float angle = tmpVec2.set(next).sub(cursor).angle();

            // When the wire is flipped, the half-width shift changes sign and the rotation origin
            // moves from the quad's bottom edge to its top edge.
            float widthShift = (width * .5f) * (shouldBeFlipped ? -1f : 1f);
            batch.draw(wireData.region, cursor.x + widthShift, cursor.y,
                    0, width * (shouldBeFlipped ? 1f : 0f),
                    segmentLength, width, 1f, 1f, angle);
        }
    }

    /**
     * Centres the box sprite on the given point, drawn at its full pixel size in world units.
     */
    private void renderWireBox(Batch batch, float x, float y) {
        float baseUpp = ctx.getCamState().getBaseUpp();
        float width = boxRegion.getRegionWidth() * baseUpp;
        float height = boxRegion.getRegionHeight() * baseUpp;

        batch.setColor(Color.WHITE);
        batch.draw(boxRegion, x - width * .5f, y - height * .5f, width, height);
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
     * Per-wire state: the texture, the fixed end offsets, the current end points and the sampled
     * curve points, which are rebuilt on each updateVertices call.
     */
    private static class WireData {

        static final int VERTICES = 24;
        /**
         * Capacity of points; updateVertices fills only the first VERTICES entries.
         */
        static final int MAX_POINTS = 64;
        /**
         * Static scratch vector shared by all WireData instances, used only inside the constructor
         * and updateVertices.
         */
        static final Vector2 tmpVec2 = new Vector2();


        final ParabolicEquationWrapper equation = new ParabolicEquationWrapper();
        final Vector2[] points = new Vector2[MAX_POINTS];
        int size;

        final TextureRegion region;

        float x0, y0, x1, y1;
        float shiftX0, shiftY0, shiftX1, shiftY1;
        /**
         * Current tension, rescaled on each update from baseTension according to how far the wire
         * has stretched from its starting length.
         */
        float tension;
        final float baseTension;

        float length;
        final float baseLength;
        float generalAngle;

        public WireData(TextureRegion region, float x0, float y0, float x1, float y1) {
            this.region = region;
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            // Random tension between 0.25 and 0.75, chosen once per wire and kept as the reference
            // for later rescaling.
            this.baseTension = this.tension = MathUtils.random(.25f, .75f);

            // The starting length and angle come from the end points passed here, which already
            // include the offsets.
            this.baseLength = this.length = tmpVec2.set(x0, y0).dst(x1, y1);
            this.generalAngle = tmpVec2.set(x1, y1).sub(x0, y0).angle();
        }


        public void setPositions(float x0, float y0, float x1, float y1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        }

        public void updateVertices() {
            this.generalAngle = tmpVec2.set(x1, y1).sub(x0, y0).angle();

            this.length = tmpVec2.set(x0, y0).dst(x1, y1);
            // Tension falls as the wire lengthens; a power of 1 makes this a plain ratio, so
            // baseTension 0.5 with baseLength 10 and length 20 gives 0.25.
            this.tension = baseTension * (float)Math.pow(baseLength / length, 1.0);

            this.equation.evaluate(x0, y0, x1, y1, tension);

            // Points are created on first use and then reused, so no vectors are allocated after
            // the first update.
            this.size = VERTICES;
            for (int i = 0; i < size; i++) {
                // Samples are evenly spaced with a step of 1/23 for 24 points, so t is 0 for the
                // first point and 1 for the last.
                float t = i / ((float) size - 1f);
                Vector2 vec = points[i];
                if (vec == null) {
                    vec = new Vector2();
                    points[i] = vec;
                }
                this.equation.valueAt(vec, t);
            }
        }
    }

    /**
     * Fits the wire curve through the two end points and returns points along it.
     */
    private static class ParabolicEquationWrapper {
        /**
         * Horizontal gap below which valueAt switches to the straight sagging line.
         */
        private static final float MIN_X_DIST = .0250f;

        private final ParabolicEquation equation = new ParabolicEquation();
        private final Vector2 p0 = new Vector2();
        private final Vector2 p1 = new Vector2();
        /**
         * Tension from the last evaluate call, reused as the sag amount in the nearly vertical
         * case.
         */
        private float ratio;

        /**
         * Must be called before valueAt, which reads the end points, ratio and fitted equation
         * stored here.
         */
        public void evaluate(float x0, float y0, float x1, float y1, float tension) {
            HangWiresEquationHandler.evaluate(equation, x0, y0, x1, y1, tension);
            p0.set(x0, y0);
            p1.set(x1, y1);
            this.ratio = tension;
        }

        public void valueAt(Vector2 target, float pos) {
            // x is interpolated linearly, so with ends at x 0 and 10, pos 0.5 gives 5.
            target.x = p0.x + (p1.x - p0.x) * pos;

            // When the ends are almost vertically aligned, y cannot be taken as a function of x. A
            // straight line with a sag term is used instead. For example, with dy 2 and ratio 0.5
            // the point is lowered by 0 at pos 0 and pos 1, and by 0.0875 at pos 0.5.
            if (Math.abs(p0.x - p1.x) < MIN_X_DIST) {
                target.y = p0.y + (p1.y - p0.y) * pos;
                target.y -= Math.abs(p1.y - p0.y) * ratio * ((1f - pos) * pos * .35f);
            } else {
                target.y = equation.getY(target.x);
            }
        }
    }
}
