package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;

/**
 * Full-stage plain color layer used for screen transitions. A fade-in starts opaque, turns
 * transparent, runs the action and removes itself. A fade-out turns opaque, runs the action and
 * stays, so the stage remains covered until the next fade on it replaces it.
 */
public class FadeWidget extends Widget {

    private Texture texture;

    private FadeWidget(Builder builder) {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        texture = new Texture(pixmap);
        pixmap.dispose();

        setFillParent(true);
        setColor(builder.color);
        getColor().a = builder.fadeIn ? 1f : 0f;

        if (builder.blockInput) {
            setTouchable(Touchable.enabled);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
        } else {
            setTouchable(Touchable.disabled);
        }

        if (builder.fadeIn) {
            addAction(Actions.sequence(
                    Actions.fadeOut(builder.duration),
                    Actions.run(builder.action),
                    Actions.removeActor()));
        } else {
            addAction(Actions.sequence(
                    Actions.fadeIn(builder.duration),
                    Actions.run(builder.action)));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The texture belongs to this widget only, so it goes away with it.
        if (stage == null && texture != null) {
            texture.dispose();
            texture = null;
        }
    }

    public static class Builder {
        private boolean fadeIn = true;
        private float duration = 0.3f;
        private boolean blockInput = false;
        private final Color color = new Color(Color.BLACK);
        private Runnable action = new Runnable() {
            @Override
            public void run() {
            }
        };

        public Builder fadeIn() {
            fadeIn = true;
            return this;
        }

        public Builder fadeOut() {
            fadeIn = false;
            return this;
        }

        public Builder duration(float duration) {
            this.duration = duration;
            return this;
        }

        public Builder blockInput(boolean blockInput) {
            this.blockInput = blockInput;
            return this;
        }

        public Builder color(Color color) {
            this.color.set(color);
            return this;
        }

        /** Runs once the fade has finished. */
        public Builder action(Runnable action) {
            this.action = action;
            return this;
        }

        /**
         * Puts a new fade on top of the stage. Finished fade-outs left on that stage (from
         * before the stage was left for another screen) are removed first.
         */
        public FadeWidget show(Stage stage) {
            Array<Actor> children = stage.getRoot().getChildren();
            for (int i = children.size - 1; i >= 0; i--) {
                Actor child = children.get(i);
                if (child instanceof FadeWidget && child.getActions().size == 0) {
                    child.remove();
                }
            }

            FadeWidget widget = new FadeWidget(this);
            stage.addActor(widget);
            return widget;
        }
    }
}
