/*
 * Fieldless Ashley component that can only mark an entity by its presence.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;

public class AnkhComponent implements Component {
}
