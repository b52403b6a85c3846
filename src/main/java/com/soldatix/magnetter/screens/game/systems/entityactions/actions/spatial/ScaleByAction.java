/*
 * Grows or shrinks an entity's SpatialComponent scale by a fixed amount in slices. Each percent
 * delta from the relative base class adds amount times that delta. If the deltas passed sum to 1,
 * the total change is amount. reset clears the cached component.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.RelativeTemporalAction;

public class ScaleByAction extends RelativeTemporalAction {
    private float amount;
    private SpatialComponent cSpatial;

    @Override
    protected void begin() {
        // Here the component is cached before the base begin runs, the opposite order from
        // RotateByAction.
        cSpatial = Mappers.SPATIAL.get(getEntity());
        super.begin();
    }

    @Override
    protected void updateRelative(float percentDelta) {
        // Adds rather than assigns. For example, amount -0.5 with a delta of 0.2 lowers scale by
        // 0.1.
        cSpatial.scale += amount * percentDelta;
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
