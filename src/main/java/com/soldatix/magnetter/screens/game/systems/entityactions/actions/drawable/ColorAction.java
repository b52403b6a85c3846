/*
 * Blends all four channels of the entity's tint color toward a stored end color over the
 * TemporalAction's duration: begin() keeps the live Color from the tint component and copies its
 * starting channels, and each update sets every channel linearly by percent.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.drawable;

import com.badlogic.gdx.graphics.Color;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

/**
 * Tweens the entity's tint from its color at begin() to the end color, alpha included.
 */
public class ColorAction extends TemporalAction {
    /**
     * The start values are copied as floats because color is the live tint, which each update
     * overwrites.
     */
    private float startR, startG, startB, startA;
    private Color color;
    private final Color end = new Color();

    @Override
    protected void begin() {
        color = Mappers.TINT.get(entity).color;
        startR = color.r;
        startG = color.g;
        startB = color.b;
        startA = color.a;
    }

    @Override
    protected void update(float percent) {
        if (percent == 0) {
            color.set(startR, startG, startB, startA);
        } else if (percent == 1) {
            color.set(end);
        } else {
            // Each channel moves on its own; for example, start r 0, end r 1 and percent 0.25 give
            // r 0.25.
            float r = startR + (end.r - startR) * percent;
            float g = startG + (end.g - startG) * percent;
            float b = startB + (end.b - startB) * percent;
            float a = startA + (end.a - startA) * percent;
            color.set(r, g, b, a);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The end color is kept on reset.
        color = null;
    }

    /**
     * The color is copied.
     */
    public void setEndColor(Color color) {
        end.set(color);
    }
}
