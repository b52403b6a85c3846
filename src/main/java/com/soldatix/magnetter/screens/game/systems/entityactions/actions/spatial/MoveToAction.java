/*
 * Moves an entity's SpatialComponent in a straight line from where it stands when the action
 * begins to a fixed end point. begin caches the component and the start coordinates, and update
 * sets both axes from percent. reset drops the cached component so a reused instance looks it up
 * again. Only the end point is exposed through the setters.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class MoveToAction extends TemporalAction {
    private float startX, startY;
    private float endX, endY;
    private SpatialComponent cSpatial;

    @Override
    protected void begin() {
        // The start is captured here rather than in setPosition, so the path begins wherever the
        // entity is on the action's first run.
        cSpatial = Mappers.SPATIAL.get(getEntity());
        startX = cSpatial.x;
        startY = cSpatial.y;
    }

    @Override
    protected void update(float percent) {
        // Assigns rather than adds, so other writes to x and y during the action are overwritten.
        // For example, start 10, end 30 and percent 0.25 give 15.
        cSpatial.x = startX + (endX - startX) * percent;
        cSpatial.y = startY + (endY - startY) * percent;
    }

    @Override
    public void reset() {
        super.reset();
        cSpatial = null;
    }

    public void setPosition (float x, float y) {
        endX = x;
        endY = y;
    }

    public float getX () {
        return endX;
    }

    public void setX (float x) {
        endX = x;
    }

    public float getY () {
        return endY;
    }

    public void setY (float y) {
        endY = y;
    }

}
