/*
 * Turns an entity's SpatialComponent by a fixed amount in slices. The relative base class passes a
 * percent delta to updateRelative on each step, and each slice adds amount times that delta. If
 * the deltas passed sum to 1, the total turn is amount. reset clears the cached component for
 * reuse.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.RelativeTemporalAction;

public class RotateByAction extends RelativeTemporalAction {
    private float amount;
    private SpatialComponent cSpatial;

    @Override
    protected void begin() {
        // The base begin runs first; the component is cached afterwards.
        super.begin();
        cSpatial = Mappers.SPATIAL.get(getEntity());
    }

    @Override
    protected void updateRelative(float percentDelta) {
        // Adds instead of assigning, so rotation changes made elsewhere meanwhile are kept. For
        // example, amount 90 with a delta of 0.1 adds 9.
        cSpatial.rotation += amount * percentDelta;
    }

    @Override
    public void reset() {
        super.reset();
        cSpatial = null;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

}
