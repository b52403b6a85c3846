/*
 * Marker event with no data; its type alone carries the meaning.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;

public class FinishDeathStateInfo implements EventInfo {
}
