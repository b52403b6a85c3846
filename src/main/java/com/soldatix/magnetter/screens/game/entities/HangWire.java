/*
 * Creates a purely visual hanging-wire entity with no physics body. It stores the wire's span and
 * a fixed detail count and is drawn by HangWiresRenderer at the hang-wire render order. It also
 * references the game_stuff atlas and the general layer. A BoundDeletionComponent ties it to the
 * given entity. It comes from PooledEngine.createEntity and is returned without being added to the
 * engine.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.HangWiresComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.systems.render.custom.HangWiresRenderer;

public class HangWire {

	public static Entity create(float x, float y, float spanX, float spanY, Entity boundTo, GameContext ctx){
		PooledEngine engine = ctx.getEngine();

		Entity entity = engine.createEntity();
		entity.add(engine.createComponent(InfoComponent.class).init("Hang wires"));
		// The detail count is 4 for every wire whatever its span, and it goes straight into
		// HangWiresComponent with spanX and spanY.
		int detailCount = 4;
		entity.add(engine.createComponent(HangWiresComponent.class).init(spanX, spanY, detailCount));
		entity.add(engine.createComponent(SpatialComponent.class).init(x, y));
		entity.add(engine.createComponent(CustomPoolableRendererComponent.class).init(HangWiresRenderer.class));
		entity.add(engine.createComponent(DrawOrderComponent.class).init(RenderOrder.HANG_WIRE));
		entity.add(engine.createComponent(VisibilityComponent.class).init());
		entity.add(engine.createComponent(BoundDeletionComponent.class).init(boundTo));

		// The atlas is fetched by its path on each call, and RefTextureHashComponent receives the
		// atlas object itself rather than a region.
		TextureAtlas atlas = ctx.getAssets().get("atlases/game_stuff.atlas", TextureAtlas.class);
		entity.add(engine.createComponent(RefTextureHashComponent.class).init(atlas));
		entity.add(engine.createComponent(LayerRefComponent.class).init(DrawableUtils.obtainGeneralLayer(ctx)));

		return entity;
	}

}
