/*
 * Plain mutable holder for the four numbers drawn on the share image.
 */
package com.soldatix.magnetter.screens.game.common.scoreshare;

public class ShareImageData {
    public int score;
    public int highScore;
    public int height;
    public int time;
}
