package com.soldatix.magnetter.external.vibro;

/**
 * Three fixed strengths; callers can check isSupported before requesting any of them.
 */
public interface VibrationHandler {
    void vibrateWeak();
    void vibrateModerate();
    void vibrateStrong();

    /** Tells if the device supports vibration. */
    boolean isSupported();
}
