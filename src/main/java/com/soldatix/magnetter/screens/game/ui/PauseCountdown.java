/*
 * Shows a modal "get ready" Spine animation that holds the game paused while it plays and
 * dismisses itself when the animation fires an event. The appear step holds the pause under its
 * key, announces BEGIN and attaches the input-forwarding listener. The disappear step reverses
 * each of these and runs the completion action before announcing END. While the modal is up, key
 * and touch input reaching it is passed on to the game control, with touch positions converted
 * back to screen coordinates.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.control.GameControlWrapper;
import com.soldatix.magnetter.screens.game.events.PauseCountdownEvent;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class PauseCountdown extends ModalHolder {

    /**
     * The same key goes to holdPause on appear and to releasePause on disappear, pairing the two
     * calls.
     */
    private static final String PAUSE_KEY = "pause_countdown";

    private final GameContext ctx;
    private Runnable completionAction;

    private final PropagationInputListener propagationInputListener = new PropagationInputListener();

    public PauseCountdown(GameContext ctx) {
        this.ctx = ctx;

        content(new Content(ctx.getAssets(), this));

        consumeInput(true);
        // Not cancelable; the dismiss call in Content, triggered by the animation event, is what
        // ends the countdown.
        cancelable(false);
        unfocusOnDismiss(false);
        dimTint(Colors.get("GAME_PAUSE_DIM"));
        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor actor) {
                // Switched off while the countdown is up and back on in the disappear step.
                ctx.setShowPauseMenuOnAppPause(false);

                ctx.getSystems().pauseSystem.holdPause(PAUSE_KEY);
                PauseCountdownEvent.dispatch(ctx, PauseCountdownEvent.Type.BEGIN);

                // The forwarding listener is attached only for the countdown's lifetime and
                // removed again in the disappear step.
                addListener(propagationInputListener);
            }

            @Override
            public void performDisappearAnimation(Actor actor) {
                ctx.setShowPauseMenuOnAppPause(true);

                ctx.getSystems().pauseSystem.releasePause(PAUSE_KEY);
                // Runs before the END event is dispatched; a null action means nothing extra runs.
                if (completionAction != null) {
                    completionAction.run();
                }
                PauseCountdownEvent.dispatch(ctx, PauseCountdownEvent.Type.END);

                removeListener(propagationInputListener);
            }
        });
    }

    /**
     * The field is not cleared after running, so a reused countdown runs the same action again
     * unless it is replaced.
     */
    public void setCompletionAction(Runnable completionAction) {
        this.completionAction = completionAction;
    }

    private static class Content extends SkeletonActor {

        public Content(AssetManager assets, final ModalHolder modalHolder) {
            super(assets.get("skeletons/pause_get_ready.json", SkeletonData.class));

            AnimationState animState = getAnimState();
            // Plays once, not looping.
            animState.setAnimation(0, "animation", false);
            // Every Spine event fired by this animation dismisses the modal, whatever its name, so
            // the moment of dismissal is set by where the event sits in the animation.
            animState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    modalHolder.dismiss();
                }
            });
        }
    }

    /**
     * Forwards input that reaches the modal to the game control. keyDown and touchDown return true
     * to claim the event, which in scene2d also routes the matching touchDragged and touchUp to
     * this listener.
     */
    private class PropagationInputListener extends InputListener {
        private Stage stage;
        private final Vector2 tmp = new Vector2();

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            getGameControl().keyDown(keycode);

            return true;
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            getGameControl().keyUp(keycode);

            return true;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // The stage is cached here because touchDragged and touchUp reuse it, so they depend
            // on touchDown having run first for the same touch; tmp is a shared scratch vector,
            // read right after each conversion.
            stage = getStage();
            stage.stageToScreenCoordinates(tmp.set(x, y));
            getGameControl().touchDown((int) tmp.x, (int) tmp.y, pointer, button);

            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            stage.stageToScreenCoordinates(tmp.set(x, y));
            getGameControl().touchDragged((int) tmp.x, (int) tmp.y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            stage.stageToScreenCoordinates(tmp.set(x, y));
            getGameControl().touchUp((int) tmp.x, (int) tmp.y, pointer, button);
        }

        private GameControlWrapper getGameControl() {
            return ctx.getGameControl();
        }
    }
}
