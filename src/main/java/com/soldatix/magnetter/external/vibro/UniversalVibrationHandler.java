/*
 * Vibrates through libGDX's Gdx.input, using 15, 30 and 80 millisecond pulses for weak, moderate
 * and strong, and always reports vibration as supported.
 */
package com.soldatix.magnetter.external.vibro;

import com.badlogic.gdx.Gdx;

public class UniversalVibrationHandler implements VibrationHandler {
    @Override
    public void vibrateWeak() {
        Gdx.input.vibrate(15);
    }

    @Override
    public void vibrateModerate() {
        Gdx.input.vibrate(30);
    }

    @Override
    public void vibrateStrong() {
        Gdx.input.vibrate(80);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
