package com.soldatix.common.scene2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SnapshotArray;

public final class Scene2dUtils {
    private static final Vector2 TMP_VEC2 = new Vector2();
    /** Stage supports pointers 0..19, so a simulated touch never mixes with a real one. */
    private static final int SIMULATED_POINTER = 20;

    private Scene2dUtils() {
    }

    /**
     * Fires a touch down and a touch up at the actor's center, so its listeners (ClickListener
     * included) run as for a tap. The actor must be on a stage.
     */
    public static void simulateClick(Actor actor) {
        Stage stage = actor.getStage();
        if (stage == null) return;

        Vector2 stagePos = actor.localToStageCoordinates(TMP_VEC2.set(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f));
        fireTouch(actor, stage, InputEvent.Type.touchDown, stagePos.x, stagePos.y);
        fireTouch(actor, stage, InputEvent.Type.touchUp, stagePos.x, stagePos.y);

        // Listeners that took the touch down got a stage touch focus; no real touch up will ever
        // come for this pointer, so the focus entries are dropped here.
        for (Actor a = actor; a != null; a = a.getParent()) {
            removeTouchFocus(stage, a.getListeners(), a, actor);
            removeTouchFocus(stage, a.getCaptureListeners(), a, actor);
        }
    }

    private static void fireTouch(Actor actor, Stage stage, InputEvent.Type type, float stageX, float stageY) {
        InputEvent event = Pools.obtain(InputEvent.class);
        event.setType(type);
        event.setStage(stage);
        event.setStageX(stageX);
        event.setStageY(stageY);
        event.setPointer(SIMULATED_POINTER);
        event.setButton(0);
        actor.fire(event);
        Pools.free(event);
    }

    private static void removeTouchFocus(Stage stage, Array<EventListener> listeners, Actor listenerActor, Actor target) {
        for (int i = listeners.size - 1; i >= 0; i--) {
            stage.removeTouchFocus(listeners.get(i), listenerActor, target, SIMULATED_POINTER, 0);
        }
    }

    /**
     * Cancels the touch focus of the actor and all its descendants, so touches in progress on them
     * end (listeners get a cancelled touch up). Does nothing without a stage.
     */
    public static void cancelTouchFocus(Stage stage, Actor actor) {
        if (stage == null) return;
        stage.cancelTouchFocus(actor);
        if (actor instanceof Group) {
            SnapshotArray<Actor> children = ((Group) actor).getChildren();
            Actor[] items = children.begin();
            for (int i = 0, n = children.size; i < n; i++) {
                cancelTouchFocus(stage, items[i]);
            }
            children.end();
        }
    }

    /** Scrolls the pane so the actor, which must be inside the pane's widget, is centered. */
    public static void scrollToActor(ScrollPane scrollPane, Actor actor) {
        scrollPane.validate();
        Actor widget = scrollPane.getActor();
        Vector2 pos = actor.localToActorCoordinates(widget, TMP_VEC2.set(0f, 0f));
        scrollPane.scrollTo(pos.x, pos.y, actor.getWidth(), actor.getHeight(), true, true);
    }

    /**
     * Wraps the actor into a widget that draws (and hit-tests) it scaled, and reports the scaled
     * size to its parent's layout.
     */
    public static WidgetGroup wrapAndScale(Actor actor, float scale) {
        return new ScaleWrapper(actor, scale);
    }

    private static class ScaleWrapper extends WidgetGroup {
        private final Container<Actor> container;
        private final float scale;

        ScaleWrapper(Actor actor, float scale) {
            this.scale = scale;
            container = new Container<>(actor);
            container.fill();
            container.setTransform(true);
            container.setScale(scale);
            addActor(container);
        }

        @Override
        public void layout() {
            // The container keeps its origin at (0, 0), so the scaled content fills this widget.
            container.setBounds(0f, 0f, getWidth() / scale, getHeight() / scale);
        }

        @Override
        public float getPrefWidth() {
            return container.getPrefWidth() * scale;
        }

        @Override
        public float getPrefHeight() {
            return container.getPrefHeight() * scale;
        }

        @Override
        public float getMinWidth() {
            return container.getMinWidth() * scale;
        }

        @Override
        public float getMinHeight() {
            return container.getMinHeight() * scale;
        }
    }
}
