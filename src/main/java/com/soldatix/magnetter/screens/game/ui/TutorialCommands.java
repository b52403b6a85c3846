/*
 * Drives the HUD during the tutorial: hides or shows the stats pane, spell indicator and objective
 * label, animates the star objective, and ends the tutorial. finishTutorial either restarts the
 * game screen through a fade, or first shows a modal with a medal and a congratulation text whose
 * dismissal triggers the same restart. The actors it touches come from the Actors object handed in
 * by the same package.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.tutorial.TutorialData;
import com.esotericsoftware.spine.SkeletonData;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class TutorialCommands {

    private final GameContext ctx;
    private final StageX stage;
    private final Actors actors;

    TutorialCommands(GameContext ctx, StageX stage, Actors actors) {
        this.ctx = ctx;
        this.stage = stage;
        this.actors = actors;
    }

    public void setupInitialState() {
        // Hides the stats pane and spell indicator for the tutorial start; resetState is the
        // matching call that brings them back.
        actors.hud.gameStatsPane.setVisible(false);
        actors.hud.spellIndicator.setVisible(false);
        actors.hud.tutorObjective.setVisible(false);
    }

    public void showSpellIndicator() {
        actors.hud.spellIndicator.setVisible(true);
    }

    public void resetState() {
        actors.hud.gameStatsPane.setVisible(true);
        actors.hud.spellIndicator.setVisible(true);
        actors.hud.tutorObjective.setVisible(false);
    }

    public void setStarsCollectObjective(int currentStars, int totalStars) {
        // Updates the text, then snaps the label to 1.5x scale and eases it back to normal over
        // half a second, so each change visibly pops.
        actors.hud.tutorObjective.setStarsLeft(currentStars, totalStars);
        actors.hud.tutorObjective.addAction(sequence(
                scaleTo(1.5f, 1.5f),
                scaleTo(1f, 1f, 0.5f, Interpolation.circleOut)
        ));
    }

    public void hideObjectiveLabel() {
        // Clearing first stops a pending show sequence from making the label visible again halfway
        // through the fade.
        actors.hud.tutorObjective.clearActions();
        // Forces full opacity so the fade always runs from 1 to 0 over one second, then hides the
        // label.
        actors.hud.tutorObjective.addAction(sequence(
                alpha(1f),
                fadeOut(1f),
                visible(false)
        ));
    }

    public void showObjectiveLabel() {
        actors.hud.tutorObjective.clearActions();
        // The label turns visible but fully transparent at once, waits two seconds, then fades in
        // over one second.
        actors.hud.tutorObjective.addAction(sequence(
                visible(true),
                alpha(0f),
                delay(2f),
                fadeIn(1f)
        ));
    }

    public void finishTutorial(final TutorialData tutorialData, boolean success) {
        // Fonts and atlas are fetched before the success check, though only the success path uses
        // them.
        final BitmapFont fontRegular = ctx.getAssets().get("fonts/nokia8.fnt");
        final TextureAtlas atlas = ctx.getAssets().get("atlases/game_ui.atlas");

        if (!success) {
            // A failed tutorial goes straight to the fading restart with no modal.
            restartScreen();
            return;
        }

        ctx.getSounds().playSound("tutorial_completed0", 1f);

        // Every way the modal is dismissed ends in onDismissing, which restarts the screen, so the
        // medal click and the back key both lead to the same restart.
        final ModalHolder modalHolder = new ModalHolder()
                .preventDismissInput(2f)
                .cancelable(true)
                .dismissOnBack(true)
                .ignoreKeys(Input.Keys.F8)
                .dimDrawable(atlas.findRegion("white_pixel"), new Color(0x5C4D1F88))
                .fadeDuration(2f)
                .lifecycleListener(new ModalHolder.LifecycleListener() {
                    public static final String PAUSE_KEY = "tutor_congrats";

                    @Override
                    public void onShowing(ModalHolder modal) {
                    }

                    @Override
                    public void onDismissing(ModalHolder modal) {
                        restartScreen();
                    }
                });

        // Medal
        final SkeletonActor medal = new SkeletonActor(ctx.getAssets().get("skeletons/tutor_medal.json", SkeletonData.class));
        // Plays the appear animation once without looping.
        medal.getAnimState().setAnimation(0, "appear", false);
        medal.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the medal is one of the ways to close the modal and so restart the game
                // screen.
                modalHolder.dismiss();
            }
        });

        // Congrats text
        final Label textLabel = new Label(I18n.get("tut_final_congrats"), new Label.LabelStyle(fontRegular, Color.WHITE));
        textLabel.setAlignment(Align.center);
        // The text stays invisible for 1.5 seconds, letting the medal animation play first, then
        // fades in over half a second.
        textLabel.addAction(sequence(
                alpha(0f),
                delay(1.5f),
                fadeIn(0.5f)
        ));

        final Table contents = new Table();
        // Transform is enabled so scale and rotation applied to the table also affect its
        // children.
        contents.setTransform(true);
        contents.add(medal);
        contents.row();
        contents.add(textLabel);
        modalHolder.content(contents);

        stage.addActor(modalHolder);
    }

    private void restartScreen() {
        // Blocks input during a two-second fade out and only then replaces the screen with a fresh
        // GameScreen, so clicks during the fade reach nothing.
        new FadeWidget.Builder()
                .blockInput(true)
                .fadeOut()
                .duration(2f)
                .action(new Runnable() {
                    @Override
                    public void run() {
                        App.inst().getScreenManager().showScreen(new GameScreen(), false);
                    }
                })
                .show(stage);
    }

}
