/*
 * Holds a Spine AnimationState for an entity, built from a Skeleton's data with a default
 * crossfade time, and pooled by clearing the state on reset. A component can be set up through
 * init or through the nested Builder, which collects per-pair mix durations and applies them all
 * when prepare is called. Mix holders come from a shared static pool and are returned to it inside
 * prepare, so a builder can run prepare again without carrying old pairs.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables.skeleton;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

public class SkelAnimStateComponent implements Component, Pool.Poolable {

	public AnimationState animState;

	public SkelAnimStateComponent init(Skeleton skeleton) {
		// A zero default mix means animations switch with no crossfade.
		return init(skeleton, 0);
	}

	public SkelAnimStateComponent init(Skeleton skeleton, float defaultMix) {
		AnimationStateData animStateData = new AnimationStateData(skeleton.getData());
		animStateData.setDefaultMix(defaultMix);
		animState = new AnimationState(animStateData);
		return this;
	}

	@Override
	public void reset() {
		// Drops the state so a pooled instance keeps no reference to old skeleton data until init
		// or prepare runs again.
		animState = null;
	}

	public static class Builder {
		private final Array<MixData> mixDatas = new Array<>();
		private float defaultMix = 0f;

		public Builder defaultMix(float defaultMix) {
			this.defaultMix = defaultMix;
			return this;
		}

		/**
		 * Each call takes one pooled holder. Repeating the same from/to pair adds a second entry,
		 * and the later one wins because prepare applies them in order.
		 */
		public Builder mix(String fromName, String toName, float duration) {
			MixData mixData = MIX_POOL.obtain();
			mixData.fromName = fromName;
			mixData.toName = toName;
			mixData.duration = duration;
			mixDatas.add(mixData);
			return this;
		}

		public SkelAnimStateComponent prepare(Skeleton skeleton, SkelAnimStateComponent comp) {
			AnimationStateData animStateData = new AnimationStateData(skeleton.getData());
			animStateData.setDefaultMix(defaultMix);
			// Applies each collected pair on top of the default mix, then returns its holder to
			// the shared pool. The builder lets go of the freed holders, so a later prepare
			// neither reads nor frees them again.
			for (MixData mixData : mixDatas) {
				animStateData.setMix(mixData.fromName, mixData.toName, mixData.duration);
				MIX_POOL.free(mixData);
			}
			mixDatas.clear();
			comp.animState = new AnimationState(animStateData);
			return comp;
		}

		/**
		 * Static, so it is shared by every Builder instance; a holder freed by one builder may
		 * later be handed to another.
		 */
		private static Pool<MixData> MIX_POOL = new Pool<MixData>() {
			@Override
			protected MixData newObject() {
				return new MixData();
			}
		};

		private static class MixData implements Pool.Poolable {
			public String fromName;
			public String toName;
			public float duration;

			@Override
			public void reset() {
				fromName = null;
				toName = null;
				duration = 0f;
			}
		}
	}
}
