/*
 * Celebrates a new high score. The card shows a trophy, the score in a frame, a caption and a
 * leaderboards button on a base4 background. When the card is placed on a stage, it adds a
 * one-shot confetti particle actor to that stage and plays the high-score sound. The leaderboards
 * button opens the cloud services leaderboard, except on WebGL, where it shows a not-available
 * message instead.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.screens.game.GameContext;

class HighScorePostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public HighScorePostCard(GameContext ctx, int score) {
        super(ctx);

        initActors(ctx, score);
        // Only children take touches, so the leaderboards button stays clickable while the rest of
        // the card ignores input.
        setTouchable(Touchable.childrenOnly);
    }

    public void initActors(GameContext ctx, int score) {
        TextureAtlas atlas = ctx.getAssets().get("atlases/post_cards.atlas");
        BitmapFont font = ctx.getAssets().get("fonts/nokia8.fnt");

        // Background
        Image baseImage = new Image(atlas.findRegion("base4"));
        baseImage.setPosition(0, 0, Align.center);
        addActor(baseImage);

        // Score label

        Label scoreLabel = new Label("" + score, new LabelStyle(font, COLOR_TEXT));
        // The score is drawn as decimal text at 1.6 scale, so 12345 shows as "12345".
        scoreLabel.setFontScale(1.6f);
        scoreLabel.setAlignment(Align.center);

        Container<Label> scoreFrame = new Container<Label>(scoreLabel);
        // Passing false keeps the container's own padding, so the pads below decide where the
        // number sits in the frame.
        scoreFrame.setBackground(new NinePatchDrawable(atlas.createPatch("score_frame")), false);
        scoreFrame.center();
        scoreFrame.padLeft(6).padRight(4);
        // The uneven pads offset the number inside the frame: 6 on the left against 4 on the
        // right, and -1 on top against 3 at the bottom.
        scoreFrame.padTop(-1).padBottom(3);

        // High score label
        Label titleLabel = new Label(I18n.get("cmn_pc_new_high_score"), new LabelStyle(font, COLOR_TEXT));
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);

        // Leaderboards button
        Button leaderboardsButton = new Button(
                new TextureRegionDrawable(atlas.findRegion("btn_leaderboards_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_leaderboards_down")));
        leaderboardsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                UiUtils.playClickSound();

                // On WebGL the return skips the cloud services call, so only the message box
                // appears.
                if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
                    App.inst().getMsgs().notAvailableInThisVersion(getStage());
                    return;
                }

                App.inst().getCloudServicesWrapper().showLeaderBoard();
            }
        });
        leaderboardsButton.setTouchable(Touchable.enabled);
        // Transform drawing is enabled, so any scale or rotation set on the button takes effect.
        leaderboardsButton.setTransform(true);

        Table mainTable = new Table();
        // The table is centered 12 units below the card origin, which places the content lower
        // than the background's center.
        mainTable.setPosition(0, -12, Align.center);
        mainTable.add(new Image(atlas.findRegion("trophy"))).center().size(32, 21);
        // The negative top padding makes the score frame overlap the trophy slightly.
        mainTable.row().padTop(-4);
        mainTable.add(scoreFrame).center();
        mainTable.row().padTop(0);
        mainTable.add(titleLabel).center();
        mainTable.row().padTop(6);
        mainTable.add(leaderboardsButton).center();

        addActor(mainTable);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            // Add particles
            ParticlesActor particlesActor = new ParticlesActor(ctx.getAssets().get("particles/confetti.p", ParticleEffectExt.class));
            particlesActor.setRemoveOnCompletion(true);
            particlesActor.getEffect().start();
            // Stage coordinates: the confetti starts at the bottom center of the stage, not
            // relative to the card.
            particlesActor.setPosition(stage.getWidth() * 0.5f, 0);

            // The confetti goes on the stage itself rather than on the card, so it is not tied to
            // the card's own movement or removal.
            stage.addActor(particlesActor);

            App.inst().getSounds().playSound("high_score0", 1);
        }
    }
}
