/*
 * Card that announces a completed daily quest with its coin reward and description. When it is
 * shown, it marks the quest through the quest service, starts a particle burst at the stage center
 * and plays a sound. The layout is built once in the constructor and centered on the card's own
 * origin.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.screens.game.GameContext;

class QuestCompletedPostCard extends PostCard {

    private final BaseQuest quest;

    public QuestCompletedPostCard(GameContext ctx, BaseQuest quest) {
        super(ctx);
        this.quest = quest;

        initActors(ctx, quest);
    }

    /**
     * Builds a header of the completion text between two stars, a framed coin with the reward
     * amount, and the wrapped description. The negative row paddings pull the rows closer
     * together.
     */
    public void initActors(GameContext ctx, BaseQuest quest) {
        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");
        BitmapFont font0 = assets.get("fonts/nokia8.fnt");

        Label.LabelStyle style = new Label.LabelStyle(font0, Colors.get("PC_REGULAR"));
        Label.LabelStyle minorStyle = new Label.LabelStyle(font0, Colors.get("PC_MINOR"));

        Label lblQuestReward = new Label(quest.getReward() + "", style);
        lblQuestReward.setFontScale(1.6f);

        Image coinImage = new Image(atlas.findRegion("coin0"));
        coinImage.setAlign(Align.center);

        Table rewardTable = new Table();
        rewardTable.padLeft(4).padRight(6);
        rewardTable.add(coinImage).padTop(3).padRight(2);
        rewardTable.add(lblQuestReward);

        Container<Table> rewardContainer = new Container<Table>(rewardTable);
        rewardContainer.setBackground(new NinePatchDrawable(atlas.createPatch("coin_frame")), false);
        rewardContainer.center();
        rewardContainer.padLeft(4).padRight(1).padTop(-1).padBottom(3);

        Table celebrationsLayout = new Table();
        celebrationsLayout.setPosition(0, 0, Align.center);

        Label lblComplete = new Label(I18n.get("cmn_pc_daily_quest_complete"), style);
        Label lblDescription = new Label(quest.getDescription(), minorStyle);
        lblDescription.setWrap(true);
        lblDescription.setAlignment(Align.center);

        Table headerTable = new Table();
        headerTable.add(new Image(atlas.findRegion("star0")));
        headerTable.add(lblComplete).padLeft(2).padRight(2);
        headerTable.add(new Image(atlas.findRegion("star0")));

        celebrationsLayout.add(headerTable);
        celebrationsLayout.row().padTop(1);
        celebrationsLayout.add(rewardContainer);
        celebrationsLayout.row().padTop(-2);
        // A wrapped Label reports zero preferred width, so the table's width comes from the header
        // and reward rows, and growX stretches the description to that width.
        celebrationsLayout.add(lblDescription).growX();

        celebrationsLayout.setBackground(new NinePatchDrawable(atlas.createPatch("base2_uniform")));
        celebrationsLayout.pack();

        // Repeated after pack, when the size is known, to put the layout's center on the card's
        // origin. PostCard has no size of its own, so the holder's centered container places that
        // origin at screen center, and the card's scale and rotation pivot there.
        celebrationsLayout.setPosition(0, 0, Align.center);
        addActor(celebrationsLayout);
    }

    @Override
    protected void onAppear() {
        super.onAppear();

        // Runs when the card is shown, not when it is queued.
        App.inst().getDataProvider().getQuestService().consumeQuest(quest);

        // getStage is non-null here because the holder adds the card to its container before
        // calling appear. The particles go on the stage itself rather than on the card, so the
        // card's disappear animation does not move or fade them.
        Stage stage = getStage();
        ParticlesActor particles = new ParticlesActor(ctx.getAssets().get("particles/quest_marks0.p", ParticleEffectExt.class));
        particles.setRemoveOnCompletion(true);
        particles.getEffect().start();
        particles.setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.5f);
        stage.addActor(particles);

        App.inst().getSounds().playSound("high_score0", 1f);
    }
}
