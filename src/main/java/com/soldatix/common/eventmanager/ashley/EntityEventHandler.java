/*
 * Handler type fixed to the params of the entity event bus.
 */
package com.soldatix.common.eventmanager.ashley;

import com.soldatix.common.eventmanager.EventHandler;

public interface EntityEventHandler extends EventHandler<EntityEventParams> {
}
