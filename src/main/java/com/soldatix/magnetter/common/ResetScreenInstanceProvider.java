package com.soldatix.magnetter.common;

import com.soldatix.screenmanager.Screen;

/**
 * Provides a new instance of the screen that is used for screen resets.
 */
public interface ResetScreenInstanceProvider {
    /**
     * Called for a screen reset and expected to return a new Screen each time, not a reused one.
     */
    Screen createResetScreenInstance();
}
