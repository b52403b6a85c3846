/*
 * Changes an entity's SpatialComponent scale from its value at begin to a fixed target by linear
 * blend on percent. begin caches the component and the start, update assigns the result, and reset
 * drops the cached component for reuse.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class ScaleToAction extends TemporalAction {
    private float start, end;
    private SpatialComponent cSpatial;

    @Override
    protected void begin() {
        cSpatial = Mappers.SPATIAL.get(getEntity());
        // The start is captured on the first run, not when the target is set.
        start = cSpatial.scale;
    }

    @Override
    protected void update(float percent) {
        // For example, start 1, target 2 and percent 0.3 give 1.3.
        cSpatial.scale = start + (end - start) * percent;
    }

    @Override
    public void reset() {
        super.reset();
        cSpatial = null;
    }

    public float getTarget() {
        return end;
    }

    public void setTarget(float target) {
        this.end = target;
    }

}
