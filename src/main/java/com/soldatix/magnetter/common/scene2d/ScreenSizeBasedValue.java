/*
 * A scene2d Value that ignores its actor and returns one of two fixed numbers depending on
 * ScreenUtils.isBigScreen. The check runs on every get call, so the result follows it at layout
 * time.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.soldatix.magnetter.common.ScreenUtils;

public class ScreenSizeBasedValue extends Value {
    private final float smallScreenValue;
    private final float bigScreenValue;

    public ScreenSizeBasedValue(float smallScreenValue, float bigScreenValue) {
        this.smallScreenValue = smallScreenValue;
        this.bigScreenValue = bigScreenValue;
    }

    @Override
    public float get(Actor context) {
        return ScreenUtils.isBigScreen() ? bigScreenValue : smallScreenValue;
    }
}
