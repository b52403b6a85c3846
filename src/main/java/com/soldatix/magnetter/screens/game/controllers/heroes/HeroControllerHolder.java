/*
 * Keeps exactly one hero controller alive while a hero entity exists. As an engine entity
 * listener, it builds the controller that matches the hero type when an entity with a
 * HeroComponent is added. It disposes that controller when such an entity is removed, and forwards
 * its own per-frame update to the controller.
 */
package com.soldatix.magnetter.screens.game.controllers.heroes;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.objects.HeroComponent;
import com.soldatix.magnetter.screens.game.controllers.BaseController;

public final class HeroControllerHolder extends BaseController implements EntityListener {

	/**
	 * Matches every entity that has a HeroComponent.
	 */
	private final Family family;
	/**
	 * Null whenever no hero is present or the hero type was not recognised.
	 */
	private HeroController controller;

	public HeroControllerHolder(GameContext ctx) {
		super(ctx);
		setProcessing(true);

		family = Family.all(HeroComponent.class).get();
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// The listener is added here rather than in the constructor, because the engine is only
		// known once the holder is attached to it.
		engine.addEntityListener(family, this);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		engine.removeEntityListener(this);
	}

	@Override
	public void entityAdded(Entity entity) {
		// A second hero is logged and ignored, and the first hero's controller is kept.
		if (controller != null) {
			Gdx.app.error("HeroController", "There cannot be more than one hero in a same time.");
			return;
		}

		// A null result for an unknown type leaves the holder empty, so a later hero entity can
		// still get a controller.
		controller = resolveController(entity);
	}

	@Override
	public void entityRemoved(Entity entity) {
		if (controller == null) {
			Gdx.app.error("HeroController", "Hero removed, but by some reason he has no controller.");
			return;
		}

		// Disposing unregisters the controller's event handlers before the reference is dropped.
		controller.dispose();
		controller = null;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (controller != null) {
			controller.update(delta);
		}
	}

	private HeroController resolveController(Entity hero) {
		// The type comes from the hero component's heroInfo.
		HeroType heroType = Mappers.HERO.get(hero).heroInfo.getHeroType();
		switch (heroType) {
            case SPARGY:
                return new SpargyController(ctx, hero);
            case RACH:
                return new RachController(ctx, hero);
            case AMP23:
                return new Amp23Controller(ctx, hero);
            case GVIDO:
                return new GvidoController(ctx, hero);
            case RUFELD:
                return new RufeldController(ctx, hero);
            case ITNIA:
                return new ItniaController(ctx, hero);
            case COSMOCAT:
                return new CosmocatController(ctx, hero);
            case DVENY:
                return new DvenyController(ctx, hero);
		}

		Gdx.app.error("HeroController", "Unknown hero type: " + heroType);
		return null;
	}
}
