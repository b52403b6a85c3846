/*
 * Describes a frame animation: the atlas to use, an ordered list of region names with indices and
 * durations, and how many extra times to repeat. Instances are made only through the pooled
 * Builder, either directly in code or via readFromJson, which maps a JSON file onto builder calls;
 * FrameAnimation then turns the data into playable frames.
 */
package com.soldatix.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class FrameAnimationData {
    /**
     * Repeat value meaning loop forever; a repeat of 0 plays the sequence once.
     */
    public static final int INFINITE = -1;
    public static final float DEFAULT_DURATION = 0.5f;
    /**
     * An index of -1 matches an atlas region saved without an index.
     */
    public static final int DEFAULT_REGION_INDEX = -1;

    private final Array<FrameData> frames;
    private String atlasName;
    private String name;
    private int repeat = 0;
    private float timeMultiplier = 1f;

    private FrameAnimationData() {
        frames = new Array<>(8);
    }

    public Array<FrameData> getFrames() {
        return frames;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public int getRepeat() {
        return repeat;
    }

    public float getTimeMultiplier() {
        return timeMultiplier;
    }

    public String getName() {
        return name;
    }

    public static FrameAnimationData readFromJson(FileHandle jsonFile) {
        if (jsonFile == null) throw new IllegalArgumentException("file cannot be null.");

        JsonReader jsonReader = new JsonReader();
        JsonValue root = jsonReader.parse(jsonFile);

        // The animation name comes from the file name, e.g. run.json gives run; defaultDuration is
        // set before any frame is read so frames without their own duration inherit it.
        Builder builder = Builder.obtain()
                .name(jsonFile.nameWithoutExtension())
                .atlas(root.getString("atlasName"))
                .repeat(root.getInt("repeat", 0))
                .defaultDuration(root.getFloat("defaultDuration", DEFAULT_DURATION));

        JsonValue framesArr = root.get("frames");
        for (int i = 0; i < framesArr.size; i++) {
            JsonValue frameValue = framesArr.get(i);
            String regionName = frameValue.getString("regionName");
            int index = frameValue.getInt("index", DEFAULT_REGION_INDEX);
            // Reads the builder's field directly, which holds the file's defaultDuration or 0.5
            // when absent.
            float duration = frameValue.getFloat("duration", builder.defaultDuration);

            builder.frame(regionName, index, duration);
        }

        return builder.get();
    }


    /**
     * Builders are recycled through a pool, so one must not be touched after get, which returns it
     * to the pool and, through reset, clears its data reference.
     */
    public static class Builder implements Pool.Poolable {
        private FrameAnimationData data;

        private float defaultDuration = DEFAULT_DURATION;

        public static Builder obtain() {
            Builder builder = Pools.obtain(Builder.class);
            // A fresh data object per build keeps instances already returned from get separate
            // from the recycled builder.
            builder.data = new FrameAnimationData();
            return builder;
        }

        @Override
        public void reset() {
            data = null;
            defaultDuration = DEFAULT_DURATION;
        }

        public Builder name(String name) {
            data.name = name;
            return this;
        }

        public Builder atlas(String atlasFilepath) {
            data.atlasName = atlasFilepath;
            return this;
        }

        /**
         * Only affects frames added after this call.
         */
        public Builder defaultDuration(float duration) {
            if (duration <= 0f)
                throw new IllegalArgumentException("Duration cannot be less or equals zero");

            defaultDuration = duration;
            return this;
        }

        public Builder repeat(int repeat) {
            data.repeat = repeat;
            return this;
        }

        public Builder infinite() {
            data.repeat = INFINITE;
            return this;
        }

        public Builder frame(String regionName) {
            return frame(regionName, DEFAULT_REGION_INDEX, defaultDuration);
        }

        public Builder frame(String regionName, float duration) {
            return frame(regionName, DEFAULT_REGION_INDEX, duration);
        }

        public Builder frame(String regionName, int index) {
            return frame(regionName, index, defaultDuration);
        }

        public Builder frame(String regionName, int index, float duration) {
            if (duration <= 0f)
                throw new IllegalArgumentException("Duration cannot be less or equals zero");

            FrameData frame = new FrameData();
            frame.duration = duration;
            frame.regionName = regionName;
            frame.index = index;

            data.frames.add(frame);
            return this;
        }

        public Builder frames(String regionNameAndIndexed, int indexStart, int indexLength) {
            return frames(regionNameAndIndexed, indexStart, indexLength, defaultDuration);
        }

        public Builder frames(String regionNameAndIndexed, int indexStart, int indexLength, float duration) {
            if (indexLength <= 0)
                throw new IllegalArgumentException("indexLength cannot be less or equals zero");

            // Adds indexLength consecutive indices, e.g. frames("run", 1, 3) adds run indices 1, 2
            // and 3, all with the same duration.
            for (int i = indexStart; i < indexStart + indexLength; i++) {
                frame(regionNameAndIndexed, i, duration);
            }
            return this;
        }

        public FrameAnimationData get() {
            validate();
            // The data reference is saved before freeing, because reset sets it to null.
            FrameAnimationData instance = this.data;
            Pools.free(this);
            return instance;
        }

        private void validate() {
            // Checked at get, so a missing atlas or empty frame list fails before the data is
            // handed out.
            if (data.atlasName == null)
                throw new IllegalStateException("Atlas is not specified. You should use Builder#atlas() method.");
            if (data.frames.size == 0)
                throw new IllegalStateException("You should define at least one frame");
        }
    }

    public static class FrameData {
        /**
         * Fields are set only by Builder.frame, which the enclosing class can reach despite their
         * private access.
         */
        private float duration = DEFAULT_DURATION;
        private String regionName;
        private int index = DEFAULT_REGION_INDEX;


        public String getRegionName() {
            return regionName;
        }

        public float getDuration() {
            return duration;
        }

        public int getIndex() {
            return index;
        }
    }
}
