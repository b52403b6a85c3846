/*
 * Plays a Spine skeleton as a loading scene, with a progress bar whose fill is set by a bone's x
 * position. The owner calls resize, then render each frame with the real progress. Render
 * retargets a single reused tween at most once per interval; the tween eases a shared
 * MutableFloat, which is copied onto the bone before the stage acts and draws. finishAnimation
 * stops retargeting, sends the bar to full and swaps in the disappear animation. A Spine event
 * named finished then sets the finished flag and calls the completion listener.
 */
package com.soldatix.magnetter.screens.load;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.MutableFloat;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.actions.FloatChangeToAction;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.ScreenUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class LoadScene {

    private static final String TAG = LoadScene.class.getSimpleName();

    /**
     * Seconds between progress retargets, and also the length of each eased fill change.
     */
    public static final float PROGRESS_UPDATE_INTERVAL = 0.75f;
    public static final float HEIGHT_L = 150f;
    public static final float HEIGHT_S = 150f;

    private final Batch batch;
    private final StageX stage;
    private final TextureAtlas atlas;
    private final SkeletonActor sceneSkelActor;
    private final Bone pbFillBone;
    /**
     * Bone x captured before any change; the fill position is this value scaled by the 0 to 1
     * visual progress.
     */
    private final float pbFillBoneFullX;
    private final Container<SkeletonActor> barContainer;

    private float progressUpdateTime = 0f;
    private final FloatChangeToAction visualProgressUpdateAction = new FloatChangeToAction();
    /**
     * Eased value that the action writes and render reads; it lags behind the real progress.
     */
    private MutableFloat visualProgress = new MutableFloat(0f);

    private CompletionListener completionListener;
    private boolean animationFinished = false;
    /**
     * Once set, render stops retargeting, so the target of 1 set by finishAnimation holds.
     */
    private boolean finishing = false;

    public LoadScene() {
        // World height is pinned to HEIGHT_L and width grows freely with the aspect ratio. A
        // 1920x1080 window scales by 1080 / 150 = 7.2, giving 150 units tall and 1920 / 7.2 ≈
        // 266.7 units wide.
        ExtendViewport viewport = new ExtendViewport(0f, HEIGHT_L, Float.MAX_VALUE, HEIGHT_L);

        batch = new PolygonSpriteBatch();
        stage = new StageX(viewport, batch);

        visualProgressUpdateAction.setValue(visualProgress);
        visualProgressUpdateAction.setInterpolation(new Interpolation.ElasticOut(5f, 5f, 3, 1f));
        visualProgressUpdateAction.setDuration(PROGRESS_UPDATE_INTERVAL);

        atlas = new TextureAtlas(Gdx.files.internal("load_screen/load_screen.atlas"));
        SkeletonData data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("load_screen/load_progress_bar0.json"));
        sceneSkelActor = new SkeletonActor(data);

        AnimationState animState = sceneSkelActor.getAnimState();
        animState.setAnimation(0, "appear", false);
        // Track 0 carries appear and later disappear, while track 1 loops the camera motion on its
        // own.
        animState.setAnimation(1, "camera_move", true);
        animState.addListener(new LoadBarListener());

        pbFillBone = sceneSkelActor.getSkeleton().findBone("pb-fill-anchor");
        pbFillBoneFullX = pbFillBone.getX();

        barContainer = new Container<>(sceneSkelActor);
        barContainer.setFillParent(true);
        barContainer.align(Align.center);

        stage.addActor(barContainer);
    }

    public void finishAnimation(CompletionListener completionListener) {
        this.completionListener = completionListener;
        finishing = true;
        animateProgressBarChange(1f);
        // Replacing track 0 cuts appear short if it is still playing.
        sceneSkelActor.getAnimState().setAnimation(0, "disappear", false);
    }

    public boolean isAnimationFinished() {
        return animationFinished;
    }

    public void resize(int width, int height) {
        ExtendViewport viewport = ((ExtendViewport) stage.getViewport());
        if (ScreenUtils.isBigScreen()) {
            viewport.setMinWorldHeight(HEIGHT_L);
            viewport.setMaxWorldHeight(HEIGHT_L);
            barContainer.padTop(0f);
        } else {
            viewport.setMinWorldHeight(HEIGHT_S);
            viewport.setMaxWorldHeight(HEIGHT_S);
            // A negative top pad enlarges the container's area upward, so the centred skeleton
            // sits 7.5 units higher.
            barContainer.padTop(-15f);
        }
        // Passing true recentres the camera on the new world size.
        viewport.update(width, height, true);
        Gdx.app.debug(TAG, "Resized: " + viewport.getWorldWidth() + "x" + viewport.getWorldHeight());
    }

    public void render(float delta, float progress) {
        if (!finishing) {
            progressUpdateTime += delta;
            // Retarget only after a full interval. The modulo keeps the overshoot: 0.70 + 0.10
            // leaves 0.05 toward the next update, and a single 2.0 s frame still yields only one
            // update.
            if (progressUpdateTime > PROGRESS_UPDATE_INTERVAL) {
                progressUpdateTime %= PROGRESS_UPDATE_INTERVAL;
                animateProgressBarChange(progress);
            }
        }

        // With a full x of 80 and visual progress 0.5 the bone moves to 40; at 1 it returns to its
        // captured position.
        pbFillBone.setX(pbFillBoneFullX * visualProgress.value);

        stage.act(delta);
        stage.draw();
    }

    public void dispose() {
        atlas.dispose();
        stage.dispose();
        // The stage was handed this batch, so the batch is disposed separately.
        batch.dispose();
    }

    private void animateProgressBarChange(float targetProgress) {
        final FloatChangeToAction action = this.visualProgressUpdateAction;
        // The one action is removed, restarted and re-added, so a new target replaces the running
        // tween instead of queueing another.
        sceneSkelActor.removeAction(action);
        action.restart();
        action.setTarget(targetProgress);
        sceneSkelActor.addAction(action);

        final AnimationState animState = sceneSkelActor.getAnimState();
        // Each retarget plays logo-kick once on its own track. An empty animation with zero mix
        // and delay is queued after it, so track 10 is cleared when the kick ends.
        animState.setAnimation(10, "logo-kick", false);
        animState.addEmptyAnimation(10, 0f, 0f);
    }

    public interface CompletionListener {
        void onAnimationComplete();
    }

    private class LoadBarListener extends AnimationState.AnimationStateAdapter {

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // animationFinished is set even when no listener is registered yet, so
            // isAnimationFinished can be polled instead.
            if (event.getData().getName().equals("finished")) {
                animationFinished = true;

                if (completionListener != null) {
                    completionListener.onAnimationComplete();
                }
            }
        }
    }
}
