/*
 * Plays game sounds through the app-wide SoundManager. Repeats of the same sound name are
 * throttled, and positional sounds are faded and panned by their offset from the camera. update
 * must be called every frame, because RecentSounds compares play requests against a clock cached
 * there, not against the live time.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.common.MathUtils2;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.SoundManager;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

import java.util.HashMap;
import java.util.Map;

public class GameSoundManager {
	public static final String TAG = "GameSoundManager";

	/**
	 * The distance fade starts only beyond MAX_VOL_DIST. MIN_VOL_DIST is the far end of the range
	 * passed to lerpCut with target volume 0.
	 */
	private static final float MAX_VOL_DIST = 1.5f;
	private static final float MIN_VOL_DIST = 7.5f;

	private static final float PAN_RANGE = 3f;

	private final GameContext ctx;
	private final SoundManager sounds;
	private final RecentSounds recentSounds;

	private final Vector2 tmp = new Vector2();

	public GameSoundManager(GameContext ctx) {
		this.ctx = ctx;
		this.sounds = App.inst().getSounds();
		this.recentSounds = new RecentSounds();
	}

	public void update(float delta) {
		recentSounds.update();
	}

	public void playSound(String soundName) {
		if (!recentSounds.canPlaySound(soundName)) return;

		sounds.playSound(soundName);
	}

	public void playSound(String soundName, float volume) {
		if (!recentSounds.canPlaySound(soundName)) return;

		sounds.playSound(soundName, volume);
	}

	public void playSound(String soundName, float x, float y) {
		// Positional sounds without an explicit volume use half volume.
		playSound(soundName, .5f, x, y);
	}

	public void playSound(String soundName, float volume, Entity entity) {
		SpatialComponent spatial = Mappers.SPATIAL.get(entity);
		if (spatial == null) {
			// Logs with a fresh exception so a stack trace shows the caller, and plays nothing.
			Gdx.app.error(TAG, "Entity has no spatial component. Sound: " + soundName, new IllegalArgumentException());
			return;
		}
		playSound(soundName, volume, spatial.x, spatial.y);
	}

	public void playSound(String soundName, float volume, float x, float y) {
		if (!recentSounds.canPlaySound(soundName)) return;

		CameraState camState = ctx.getCamState();
		tmp.set(x, y);
		// tmp now holds the offset from the camera. Its length drives the fade and its x component
		// drives the pan.
		tmp.sub(camState.getX(), camState.getY());
		float distance = tmp.len();
		if (distance > MAX_VOL_DIST) {
			// The arguments pair the requested volume with MAX_VOL_DIST and 0 with MIN_VOL_DIST,
			// evaluated at the current distance.
			float cutVol = MathUtils2.lerpCut(volume, 0, MAX_VOL_DIST, MIN_VOL_DIST, distance);
			volume = cutVol;
		}

		// Pairs pan -1 with an offset of -PAN_RANGE to the left and pan 1 with +PAN_RANGE to the
		// right.
		float pan = MathUtils2.lerpCut(-1, 1, -PAN_RANGE, PAN_RANGE, tmp.x);

		sounds.playSound(soundName, volume, pan);
	}

	/**
	 * Remembers the last play time of up to INDEX_CAPACITY sound names. The queue is ordered from
	 * the least recently played name to the most recently played.
	 */
	private static class RecentSounds {
		private static final long TIME_BETWEEN_SOUNDS_MS = 30;
		private static final int INDEX_CAPACITY = 20;

		private final Queue<String> soundsQueue;
		private final Map<String, Long> soundsIndex;

		private long currentTime;

		public RecentSounds() {
			this.soundsQueue = new Queue<>(INDEX_CAPACITY);
			this.soundsIndex = new HashMap<>();
		}

		public void update() {
			this.currentTime = TimeUtils.millis();
		}

		/**
		 * A name not in the index is always allowed. Otherwise the cached time must have advanced
		 * by at least 30 ms. For example, if a sound played at 1000 and update set the time to
		 * 1020, the sound is blocked; at 1030 it plays. A second request within the same frame
		 * gives a difference of 0 and is blocked.
		 */
		public boolean canPlaySound(String name) {
			if (!soundsIndex.containsKey(name)) {
				addNewSoundToIndex(name);
				return true;
			}

			long soundTime = soundsIndex.get(name);
			if ((currentTime - soundTime) >= TIME_BETWEEN_SOUNDS_MS) {
				changeSoundTime(name);
				return true;
			}

			return false;
		}

		private void changeSoundTime(String sound) {
			// Moves the name to the back so eviction removes the least recently played name.
			soundsQueue.removeValue(sound, false);
			soundsQueue.addLast(sound);
			soundsIndex.put(sound, currentTime);
		}

		private void addNewSoundToIndex(String sound) {
			// When the index is full, the oldest name is dropped. If that name is requested again,
			// it counts as new and plays at once.
			if (soundsQueue.size == INDEX_CAPACITY) {
				String oldSound = soundsQueue.removeFirst();
				soundsIndex.remove(oldSound);
			}

			soundsQueue.addLast(sound);
			soundsIndex.put(sound, currentTime);
		}
	}
}
