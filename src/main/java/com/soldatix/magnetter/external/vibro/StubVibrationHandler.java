/*
 * No-op VibrationHandler: every vibrate call does nothing and isSupported reports false.
 */
package com.soldatix.magnetter.external.vibro;

public class StubVibrationHandler implements VibrationHandler {
    @Override
    public void vibrateWeak() {

    }

    @Override
    public void vibrateModerate() {

    }

    @Override
    public void vibrateStrong() {

    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
