/*
 * Requests a camera shake of a given duration and strength through one shared instance, with three
 * presets built on the checked dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class CameraShakeInfo implements EventInfo {
    private static final CameraShakeInfo instance = new CameraShakeInfo();

    private float duration;
    private float strength;

    public float getDuration() {
        return duration;
    }

    public float getStrength() {
        return strength;
    }

    public static void dispatch(GameContext context, float duration, float strength) {
        // Both checks run before any field is written, so a rejected call such as dispatch(ctx,
        // 0f, 1f) throws IllegalArgumentException and leaves the previous values in place.
        if (duration <= 0) {
            throw new IllegalArgumentException("Duration must be > 0");
        }
        if (strength <= 0) {
            throw new IllegalArgumentException("Strength must be > 0");
        }

        CameraShakeInfo instance = CameraShakeInfo.instance;
        instance.duration = duration;
        instance.strength = strength;
        context.getEvents().dispatchEvent(instance);
    }
    public static void dispatchStrong(GameContext context) {
        // Presets: strong is duration 0.75 with strength 2; average is 0.75 with 0.6; low is 0.5
        // with 0.3.
        dispatch(context, 0.75f, 2f);
    }

    public static void dispatchAverage(GameContext context) {
        dispatch(context, 0.75f, 0.6f);
    }

    public static void dispatchLow(GameContext context) {
        dispatch(context, 0.5f, 0.3f);
    }
}
