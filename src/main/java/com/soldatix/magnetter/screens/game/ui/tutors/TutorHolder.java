/*
 * Wraps one tutor panel in a modal holder with a dimmed backdrop. The holder can be cancelled or
 * dismissed with back, does not consume input, ignores F8 and O, and resists dismissal for its
 * first 1.5 s. It holds the game pause while shown and hands its appear and disappear animations
 * to the panel.
 */
package com.soldatix.magnetter.screens.game.ui.tutors;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.magnetter.screens.game.GameContext;

final class TutorHolder extends ModalHolder<BaseTutor> implements ModalHolder.LifecycleListener, ModalHolder.ContentAnimations<BaseTutor> {
    private static final Color COLOR_DIM = new Color(0x3c243ad8);

    private final GameContext ctx;
    private final String pauseKey;

    public TutorHolder(GameContext context, BaseTutor tutor) {
        super(tutor);
        this.ctx = context;

        TextureAtlas.AtlasRegion whitePixel = ((TextureAtlas) context.getAssets().get("atlases/game_ui.atlas")).findRegion("white_pixel");

        ignoreKeys(Input.Keys.F8, Input.Keys.O);
        cancelable(true);
        consumeInput(false);
        dismissOnBack(true);
        preventDismissInput(1.5f);

        dimDrawable(whitePixel, COLOR_DIM);

        fadeDuration(.25f);

        lifecycleListener(this);
        contentAnimations(this);

        // The key is built from the class name and the instance hash, so each holder gets its own
        // key for holdPause and releasePause.
        pauseKey = getClass().getSimpleName() + hashCode();
    }

    //region LifecycleListener impl
    @Override
    public void onShowing(ModalHolder modalWindow) {
        // The pause is held from showing until dismissing, and the two calls are matched by
        // pauseKey.
        ctx.getSystems().pauseSystem.holdPause(pauseKey);
    }

    @Override
    public void onDismissing(ModalHolder modalWindow) {
        ctx.getSystems().pauseSystem.releasePause(pauseKey);
    }
    //endregion

    //region ContentAnimations impl
    @Override
    public void performAppearAnimation(BaseTutor tutor) {
        tutor.performAppearAnimation();
    }

    @Override
    public void performDisappearAnimation(BaseTutor tutor) {
        tutor.performDisappearAnimation();
    }
    //endregion
}
