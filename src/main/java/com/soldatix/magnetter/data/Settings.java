/*
 * Keeps sound, music and vibration switches in memory, backed by a libGDX Preferences file named
 * settings.xml. load() must run first: until then all three fields read false, and afterwards
 * missing entries default to on. Each setter writes and flushes immediately, then, for sound and
 * music, dispatches an event so listeners can react; vibration changes are stored without an
 * event.
 */
package com.soldatix.magnetter.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.events.MusicSettingsInfo;
import com.soldatix.magnetter.common.events.SoundSettingsInfo;

public class Settings {
    private static final String KEY_SOUND = "sound";
    private static final String KEY_MUSIC = "music";
    private static final String KEY_VIBRO = "vibro";
    private static final String PREF_FILE = "settings.xml";

    private boolean soundOn;
    private boolean musicOn;
    private boolean vibroOn;

    /**
     * Dispatches the loaded sound and music states so listeners start in sync with storage;
     * vibration has no event.
     */
    public void load() {
        Preferences prefs = getPrefs();
        soundOn = prefs.getBoolean(KEY_SOUND, true);
        musicOn = prefs.getBoolean(KEY_MUSIC, true);
        vibroOn = prefs.getBoolean(KEY_VIBRO, true);
        getEvents().dispatchEvent(new SoundSettingsInfo(soundOn));
        getEvents().dispatchEvent(new MusicSettingsInfo(musicOn));
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        // flush persists the value at once, so it survives an abrupt exit.
        getPrefs().putBoolean(KEY_SOUND, soundOn).flush();
        getEvents().dispatchEvent(new SoundSettingsInfo(soundOn));
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
        getPrefs().putBoolean(KEY_MUSIC, musicOn).flush();
        getEvents().dispatchEvent(new MusicSettingsInfo(musicOn));
    }

    public boolean isVibroOn() {
        return vibroOn;
    }

    public void setVibroOn(boolean vibroOn) {
        this.vibroOn = vibroOn;
        getPrefs().putBoolean(KEY_VIBRO, vibroOn).flush();
    }

    /**
     * Looked up by file name on each call rather than cached in a field.
     */
    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(PREF_FILE);
    }

    private EventManager getEvents() {
        return App.inst().getEvents();
    }
}
