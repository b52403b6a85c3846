/*
 * Holds one spider effect's type, its total duration and a countdown of remaining seconds, and
 * exposes the remaining fraction. init sets both times to the same value, so a new effect starts
 * at a ratio of 1, and callers then lower the countdown through setTimeRemained.
 */
package com.soldatix.magnetter.screens.game.components.effects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;

public class SpiderEffectComponent implements Component, Pool.Poolable {

    private SpiderType type;
    private float timeRemained; //in seconds
    private float duration; //in seconds

    public SpiderEffectComponent init(SpiderType spiderType, float duration) {
        this.type = spiderType;
        this.duration = duration;
        this.timeRemained = duration;
        return this;
    }

    public void setTimeRemained(float timeRemained) {
        this.timeRemained = timeRemained;
    }

    public float getTimeRemained() {
        return timeRemained;
    }

    /**
     * Remaining seconds divided by the total. For example, a duration of 4 with 1 second left
     * gives 0.25; a zero duration gives a non-finite float result.
     */
    public float getTimeRemainedRatio() {
        return timeRemained / duration;
    }

    public float getDuration() {
        return duration;
    }

    public SpiderType getType() {
        return type;
    }

    @Override
    public void reset() {
        duration = 0;
        type = null;
    }
}
