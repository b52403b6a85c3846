/*
 * Strategy that SlidingTrackJointBehavior calls each update to put a track-joined entity at a
 * position.
 */
package com.soldatix.magnetter.screens.game.common.traps;

public interface SlidingTrackJointMovement {
    void setPosition(float x, float y);
}
