/*
 * Holds the intro and action music names of one track.
 */
package com.soldatix.magnetter.common;

public class MusicTrack {
    final String intro;
    final String action;

    public MusicTrack(String intro, String action) {
        this.intro = intro;
        this.action = action;
    }
}
