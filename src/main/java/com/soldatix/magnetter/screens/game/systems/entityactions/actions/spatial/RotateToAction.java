/*
 * Turns an entity's SpatialComponent from its rotation at begin to a fixed end angle by linear
 * blend on percent. The start is captured in begin, update assigns the blended value, and reset
 * drops the cached component.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class RotateToAction extends TemporalAction {
    private float start, end;
    private SpatialComponent cSpatial;

    @Override
    protected void begin() {
        cSpatial = Mappers.SPATIAL.get(getEntity());
        // Read at begin, so the turn starts from the entity's rotation when the action first runs.
        start = cSpatial.rotation;
    }

    @Override
    protected void update(float percent) {
        // No wrap-around is applied. For example, start 350 and end 10 at percent 0.5 give 180,
        // not 0.
        cSpatial.rotation = start + (end - start) * percent;
    }

    @Override
    public void reset() {
        super.reset();
        cSpatial = null;
    }

    public float getRotation() {
        return end;
    }

    public void setRotation(float rotation) {
        this.end = rotation;
    }

}
