package com.soldatix.magnetter.common.events;

import com.soldatix.common.eventmanager.EventInfo;

/** Dispatched when the sound setting is loaded or changed. */
public class SoundSettingsInfo implements EventInfo {
    public final boolean soundOn;

    public SoundSettingsInfo(boolean soundOn) {
        this.soundOn = soundOn;
    }
}
