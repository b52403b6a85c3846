/*
 * Renders one quest as a list row. The layout comes from an LML file, whose parser fills the
 * @LmlActor fields and binds the reroll click, and updateFromModel copies description, progress,
 * reward and reroll availability from the BaseQuest into those actors. MessageContent creates one
 * row per quest, calls updateFromModel again when reroll availability changes, and calls
 * animateUnseen for newly seen quests.
 */
package com.soldatix.magnetter.dailyquestsmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.MinDimensNinePatchDrawable;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.parser.action.ActionContainer;

public class QuestListItemWidget extends Stack implements ActionContainer {
    private final BaseQuest model;

    /**
     * These fields are set by the LML parser during createView, so they are null until the
     * constructor has built the view.
     */
    @LmlActor Label lblTask;
    @LmlActor Label lblReward;
    @LmlActor ProgressBar progressBar;
    @LmlActor Button btnReroll;
    @LmlActor Actor frameHighlight;

    public QuestListItemWidget(BaseQuest model) {
        this.model = model;

        Actor view = App.inst().getLmlParser()
                .createView(this, Gdx.files.internal("lml/msg-quest-item.lml"))
                .first();
        addActor(view);

        // The style is copied before knobBefore is replaced, so the style object the bar came with
        // is not altered. The cast requires that knobBefore be a NinePatchDrawable.
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle(progressBar.getStyle());
        progressBarStyle.knobBefore = new MinDimensNinePatchDrawable((NinePatchDrawable) progressBarStyle.knobBefore);
        progressBar.setStyle(progressBarStyle);

        // Transform must be on for the scale animation in animateUnseen to be drawn.
        setTransform(true);
        updateFromModel();
    }

    @Override
    public float getPrefWidth() {
        return ScreenUtils.isBigScreen() ? 220 : 170;
    }

    public BaseQuest getModel() {
        return model;
    }

    public void updateFromModel() {
        lblTask.setText(model.getDescription());
        progressBar.setValue(model.getProgress());
        lblReward.setText("\u1004[#fffce8]" + model.getReward());
        // The reroll button appears only when this quest can be rerolled and the service currently
        // allows rerolls.
        btnReroll.setVisible(model.isRerollable() && App.inst().getDataProvider().getQuestService().rerollAvailable());
    }

    public void animateUnseen() {
        clearActions();
        // Clearing first cancels any earlier run; the row then jumps to double size around its
        // centre and settles back to normal size over 0.5 s.
        addAction(ActionsExt.post(Actions.sequence(
                ActionsExt.origin(Align.center),
                Actions.scaleTo(2f, 2f),
                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut)
        )));

        frameHighlight.clearActions();
        // The highlight frame starts fully opaque, fades out over 10 s and is then hidden.
        frameHighlight.addAction(Actions.sequence(
                Actions.alpha(1f),
                Actions.visible(true),
                Actions.fadeOut(10f, Interpolation.pow5Out),
                Actions.visible(false)
        ));
    }

    @LmlAction("onRerollButtonClick")
    void onRerollButtonClick() {
        UiUtils.playClickSound();

        // The reroll runs on the next frame through postRunnable, so any quest list changes it
        // causes happen after this click has been handled.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                App.inst().getDataProvider().getQuestService().rerollQuest(model);
            }
        });
    }
}
