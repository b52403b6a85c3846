/*
 * Plays a sequence of atlas regions built from FrameAnimationData: each update adds scaled time,
 * switches frames when the current frame's duration is used up, and tells listeners about frame
 * changes and completion. It starts running on construction on the first frame, and callers read
 * the current region each tick through getCurrentFrame.
 */
package com.soldatix.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public class FrameAnimation {
    private final FrameAnimationData data;
    private final Array<Frame> frames;
    /**
     * Listeners may remove themselves inside a callback because the notify methods wrap iteration
     * in begin and end, deferring removals.
     */
    private final DelayedRemovalArray<Listener> listeners;

    private boolean running = true;
    private float timeMultiplier = 1f;
    private float counter;
    private int currentFrame = 0;
    /**
     * Remaining extra passes after the current one; overwritten from the data in the constructor.
     */
    private int repeat = 1;

    public FrameAnimation(FrameAnimationData data, TextureAtlas atlas) {
        if (atlas == null) throw new NullPointerException();
        if (data.getFrames().size == 0) throw new IllegalArgumentException("At least one frame should be specified");

        this.data = data;
        this.repeat = data.getRepeat();
        this.timeMultiplier = data.getTimeMultiplier();

        frames = new Array<>(data.getFrames().size);

        for (int i = 0; i < data.getFrames().size; i++) {
            FrameAnimationData.FrameData frameData = data.getFrames().get(i);
            frames.add(new Frame(atlas, frameData));
        }

        listeners = new DelayedRemovalArray<>();
    }

    public FrameAnimationData getData() {
        return data;
    }

    public Array<Frame> getFrames() {
        return frames;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public Array<Listener> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void stop() {
        // Completion is reported only once, whether the animation stops here or ends on its own.
        if (!running) return;

        running = false;
        notifyCompletion();
    }

    public float getTimeMultiplier() {
        return timeMultiplier;
    }

    public void setTimeMultiplier(float timeMultiplier) {
        if (timeMultiplier < 0) {
            throw new IllegalArgumentException("Time multiplier cannot be less than 0");
        }
        this.timeMultiplier = timeMultiplier;
    }

    public TextureRegion getCurrentFrame() {
        return frames.get(currentFrame).region;
    }

    public void update(float delta) {
        if (!running) return;

        // A multiplier of zero freezes progress without stopping the animation.
        counter += delta * timeMultiplier;

        float frameDuration = frames.get(currentFrame).duration;
        // At most one frame is advanced per call and leftover time carries over, e.g. 0.5 s frames
        // and a 0.7 s delta leave 0.2 in the counter after advancing, so a large delta catches up
        // over later updates.
        if (counter >= frameDuration) {
            counter -= frameDuration;
            nextFrame();
        }
    }

    private void nextFrame() {
        if (currentFrame < frames.size - 1) {
            currentFrame++;
            notifyFrameChanged();
        } else {
            // With repeat 1 and three frames the order is 0, 1, 2, 0, 1, 2, then completion; a
            // negative repeat such as INFINITE only moves further from zero, so it keeps looping.
            if (repeat == 0) {
                //Animation completed
                running = false;
                notifyCompletion();
            } else {
                repeat--;

                currentFrame = 0;
                notifyFrameChanged();
            }
        }
    }

    private void notifyFrameChanged() {
        if (listeners.size == 0) return;

        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).frameChanged(this);
        }
        listeners.end();
    }

    private void notifyCompletion() {
        if (listeners.size == 0) return;

        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).complete(this);
        }
        listeners.end();
    }

    private static class Frame {
        private final TextureRegion region;
        private final float duration;

        public Frame(TextureAtlas atlas, String regionName, float duration) {
            region = atlas.findRegion(regionName);
            if (region == null)
                throw new NullPointerException("Can't find region "
                        + regionName + " inside atlas: " + atlas);
            this.duration = duration;
        }

        public Frame(TextureAtlas atlas, FrameAnimationData.FrameData data) {
            // A missing region fails here at construction rather than on first draw.
            region = atlas.findRegion(data.getRegionName(), data.getIndex());
            if (region == null)
                throw new NullPointerException("Can't find region "
                        + data.getRegionName() + " index " + data.getIndex() +" inside atlas: " + atlas);
            this.duration = data.getDuration();
        }
    }

    public interface Listener {
        void frameChanged(FrameAnimation animation);
        void complete(FrameAnimation animation);
    }
}
