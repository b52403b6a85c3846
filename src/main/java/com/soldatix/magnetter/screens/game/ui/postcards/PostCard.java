/*
 * Base for the cards that PostCardHolder queues. Each card is a Group whose appear and disappear
 * run scene2d action sequences, and subclasses supply the content and may override the animations
 * or the hooks. appear plays a random squash-and-stretch entrance. disappear drops, spins and
 * fades the card, then hides it and calls the Listener, which the holder uses to empty its slot
 * and show the next card. The acting flag is set only while disappear runs, so repeated discard
 * taps and appear calls during the exit are ignored.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.magnetter.screens.game.GameContext;

abstract class PostCard extends Group {

    protected final GameContext ctx;

    private Listener listener;
    private boolean acting = false;

    private int priority = 0;

    public PostCard(GameContext ctx) {
        this.ctx = ctx;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public final void appear() {
        if (acting) return;
        onAppear();
        addAction(Actions.sequence(
                Actions.visible(true),
                getAppearAction()
        ));
    }

    public final void disappear() {
        if (acting) return;

        onDisappear();
        acting = true;
        addAction(Actions.sequence(
                Actions.visible(true),
                Actions.touchable(Touchable.disabled),
                getDisappearAction(),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        acting = false;
                        if (listener != null) {
                            listener.disappearComplete();
                        }
                    }
                })
        ));
    }

    protected Action getAppearAction() {
        // One axis starts collapsed at 0 and the other stretched to 2, so true gives (0, 2) and
        // false gives (2, 0); elasticOut then springs both to 1 over half a second.
        boolean flipX = MathUtils.randomBoolean();
        float initScaleX = flipX ? 0 : 2;
        float initScaleY = flipX ? 2 : 0;
        return Actions.sequence(
                Actions.scaleTo(initScaleX, initScaleY),
                Actions.scaleTo(1, 1, 0.5f, Interpolation.elasticOut)
        );
    }

    protected Action getDisappearAction() {
        // The angle is 75 to 120 degrees with a random sign. The fade ends at 0.175 s, halfway
        // through the 0.35 s drop and spin, so the parallel lasts 0.35 s.
        float angle = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1 : -1);
        return Actions.parallel(
                Actions.fadeOut(0.175f),
                Actions.moveBy(0, -300, 0.35f, Interpolation.swingIn),
                Actions.rotateBy(angle, 0.35f, Interpolation.pow2In)
        );
    }

    protected void onAppear() {}

    protected void onDisappear() {}

    public interface Listener {
        void disappearComplete();
    }
}
