/*
 * Turns TutorMsgInfo events into tutorial panels and shows them one at a time. Each event builds
 * one or more panels, wraps each in a TutorHolder and queues them. A holder becomes this group's
 * child only when the group has no children. When the shown holder leaves the group,
 * childrenChanged pulls the next holder from the queue. The event handler is registered only while
 * the group is on a stage.
 */
package com.soldatix.magnetter.screens.game.ui.tutors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.tutorial.TutorialInfo;

import java.util.LinkedList;
import java.util.Queue;

public final class TutorManager extends WidgetGroup implements EventHandler {
    public static final String TAG = "TutorManager";

    private final GameContext ctx;
    private final Queue<TutorHolder> tutorQueue;

    /**
     * This scratch list is reused and returned by createTutors, and each call replaces its
     * contents, so a caller must finish with it before the next call.
     */
    private final Array<BaseTutor> tmpTutorArray = new Array<>(8);

    public TutorManager(GameContext context) {
        this.ctx = context;
        this.tutorQueue = new LinkedList<>();

        setFillParent(true);
        // The full-screen group ignores touches itself, and only its children, the holders, can
        // receive them.
        setTouchable(Touchable.childrenOnly);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Subscribing when added to a stage and unsubscribing when removed keeps events from
        // reaching a detached manager.
        if (stage != null) {
            ctx.getEvents().addHandler(this, TutorMsgInfo.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo e, EventParams p) {
        if (e instanceof TutorMsgInfo) {
            TutorMsgInfo event = (TutorMsgInfo) e;
            Array<BaseTutor> tutors = createTutors(event.getType());
            // Only a DEBUG event with no tutorial items gives an empty list, since every other
            // path adds one panel.
            if (tutors.size > 0) {
                 for (BaseTutor tutor : tutors) {
                     addTutorToQueue(new TutorHolder(ctx, tutor));
                 }
                 // In case no modal window is active currently, show the first one immediately.
                tryShowNextTutor();
            }
        }
    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();
        // This also runs after the addActor in tryShowNextTutor, but the count is then 1, so it
        // does not recurse.
        if (getChildren().size == 0) {
            // As soon as there is no active modal window let's check if we have more queued.
            tryShowNextTutor();
        }
    }

    private void addTutorToQueue(TutorHolder tutor) {
        tutorQueue.add(tutor);
    }

    private void tryShowNextTutor() {
        // If there is an active tutor already, we stop right here.
        if (getChildren().size > 0) return;

        // If there is no active window already, then let's check if there are some in the queue,
        // take the foremost one and show it.
        TutorHolder tutor = tutorQueue.poll();
        if (tutor != null) {
            // The holder becomes the only child, and this blocks further shows until it is
            // removed.
            addActor(tutor);
            ctx.getSounds().playSound("tutor_appear0", 0.75f);
        }
    }

    private Array<BaseTutor> createTutors(TutorMsgInfo.Type type) {
        tmpTutorArray.clear();
        Array<BaseTutor> tutors = tmpTutorArray;

        AssetManager assets = ctx.getAssets();
        Array<TutorialInfo.Item> items = ctx.getSessionData().getTutorialData().info.items;
        // DEBUG builds one panel for every tutorial item, in data order, and queues them all.
        if (type == TutorMsgInfo.Type.DEBUG) {
            for (TutorialInfo.Item item : items) {
                tutors.add(new BasicTutor(assets, item));
            }
        } else if (items.size > type.ordinal()) {
            // The type's ordinal indexes the items directly, so the enum order must match the data
            // order; for example, with 3 items, ordinal 2 picks the third item and ordinal 3 falls
            // through to the stub.
            TutorialInfo.Item item = items.get(type.ordinal());
            tutors.add(new BasicTutor(assets, item));
        } else {
            // A type with no matching item is logged and still gets a visible placeholder rather
            // than nothing.
            Gdx.app.error(TAG, "Unknown tutor type: " + type);
            tutors.add(new StubTutor(assets, type));
        }

        return tutors;
    }

    /**
     * A placeholder panel: a centred, translucent-white label that reads "TUTOR STUB" followed by
     * the type.
     */
    private static class StubTutor extends BaseTutor {

        public StubTutor(AssetManager assets, TutorMsgInfo.Type type) {
            super(assets);

            BitmapFont font = assets.get("fonts/nokia8.fnt");
            Label label = new Label("TUTOR STUB\n" + type, new Label.LabelStyle(font, new Color(0xffffff44)));
            label.setAlignment(Align.center, Align.center);
            add(label);
        }
    }

    private static class BasicTutor extends BaseTutor {

        public BasicTutor(AssetManager assets, String skeletonKey, String title, String text) {
            super(assets);
            // The layout has three rows: the title, a 3-unit gap, the text, a 6-unit gap, then the
            // animated device skeleton.
            add(createTitle(title)).spaceBottom(3f);
            row();
            add(createText(text)).spaceBottom(6f);
            row();
            add(createDeviceSkeleton(skeletonKey));
        }

        public BasicTutor(AssetManager assets, TutorialInfo.Item data) {
            this(assets, data.animation_key, data.title, data.text);
        }
    }

}
