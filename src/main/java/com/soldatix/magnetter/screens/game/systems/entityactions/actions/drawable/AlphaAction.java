/*
 * Fades the alpha of the entity's tint color over the TemporalAction's duration: begin() keeps the
 * live Color from the tint component and its starting alpha, and each update writes a value
 * between that start and the target set by setAlpha.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.drawable;

import com.badlogic.gdx.graphics.Color;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

/**
 * Tweens only the alpha of the entity's tint, from its value at begin() to the target.
 */
public class AlphaAction extends TemporalAction {
    private float start, end;
    private Color color;

    @Override
    protected void begin() {
        color = Mappers.TINT.get(entity).color;
        start = color.a;
    }

    @Override
    protected void update(float percent) {
        // The endpoints are assigned, not computed, so they are exact; between them, start 1, end
        // 0.5 and percent 0.5 give 0.75.
        if (percent == 0) {
            color.a = start;
        } else if (percent == 1) {
            color.a = end;
        } else {
            color.a = start + (end - start) * percent;
        }
    }

    @Override
    public void reset() {
        super.reset();
        color = null;
    }

    public void setAlpha(float alpha) {
        this.end = alpha;
    }
}
