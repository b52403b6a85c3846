/*
 * Draws a short-lived lightning effect for one entity and then removes that entity from the
 * engine. initialize generates arcs between the entity's (x0, y0) and (x1, y1) and splits each
 * arc's vertex list into pooled straight segments. It also starts a DURATION timer with this
 * renderer as the listener. Each render advances the timer and draws every segment twice with the
 * stretched white_pixel region: a wide faint layer and then a thin bright one, both shrinking and
 * fading as time runs out. reset returns arcs, and through Arc.reset their segments, to the static
 * pools, so initialize must run again before the next render.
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
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.LightningDataGenerator;
import com.soldatix.common.Timer;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.custom.LightningRenderComponent;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

import java.util.Objects;

public class LightningRenderer implements PoolableRenderer, Timer.Listener {

    private static final ComponentMapper<LightningRenderComponent> mapperData = ComponentMapper.getFor(LightningRenderComponent.class);
    /**
     * Static scratch vector shared by all instances; Arc.init uses it, so arc building must stay
     * on one thread.
     */
    private static final Vector2 tmpVec2 = new Vector2();
    /**
     * Segment and Arc pools are static, so every LightningRenderer instance draws from and returns
     * to the same pools.
     */
    private static final Pool<Segment> segmentPool = new Pool<Segment>() {
        @Override
        protected Segment newObject() {
            return new Segment();
        }
    };
    private static final Pool<Arc> arcPool = new Pool<Arc>() {
        @Override
        protected Arc newObject() {
            return new Arc();
        }
    };


    private static final float DURATION = 0.5f;

    /**
     * Full-strength thickness, in world units, of the bright core (PRIM) and the wide glow (SEC)
     * layers.
     */
    private static final float ARC_SIZE_PRIM = 0.08f;
    private static final float ARC_SIZE_SEC = 0.35f;


    private GameContext ctx;
    private Entity entity;
    private DrawOrderComponent cDrawOrder;
    private RefTextureHashComponent cTextureHash;
    private VisibilityComponent cVisibility;
    private LightningRenderComponent cData;

    private TextureRegion whitePixel;
    private Timer timer;
    private final Array<Arc> arcs = new Array<Arc>();

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;

        cData = mapperData.get(entity);
        cVisibility = Mappers.VISIBILITY.get(entity);
        cDrawOrder = Mappers.DRAW_ORDER.get(entity);
        cTextureHash = Mappers.TEXTURE_HASH.get(entity);

        // Only the lightning data is checked here; the other components are read later by
        // getRenderOrder, getTextureHash and isVisible.
        Objects.requireNonNull(cData);

        // Resolve assets
        String path = DrawableUtils.prepareAtlasPath("amp-23");
        final TextureAtlas atlas = ctx.getAssets().get(path);
        whitePixel = atlas.findRegion("white_pixel");

        // Generate arcs
        for (LightningDataGenerator.Arc arcData : LightningDataGenerator.generateArcs(cData.x0, cData.y0, cData.x1, cData.y1, 4, 4, 0.65f)) {
            Arc arc = arcPool.obtain().init(arcData);
            arcs.add(arc);
        }

        timer = new Timer();
        timer.start(DURATION, this);
    }

    @Override
    public void render(float deltaTime) {
        final Batch batch = ctx.getBatch();

        timer.update(deltaTime);

        // Remaining time as a fraction of DURATION; each arc's own fade is derived from it below.
        float t = timer.getTimeLeft() / DURATION;

        for (int i = 0; i < arcs.size; i++) {
            Arc arc = arcs.get(i);
            for (int j = 0; j < arc.segments.size; j++) {
                // Each arc fades linearly over the first timeFactor share of the remaining-time
                // fraction and is zero after that; with timeFactor 0.5, t = 1 gives 1, t = 0.75
                // gives 0.25 / 0.5 = 0.5, and any t at or below 0.5 gives 0.
                float arcT = Math.max(0f, t - (1f - arc.timeFactor)) / arc.timeFactor;

                Segment segment = arc.segments.get(j);

                float thickness = arcT * ARC_SIZE_SEC;
                arc.color.a = Arc.ALPHA_SECONDARY * arcT;
                batch.setColor(arc.color);
                // The origin (0, thickness / 2) rotates the quad about the segment start, centred
                // across the line; width and height stretch the single pixel into a bar.
                batch.draw(whitePixel, segment.x, segment.y, 0f, thickness * 0.5f, segment.length, thickness, 1f, 1f, segment.angle);

                thickness = arcT * ARC_SIZE_PRIM;
                // ALPHA_PRIMARY is 2, so the core stays fully opaque until arcT drops below 0.5
                // and then fades with the glow.
                arc.color.a = Math.min(1f, Arc.ALPHA_PRIMARY * arcT);
                batch.setColor(arc.color);
                batch.draw(whitePixel, segment.x, segment.y, 0f, thickness * 0.5f, segment.length, thickness, 1f, 1f, segment.angle);
            }
        }
    }

    @Override
    public void reset() {
        // Pool.freeAll calls reset on each Arc, which releases its segments; the list is cleared
        // so the next initialize starts empty.
        arcPool.freeAll(arcs);
        arcs.clear();

        ctx = null;
        entity = null;
        whitePixel = null;
        timer = null;
        cData = null;
        cVisibility = null;
        cDrawOrder = null;
        cTextureHash = null;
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

    @Override
    public void onTimeUp() {
        ctx.getEngine().removeEntity(entity);
    }

    private static class Arc implements Pool.Poolable {
        static final float ALPHA_PRIMARY = 2f;
        /**
         * Evaluates to 0.25, the glow layer's alpha at full strength.
         */
        static final float ALPHA_SECONDARY = 4f * 0.0625f;
        static final Array<Color> COLORS = new Array<Color>(new Color[]{
                Color.valueOf("c9deffff"),
                Color.valueOf("abdaffff"),
                Color.valueOf("aeefffff"),
                Color.valueOf("8dbeffff"),
                Color.valueOf("82acffff"),
                Color.valueOf("c3fbffff"),
        });

        float timeFactor;
        /**
         * Own copy of the palette colour, so the per-frame alpha writes in render never change the
         * shared COLORS entries.
         */
        final Color color = new Color();
        final Array<Segment> segments = new Array<Segment>();

        /**
         * Turns n vertex pairs into n - 1 consecutive segments; for example, 8 floats give 4
         * points and 3 segments. timeFactor is drawn from 0.1 to 1, so each arc vanishes at a
         * different moment.
         */
        public Arc init(LightningDataGenerator.Arc arcData) {
            color.set(COLORS.random());
            timeFactor = MathUtils.random(0.1f, 1f);

            float[] vertices = arcData.getVertices();
            for (int i = 0; i < vertices.length / 2 - 1; i++) {
                float startX = vertices[i * 2];
                float startY = vertices[i * 2 + 1];
                float endX = vertices[(i + 1) * 2];
                float endY = vertices[(i + 1) * 2 + 1];

                // tmpVec2 is left holding the end point, so the next line's sub yields the
                // start-to-end direction, whose angle is in degrees.
                float length = tmpVec2.set(endX, endY).dst(startX, startY);
                float angle = tmpVec2.sub(startX, startY).angle();

                Segment segment = segmentPool.obtain();
                segment.set(startX, startY, length, angle);
                segments.add(segment);
            }
            return this;
        }

        @Override
        public void reset() {
            segmentPool.freeAll(segments);
            segments.clear();
        }
    }

    private static class Segment {
        float x;
        float y;
        float length;
        float angle;

        public void set(float x, float y, float length, float angle) {
            this.x = x;
            this.y = y;
            this.length = length;
            this.angle = angle;
        }
    }

}
