package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;

/** Event that signals a spell has been initialized. */
public class SpellInitializedInfo implements EventInfo {
}
