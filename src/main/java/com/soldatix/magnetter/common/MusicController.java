/*
 * Picks music tracks and switches between their intro and action parts through SoundManager.
 * playIntro always picks a track other than the current one. playActive keeps the current track,
 * choosing one only if none is set. trackPart stops repeated calls from restarting the same part.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

public class MusicController {

    private static final Array<MusicTrack> musicNodes = Array.with(
            new MusicTrack("intro0", "action0"),
            new MusicTrack("intro1", "action1"),
            new MusicTrack("intro2", "action2"));
    private static final IntArray TMP_INT_ARRAY = new IntArray();

    private final SoundManager soundManager;

    private int currentTrackId = -1;
    private TrackPart trackPart = null;

    public MusicController(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public void playIntro() {
        if (trackPart == TrackPart.INTRO) return;
        trackPart = TrackPart.INTRO;
        currentTrackId = getNextTrackId();
        soundManager.playMusic(musicNodes.get(currentTrackId).intro);
    }

    public void playActive() {
        if (trackPart == TrackPart.ACTION) return;
        trackPart = TrackPart.ACTION;
        if (currentTrackId < 0) {
            currentTrackId = getNextTrackId();
        }
        soundManager.playMusic(musicNodes.get(currentTrackId).action);
    }

    /**
     * With three tracks and current id 1, the candidates are 0 and 2; with id -1 all three
     * qualify. A single track returns 0 early, since excluding it would leave nothing to pick.
     */
    private int getNextTrackId() {
        if (musicNodes.size == 1) return 0;

        IntArray possibleTrackIds = TMP_INT_ARRAY;
        possibleTrackIds.clear();
        for (int i = 0; i < musicNodes.size; i++) {
            if (i == currentTrackId) continue;
            possibleTrackIds.add(i);
        }
        return possibleTrackIds.random();
    }

    private enum TrackPart {
        INTRO, ACTION
    }
}
