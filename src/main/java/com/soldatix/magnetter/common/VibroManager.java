/*
 * Passes vibration requests to a VibrationHandler only while enabled, reading the Settings flag
 * once at construction and writing changes back through setEnabled.
 */
package com.soldatix.magnetter.common;

import com.soldatix.magnetter.data.Settings;
import com.soldatix.magnetter.external.vibro.VibrationHandler;

public class VibroManager {

    private final Settings settings;
    private final VibrationHandler vibrationHandler;

    private boolean enabled;

    public VibroManager(Settings settings, VibrationHandler vibrationHandler) {
        this.settings = settings;
        this.vibrationHandler = vibrationHandler;

        enabled = settings.isVibroOn();
    }

    public boolean isSupported() {
        return vibrationHandler.isSupported();
    }
    
    /**
     * Returns true only when the state actually changed, and only then saves the new value to
     * Settings.
     */
    public boolean setEnabled(boolean enable) {
        if (this.enabled == enable) return false;
        this.enabled = enable;
        settings.setVibroOn(enable);
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void vibrateWeak() {
        if (enabled) vibrationHandler.vibrateWeak();
    }

    public void vibrateModerate() {
        if (enabled) vibrationHandler.vibrateModerate();
    }

    public void vibrateStrong() {
        if (enabled) vibrationHandler.vibrateStrong();
    }


}
