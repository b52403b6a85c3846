package com.soldatix.magnetter.common.events;

import com.soldatix.common.eventmanager.EventInfo;

/** Dispatched when the music setting is loaded or changed. */
public class MusicSettingsInfo implements EventInfo {
    public final boolean musicOn;

    public MusicSettingsInfo(boolean musicOn) {
        this.musicOn = musicOn;
    }
}
