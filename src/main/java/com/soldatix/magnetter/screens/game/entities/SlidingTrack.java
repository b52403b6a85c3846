/*
 * Creates sliding-track entities that store a list of path points. Three entry points build a
 * SlidingTrackComponent in different ways and all pass it to the final create: with points only,
 * with points plus a linked flag at the default speed, or with an explicit speed. That final
 * create adds position, destruction and camera-distance removal markers, a custom renderer, draw
 * order, visibility, layer and texture-hash components.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.components.CamDistanceRemovalComponent;
import com.soldatix.magnetter.screens.game.components.DestructionMarkerComponent;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.systems.render.custom.SlidingTrackRenderer;

public class SlidingTrack {

    /**
     * Speed used by the overload that takes no velocity argument.
     */
    private static final float DEFAULT_VELOCITY = 4f;

    public static Entity createWithCustomBehavior(final float x, final float y, final Array<Vector2> points, GameContext ctx) {
        PooledEngine engine = ctx.getEngine();

        // Only the points are given here, so the linked flag and velocity are left to the
        // component's single-argument init.
        SlidingTrackComponent slidingTrackComponent = engine.createComponent(SlidingTrackComponent.class).init(points);
        return create(x, y, slidingTrackComponent, ctx);
    }

    public static Entity create(final float x, final float y, final Array<Vector2> points, final boolean linked, GameContext ctx) {
        return create(x, y, DEFAULT_VELOCITY, points, linked, ctx);
    }

    public static Entity create(final float x, final float y, float velocity, final Array<Vector2> points, final boolean linked, GameContext ctx) {
        PooledEngine engine = ctx.getEngine();

        SlidingTrackComponent slidingTrackComponent = engine.createComponent(SlidingTrackComponent.class)
                .init(points, linked, velocity);
        return create(x, y, slidingTrackComponent, ctx);
    }

    /**
     * The component passed in is attached directly rather than copied, so after this call it
     * belongs to the new entity and the caller should not reuse it.
     */
    public static Entity create(final float x, final float y, final SlidingTrackComponent trackComponent, GameContext ctx) {
        PooledEngine engine = ctx.getEngine();

        Entity entity = engine.createEntity();

        entity.add(engine.createComponent(SpatialComponent.class).init(x, y, 0));
        entity.add(trackComponent);
        entity.add(engine.createComponent(DestructionMarkerComponent.class).init());
        // Marks the track for removal based on its distance from the camera, with 25 passed as the
        // component's setting.
        entity.add(engine.createComponent(CamDistanceRemovalComponent.class).init(25));
        // Drawing is handled by SlidingTrackRenderer through a custom poolable renderer component,
        // not by a skeleton or atlas region.
        entity.add(engine.createComponent(CustomPoolableRendererComponent.class).init(SlidingTrackRenderer.class));
        entity.add(engine.createComponent(InfoComponent.class).init("SlidingTrack"));
        entity.add(engine.createComponent(DrawOrderComponent.class).init(RenderOrder.SLIDING_TRACK));
        entity.add(engine.createComponent(VisibilityComponent.class).init());
        entity.add(engine.createComponent(LayerRefComponent.class).init(EntityUtils.obtainGeneralLayer(ctx)));
        // Stores the hash code of the first texture in the game_stuff atlas. libGDX
        // AssetManager.get throws if that atlas is not loaded yet, so this factory must only run
        // after asset loading has finished.
        entity.add(engine.createComponent(RefTextureHashComponent.class).init(
                ctx.getAssets().get("atlases/game_stuff.atlas", TextureAtlas.class).getTextures().first().hashCode()));

        return entity;
    }
}
