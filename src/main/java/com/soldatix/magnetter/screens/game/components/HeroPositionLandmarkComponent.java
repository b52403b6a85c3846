/*
 * Fieldless, non-pooled Ashley component that marks an entity by presence alone.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;

public class HeroPositionLandmarkComponent implements Component {
}
