/*
 * Plays short sounds from an AssetManager and streams one looping music track at a time, with both
 * gated by the on/off flags in Settings. A sound name becomes the asset path "sounds/<name>.wav"
 * and must already be loaded, while music opens straight from "res/music/<name>.mp3". Sound volume
 * is 1.0 times a relative factor, and music plays at 0.35, or at 0 when muted.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.soldatix.magnetter.data.Settings;

public class SoundManager {

    private static final String TAG = "SoundManager";

    private final Settings settings;

    private float soundVolume = 1f;
    private float musicVolume = 0.35f;

    private AssetManager assetManager;

    private Music currentTrack;
    private String currentTrackName;

    public SoundManager(AssetManager assetManager, Settings settings) {
        this.assetManager = assetManager;
        this.settings = settings;
    }

    /**
     * Uses a relative volume of 0.5 and centered pan, and returns the sound instance id, or -1
     * when the asset is missing.
     */
    public long playSound(String soundName) {
        return playSound(soundName, 0.5f);
    }

    public long playSound(String soundName, float relativeVolume) {
        return playSound(soundName, relativeVolume, 0f);
    }

    public long playSound(String soundName, float relativeVolume, float pan) {
        Sound sound = obtainSound(soundName);
        if (sound == null) return -1;
        // Pitch stays at 1. With sound off, volume 0 is passed, so the sound still plays silently
        // and an id is still returned.
        return sound.play(getSoundVolume(relativeVolume), 1f, pan);
    }

    private float getSoundVolume(float sound) {
        // The default relative 0.5 gives 1.0 × 0.5 = 0.5.
        return settings.isSoundOn() ? soundVolume * sound : 0f;
    }

    public Sound obtainSound(String soundName) {
        soundName = resolveSoundName(soundName);
        Sound sound = null;
        try {
            // AssetManager.get throws GdxRuntimeException when the asset isn't loaded; the error
            // is logged and null is returned instead.
            sound = assetManager.get("sounds/" + soundName, Sound.class);
        } catch (GdxRuntimeException e) {
            Gdx.app.error(TAG, "Can't find sound: " + soundName, e);
        }
        return sound;
    }

    private String resolveSoundName(String origName) {
        return origName + ".wav";
    }

    public boolean isSoundOn() {
        return settings.isSoundOn();
    }

    public void setSoundOn(boolean isOn) {
        if(settings.isSoundOn() == isOn) return;
        settings.setSoundOn(isOn);
    }

    public void playMusic(String name) {
        // Asking for the current track again does nothing and doesn't restart it, and a null name
        // throws NullPointerException.
        if (name.equals(currentTrackName)) return;

        // The old track is disposed and its state cleared before loading, so a failed load leaves
        // no music playing and a later call with the same name tries again.
        if (currentTrack != null) currentTrack.dispose();
        currentTrack = null;
        currentTrackName = null;
        try {
            currentTrack = Gdx.audio.newMusic(Gdx.files.internal("res/music/" + name + ".mp3"));
        }  catch (Exception e) {
            Gdx.app.error(TAG, "Can't find music: " + name, e);
            return;
        }

        if(currentTrack == null){
            Gdx.app.error(TAG, "Can't find music: " + name);
            return;
        }

        currentTrackName = name;
        currentTrack.setLooping(true);
        // Volume is set before play, so a muted track starts at 0 and is never briefly audible.
        setTrackVolume();
        currentTrack.play();
    }

    public void pauseMusic() {
        if(currentTrack != null) {
            currentTrack.pause();
        }
    }

    public void resumeMusic() {
        if (currentTrack != null){
            currentTrack.play();
        }
    }

    public void stopMusic() {
        if(currentTrack != null){
            currentTrack.stop();
            // Clearing the name lets a later playMusic with the same name open a fresh track.
            currentTrackName = null;
        }
    }

    public boolean isMusicOn() {
        return settings.isMusicOn();
    }

    public void setMusicOn(boolean isOn) {
        if(settings.isMusicOn() == isOn) return;
        settings.setMusicOn(isOn);
        // Muting music lowers the volume rather than pausing, so the track keeps its position
        // while muted; the sound toggle needs no such step because sound volume is computed on
        // each play.
        setTrackVolume();
    }

    public void dispose() {
        if(currentTrack != null) {
            currentTrack.dispose();
            currentTrack = null;
        }
    }

    private void setTrackVolume(){
        if(currentTrack != null){
            currentTrack.setVolume(settings.isMusicOn() ? musicVolume : 0f);
        }
    }
}
