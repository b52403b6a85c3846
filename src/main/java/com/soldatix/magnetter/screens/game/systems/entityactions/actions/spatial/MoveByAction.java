package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.RelativeTemporalAction;

/**
 * Moves the entity by a relative amount on top of its current position.
 */
public class MoveByAction extends RelativeTemporalAction {
    private float amountX, amountY;
    private SpatialComponent cSpatial;

    @Override
    protected void begin() {
        super.begin();
        cSpatial = Mappers.SPATIAL.get(getEntity());
    }

    @Override
    protected void updateRelative(float percentDelta) {
        // Adds only this step's share, so moves made by other code meanwhile are kept.
        cSpatial.x += amountX * percentDelta;
        cSpatial.y += amountY * percentDelta;
    }

    @Override
    public void reset() {
        super.reset();
        cSpatial = null;
    }

    public void setAmount(float x, float y) {
        amountX = x;
        amountY = y;
    }
}
