/*
 * Sets a ContactResolversFactory as the physics world's contact listener when the system is built.
 * It then asks that factory on every engine update to resolve the contacts it has collected.
 * clearContacts lets callers drop the contacts that are still pending.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.contacts.ContactResolversFactory;

public class Box2dContactResolverSystem extends EntitySystem {

	private final ContactResolversFactory contactResolversFactory;

	public Box2dContactResolverSystem(GameContext context) {
		super(SystemPriorities.BOX2D_CONTACTS);

		contactResolversFactory = new ContactResolversFactory(context);
		context.getWorldWrapper().setContactListener(contactResolversFactory);
	}

	@Override
	public void update(float deltaTime) {
		// Runs at the SystemPriorities.BOX2D_CONTACTS slot, so contacts are resolved in that
		// position relative to the other systems.
		contactResolversFactory.resolveContacts();
	}

	public void clearContacts() {
		contactResolversFactory.clear();
	}
}
