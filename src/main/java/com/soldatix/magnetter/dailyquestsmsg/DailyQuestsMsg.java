/*
 * Shows the daily quests screen as a full-screen modal: a scroll pane holds MessageContent, which
 * lists one QuestListItemWidget per quest plus a next-quest countdown, while close and help
 * buttons float over the top corners. The constructor fills the list from the quest service.
 * setStage registers the dialog for quest lifecycle and reroll availability events while it is on
 * a stage, and handle keeps the list in sync by adding, removing or refreshing widgets. Each add
 * or remove re-sorts the list by creation timestamp and re-checks whether the countdown is shown.
 */
package com.soldatix.magnetter.dailyquestsmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.common.scene2d.ShrinkContainer;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.ScreenSizeBasedValue;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.events.data.QuestLifecycleEvent;
import com.soldatix.magnetter.events.data.QuestRerollAvailabilityChangedEvent;
import com.soldatix.magnetter.logic.LocalGameDataStorage;

import java.util.Comparator;

public class DailyQuestsMsg extends ModalHolder<Table> implements EventHandler<RegularEventManager.EmptyEventParams> {
    private static final String TAG = "DailyQuestsMsg";

    private static final Color COLOR_DIM = new Color(0x20132ad0);
    /**
     * One shared comparator instance is reused for every sort of the quest list.
     */
    private static final QuestComparator QUEST_COMPARATOR = new QuestComparator();

    private final AssetManager assets;
    private final MessageContent messageContent;

    public DailyQuestsMsg(AssetManager assets) {
        this.assets = assets;

        BitmapFont font18 = assets.get("fonts/nokia8.fnt");
        TextureAtlas atlas = assets.get("atlases/msg_box.atlas");

        dimDrawable(atlas.findRegion("white_pixel"), new Color(0x261a11d0));
        cancelable(false);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(0.15f);
        ignoreKeys(Input.Keys.F8, Input.Keys.NUM_5, Input.Keys.NUM_6);
        contentAnimations(new ShowAnimations());

        fill();

        messageContent = new MessageContent(assets);

        // The scroll pane gets only vertical scroll bar and knob patches; the background and
        // horizontal drawables are null because horizontal scrolling is disabled below.
        ScrollPane scrollPane = new ScrollPane(
                messageContent,
                new ScrollPane.ScrollPaneStyle(null, null, null,
                        new NinePatchDrawable(atlas.createPatch("scroll-bar-right-fill")),
                        new NinePatchDrawable(atlas.createPatch("scroll-bar-right-knob"))
                )
        );
        // x is disabled and y enabled, so long quest lists scroll only vertically.
        scrollPane.setScrollingDisabled(true, false);
        // Allows overscroll of up to 20 units, springing back at speeds between 50 and 200.
        scrollPane.setupOverscroll(20f, 50f, 200f);
        scrollPane.setFadeScrollBars(false);

        Table layout = new Table();
        layout.setTransform(true);
        layout.align(Align.top);
        layout.add(scrollPane).grow();

        BackButton btnClose = new BackButton(atlas);
        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });
        // Both buttons are added with addActor, not as table cells, and each container fills the
        // layout, so they float over the scroll pane at the top-left and top-right corners instead
        // of taking a row.
        Container<BackButton> btnCloseContainer = new Container<BackButton>(btnClose);
        btnCloseContainer.setFillParent(true);
        btnCloseContainer.align(Align.topLeft);
        btnCloseContainer.pad(5);
        layout.addActor(btnCloseContainer);

        PressButton btnTutor = new PressButton(atlas, "btn-help-up", "btn-help-down");
        UiUtils.addClickSound(btnTutor);
        btnTutor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A new help dialog is built on each click and shown on this dialog's current
                // stage.
                DailyQuestsHelpMsg dialog = new DailyQuestsHelpMsg(assets);
                MsgHelper.showMsg(getStage(), dialog);
            }
        });
        Container<PressButton> btnTutorContainter = new Container<PressButton>(btnTutor);
        btnTutorContainter.setFillParent(true);
        btnTutorContainter.align(Align.top | Align.right);
        btnTutorContainter.pad(7);
        layout.addActor(btnTutorContainter);

        // Populate quest items.
        Array<BaseQuest> quests = new Array<BaseQuest>(App.inst().getDataProvider().getQuestService().getQuests());
        for (BaseQuest quest : quests) {
            messageContent.addQuest(quest);
        }

        fill();
        content(layout);
    }

    @Override
    protected void setStage(Stage stage) {
        // The base call comes first; stage is non-null when the dialog is attached and null when
        // it is detached, and the handler is added and removed in those two cases so events stop
        // reaching a dialog that is no longer on a stage.
        super.setStage(stage);

        if (stage != null) {
            // Update events
            App.inst().getEvents().addHandler(this,
                    QuestLifecycleEvent.class,
                    QuestRerollAvailabilityChangedEvent.class);

            // Show Daily Quests Help Dialog
            if (!LocalGameDataStorage.isFirstDailyQuestsShown()) {
                // The flag is written when the help is scheduled, before the 0.5 s delay starts,
                // not when the help dialog actually appears.
                LocalGameDataStorage.firstFirstDailyQuestsShown();
                // The delayed action belongs to this actor, so it fires only while the dialog is
                // acting on a stage, and getStage() is read when it runs.
                addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        DailyQuestsHelpMsg dialog = new DailyQuestsHelpMsg(assets);
                        MsgHelper.showMsg(getStage(), dialog);
                    }
                })));
            }
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, RegularEventManager.EmptyEventParams params) {
        // APPEAR and DELETED map to adding and removing a widget, and any other lifecycle type is
        // ignored. A reroll availability change only refreshes the existing widgets, since it can
        // toggle each reroll button's visibility.
        if (info instanceof QuestLifecycleEvent) {
            QuestLifecycleEvent e = (QuestLifecycleEvent) info;

            switch (e.getType()) {
                case APPEAR: messageContent.addQuest(e.getQuest());
                    break;
                case DELETED: messageContent.removeQuest(e.getQuest());
                    break;
            }
        } else if (info instanceof QuestRerollAvailabilityChangedEvent) {
            messageContent.onRerollAvailabilityChanged();
        }
    }

    /**
     * Orders list children by their quest's creation timestamp, passing the second model's
     * timestamp first, which reverses the order CommonUtils.compare gives for the pair as
     * received. The casts hold because addQuest is the one place children are added to questList.
     */
    private static class QuestComparator implements Comparator<Actor> {
        @Override
        public int compare(Actor actor1, Actor actor2) {
            BaseQuest model1 = ((QuestListItemWidget) actor1).getModel();
            BaseQuest model2 = ((QuestListItemWidget) actor2).getModel();
            return CommonUtils.compare(model2.getCreationTimestamp(), model1.getCreationTimestamp());
        }
    }

    private static class ShowAnimations implements ContentAnimations<Table> {
        @Override
        public void performAppearAnimation(final Table content) {
            // Opening the list records in local storage that the daily quests were shown, as part
            // of the appear animation.
            LocalGameDataStorage.setDailyQuestsShown(true);

            // The content stays hidden until the sequence has moved it to y = -50, so it is not
            // drawn at its resting place before sliding up 50 units to y = 0 over 0.25 s with
            // exp5Out easing.
            content.setVisible(false);
            content.addAction(Actions.sequence(
                    Actions.delay(0f),
                    Actions.moveTo(0, -50),
                    Actions.visible(true),
                    Actions.moveTo(0, 0, 0.25f, Interpolation.exp5Out)
            ));
        }

        @Override
        public void performDisappearAnimation(Table content) {
            // Slides the content back down to y = -50 over 0.25 s at constant speed.
            content.setOrigin(Align.center);
            content.addAction(Actions.parallel(
                    Actions.moveTo(0, -50, 0.25f, Interpolation.linear)
            ));
        }
    }

    /**
     * Countdown row showing the time left until the next quest. The label is filled once on
     * construction and then every UPDATE_INTERVAL seconds of act time.
     */
    private static class NextQuestTimer extends Table implements Timer.Listener {
        private static float UPDATE_INTERVAL = 5.0f;

        private final Timer updateTimer = new Timer();
        private final String hoursShortSt;
        private final String minutesShortSt;
        private final Label lblTime;

        public NextQuestTimer(AssetManager assets) {
            BitmapFont font = assets.get("fonts/nokia8.fnt");
            TextureAtlas atlas = assets.get("atlases/msg_box.atlas");

            hoursShortSt = I18n.get("cmn_hours_short");
            minutesShortSt = I18n.get("cmn_minutes_short");

            Label lblTimeText = new Label(I18n.get("cmn_daily_quests_next_time"), new Label.LabelStyle(font, Color.WHITE));
            lblTime = new Label("0h 0m", new Label.LabelStyle(font, new Color(0xeeb62fff)));

            add(lblTimeText).padRight(2f);
            add(lblTime);

            background(new NinePatchDrawable(atlas.createPatch("dq_timer_frame")));
            padLeft(8);
            padRight(8);
            padTop(0);

            updateTime();
            updateTimer.start(UPDATE_INTERVAL, this);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            updateTimer.update(delta);
        }

        @Override
        public void onTimeUp() {
            updateTime();
            updateTimer.restart();
        }

        private void updateTime() {
            long timeInMillis = App.inst().getDataProvider().getQuestService().getTimeRemainedForNextQuest();
            // Adding one minute minus a millisecond rounds the remaining time up to whole minutes:
            // 90,001 ms becomes 150,000 ms, giving 2 minutes, while exactly 60,000 ms gives 1
            // minute and 0 ms gives 0.
            timeInMillis += 60 * 1000 - 1;

            // Hours are whole hours modulo 24 and minutes whole minutes modulo 60; for example,
            // 3,780,000 ms after rounding gives 1 hour and 3 minutes.
            int hours = (int) (timeInMillis / (60 * 60 * 1000) % 24);
            int minutes = (int) (timeInMillis / (60 * 1000) % 60);

            String timeRemainSt = evalTimeRemainString(hours, minutes);
            lblTime.setText(timeRemainSt);
        }

        private String evalTimeRemainString(int hours, int minutes) {
            String hoursSt = String.valueOf(hours);
            String minutesSt = String.valueOf(minutes);

            // A zero hour count is dropped, so 1 h 3 m shows the hours and minutes parts joined by
            // a space, while 0 h 5 m shows the minutes part alone.
            if (hours > 0) {
                return hoursSt + hoursShortSt + " " + minutesSt + minutesShortSt;
            } else {
                return minutesSt + minutesShortSt;
            }
        }
    }

    /**
     * A Stack holding one table with the enlarged title, the quest list and the countdown. The
     * quests map links each model to its widget so events can find the widget to remove or
     * refresh.
     */
    static class MessageContent extends Stack {
        private final ArrayMap<BaseQuest, QuestListItemWidget> quests = new ArrayMap<BaseQuest, QuestListItemWidget>();

        private final AssetManager assets;
        private final VerticalGroup questList;
        private final NextQuestTimer nextQuestTimer;
        private final ShrinkContainer<NextQuestTimer> nextQuestTimerContainer;


        public MessageContent(AssetManager assets) {
            this.assets = assets;

            BitmapFont font = assets.get("fonts/nokia8.fnt");
            TextureAtlas atlas = assets.get("atlases/msg_box.atlas");

            Table table = new Table();
            table.align(Align.top);
            table.padTop(new ScreenSizeBasedValue(0, 8));

            Label title = new Label(I18n.get("cmn_daily_quests_title"), new Label.LabelStyle(font, Color.WHITE));
            title.setFontScale(1.5f);
            table.add(title);
            table.row();

            questList = new VerticalGroup();
            questList.space(8);
            questList.padBottom(12).padTop(12);
            questList.expand();

            nextQuestTimer = new NextQuestTimer(assets);
            nextQuestTimerContainer = new ShrinkContainer<NextQuestTimer>(nextQuestTimer);
            nextQuestTimerContainer.padTop(0);
            nextQuestTimerContainer.padBottom(12);

            table.add(questList).growX();
            table.row();
            table.add(Scene2dUtils.wrapAndScale(nextQuestTimerContainer, 1.25f));

            addActor(table);

            // Runs once before any quest is added, so the countdown's visibility is set even for
            // an empty list.
            onQuestsChanged();
        }

        public void addQuest(BaseQuest quest) {
            QuestListItemWidget questItem = new QuestListItemWidget(quest);
            questList.addActor(questItem);
            quests.put(quest, questItem);

            // A quest still unseen when listed is marked seen here and plays the highlight
            // animation.
            if (quest.isUnseen()) {
                quest.onPlayerSawQuest();
                questItem.animateUnseen();
            }

            onQuestsChanged();
        }

        public void removeQuest(BaseQuest quest) {
            // removeKey returns null when no widget was registered for the quest. That case is
            // logged and returns early, leaving the sort order and countdown visibility untouched.
            QuestListItemWidget questItem = quests.removeKey(quest);
            if (questItem != null) {
                questList.removeActor(questItem);
            } else {
                Gdx.app.error(TAG, "There is no quest widget for quest: " + quest);
                return;
            }
            onQuestsChanged();
        }

        public void onRerollAvailabilityChanged() {
            // Each widget re-reads its model, which updates reroll button visibility along with
            // text and progress.
            for (int i = 0; i < quests.size; i++) {
                QuestListItemWidget questWidget = quests.getValueAt(i);
                questWidget.updateFromModel();
            }
        }

        private void onQuestsChanged() {
            // Show/hide timer
            boolean isTimerVisible = App.inst().getDataProvider().getQuestService().hasNextQuestTimer();
            nextQuestTimerContainer.setVisible(isTimerVisible);

            // Sort the list
            questList.getChildren().sort(QUEST_COMPARATOR);
        }
    }
}
