/*
 * Lays out the in-game HUD: a stats pane and menu button inside a safe-inset wrapper, a bottom
 * spell indicator, a top buff indicator strip and a hidden tutorial objective frame. It starts
 * invisible, untouchable and fully transparent, which is the same state hide ends in. show and
 * hide move between that state and the visible one through timed action sequences. Its
 * package-private widget fields are read directly by other classes in the package.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.SafeScreenInsetsWrapper;
import com.soldatix.magnetter.common.scene2d.ScaleButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

class Hud extends WidgetGroup {
    private final GameContext ctx;

    /**
     * Package-private so GameUi can attach listeners and call into these widgets without
     * accessors.
     */
    ScaleButton btnMenu;
    SpellIndicator spellIndicator;
    BuffIndicatorManager buffIndicators;
    TutorObjective tutorObjective;
    GameStatsPane gameStatsPane;

    public Hud(GameContext ctx) {
        this.ctx = ctx;

        inflate();
    }

    private void inflate() {
        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");
        BitmapFont counterFont = assets.get("fonts/counter12.fnt");

        // The starting state matches the end of hide, so the first show fades in from alpha zero.
        setFillParent(true);
        setTouchable(Touchable.disabled);
        setVisible(false);
        getColor().a = 0f;

        SafeScreenInsetsWrapper  mainGroup = new SafeScreenInsetsWrapper();
        mainGroup.setFillParent(true);
        mainGroup.setOffsetHorizontal(true);
        {
            // Stats pane
            {
                gameStatsPane = new GameStatsPane(ctx, assets);
                gameStatsPane.align(Align.topRight);
                gameStatsPane.pad(5);
                mainGroup.addActor(gameStatsPane);
            }
            // Menu button
            {
                btnMenu = new ScaleButton(atlas, "menu");
                UiUtils.addClickSound(btnMenu);

                Container buttonContainer = new Container<>(btnMenu);
                buttonContainer.pad(5f);
                buttonContainer.align(Align.topLeft);
                mainGroup.addActor(buttonContainer);
            }
        }
        addActor(mainGroup);

        // Spell indicator
        {
            spellIndicator = new SpellIndicator(ctx);
            Container container = new Container<>(spellIndicator);
            container.setFillParent(true);
            container.align(Align.bottom);
            container.pad(0);
            addActor(container);
        }

        // Buff indicator
        {
            // The buff strip fills the top edge but stays 50 units from the left and 65 from the
            // right, 2 units below the top.
            buffIndicators = new BuffIndicatorManager(ctx);
            Container container = new Container<>(buffIndicators);
            container.setFillParent(true);
            container.fill();
            container.align(Align.top);
            container.padTop(2f);
            container.padLeft(50f);
            container.padRight(65f);
            addActor(container);
        }

        // Tutor objective counter frame
        {
            // The frame is a nine-patch tinted white at alpha 0x40, roughly a quarter opacity.
            tutorObjective = new TutorObjective(
                    counterFont,
                    new NinePatchDrawable(atlas.createPatch("rounded_corner_frame")).tint(new Color(0xffffff40)));
            tutorObjective.setVisible(false);

            Container container = new Container<>(tutorObjective);
            container.setTouchable(Touchable.disabled);
            container.setFillParent(true);
            container.align(Align.top);
            container.pad(10f);
            addActor(container);
        }
    }

    /**
     * clearActions cancels a pending hide, so a quick hide then show cannot end invisible. Touch
     * and visibility are enabled at once, then alpha fades in over 0.3 seconds.
     */
    public void show() {
        spellIndicator.initSpell();

        clearActions();
        addAction(Actions.sequence(
                Actions.touchable(Touchable.childrenOnly),
                Actions.visible(true),
                Actions.fadeIn(0.3f)));
    }
    /**
     * Touch focus is cancelled and input disabled immediately. The actor becomes invisible only
     * after the 0.3 second fade finishes.
     */
    public void hide() {
        Scene2dUtils.cancelTouchFocus(getStage(), this);

        clearActions();
        addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled),
                Actions.fadeOut(0.3f),
                Actions.visible(false)));
    }
    public void reset() {
        gameStatsPane.resetState();
    }

    public static class TutorObjective extends Container<Actor> {
        private final Label label;

        public TutorObjective(BitmapFont font, Drawable background) {
            super();

            label = new Label("", new Label.LabelStyle(font, Color.WHITE));

            Container labelContainer = new Container<>(label);
            // A zero preferred height keeps the label from growing the frame past its fixed height
            // of 20.
            labelContainer.prefHeight(0f);

            Container frameContainer = new Container<>(labelContainer);
            frameContainer.setBackground(background, false);
            frameContainer.height(20f);
            // The negative top pad lets the label sit 2 units past the frame's top edge.
            frameContainer.padLeft(5f).padRight(4f).padTop(-2f);
            frameContainer.bottom();

            setActor(frameContainer);

            setTouchable(Touchable.disabled);
        }

        /**
         * Writes left before total, for example total 5 and left 3 gives "3/5" followed by two
         * fixed characters.
         */
        public void setStarsLeft(int total, int left) {
            label.setText(left + "/" + total + "\u8000\u2001");
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // Re-centres the origin after every size change so scaling and rotation pivot on the
            // middle.
            setOrigin(Align.center);
        }
    }
}
