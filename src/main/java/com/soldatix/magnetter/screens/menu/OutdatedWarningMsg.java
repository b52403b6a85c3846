/*
 * Builds a modal that warns the app is outdated and offers to install an update. The constructor
 * plays a warning sound and configures the modal. It then assembles a fixed 160 by 120 group
 * holding a nine-patch background under a table with the wrapped message and a row of cancel and
 * update buttons, and hands that group to content(). Both buttons dismiss the modal, and the
 * update button first asks the action resolver to open the app update. ShowHideAnimations scales
 * the content group in and out about its center.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;

public class OutdatedWarningMsg extends ModalHolder {

    public OutdatedWarningMsg(AssetManager assetManager) {
        BitmapFont font = assetManager.get("fonts/nokia8.fnt");
        TextureAtlas atlas = assetManager.get("atlases/main_menu.atlas");

        // The sound plays when the object is built, not when the modal is shown.
        App.inst().getSounds().playSound("warning_msg", 0.75f);

        // Configure modal ui
        cancelable(false);
        ignoreKeys(Input.Keys.F8);
        consumeInput(true);
        dimDrawable(atlas.findRegion("white_pixel"), new Color(0x00000088));
        dismissOnBack(true);

        contentAnimations(new ShowHideAnimations());

        // Modal layout
        Image dialogBg = new FixedSizeImage(atlas.createPatch("warning_bg"));
        dialogBg.setSize(160, 120);

        Group contentLayout = new Group();
        // The group takes the background's size, so the background must be sized first.
        contentLayout.setSize(dialogBg.getWidth(), dialogBg.getHeight());
        // A centered origin makes the appear and disappear scaling grow and shrink from the
        // dialog's middle; it is computed from the size set just above.
        contentLayout.setOrigin(Align.center);

        // Added before the table so it draws underneath.
        contentLayout.addActor(dialogBg);

        Label messageLabel = new Label(I18n.get("msg_outdated_version_warning"),
                new Label.LabelStyle(font, Color.WHITE));
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);

        Button updateBtn = new Button(
                new NinePatchDrawable(atlas.createPatch("btn_install_update_up")),
                new NinePatchDrawable(atlas.createPatch("btn_install_update_down")));

        Label updateBtnLabel = new Label(I18n.get("msg_install_update"),
                new Label.LabelStyle(font, new Color(0x222034ff)));
        updateBtn.add(updateBtnLabel).height(12).padBottom(1);
        updateBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.inst().getActionResolver().navigateToAppUpdate();
                dismiss();
            }
        });
        UiUtils.addClickSound(updateBtn);

        Button cancelBtn = new Button(
                new TextureRegionDrawable(atlas.findRegion("btn_cancel_warning_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_cancel_warning_down")));
        cancelBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });
        UiUtils.addClickSound(cancelBtn);

        HorizontalGroup buttonGroup = new HorizontalGroup();
        buttonGroup.space(8);
        // Cancel is added first, so it sits left of update.
        buttonGroup.addActor(cancelBtn);
        buttonGroup.addActor(updateBtn);

        Table layoutTable = new Table();
        // The 150-pixel wrap width leaves 5 pixels each side of the 160-pixel background, and 36
        // pixels stay free above the text.
        layoutTable.add(messageLabel).center().width(150).padTop(36);
        layoutTable.row();
        layoutTable.add(buttonGroup).center().padTop(8);
        // Fills the 160 by 120 group and stacks rows from its top.
        layoutTable.setFillParent(true);
        layoutTable.top();
        contentLayout.addActor(layoutTable);

        content(contentLayout);
    }

    private static class ShowHideAnimations implements ModalHolder.ContentAnimations {

        @Override
        public void performAppearAnimation(Actor actor) {
            actor.clearActions();
            // Starts twice as wide and flat, then springs to full size over 0.35 s.
            actor.setScale(2, 0);
            actor.addAction(Actions.scaleTo(1, 1, 0.35f, Interpolation.elasticOut));
        }

        @Override
        public void performDisappearAnimation(Actor actor) {
            actor.clearActions();
            // Resetting scale first makes the 0.25 s collapse start from full size even if the
            // appear animation was cut short.
            actor.setScale(1, 1);
            actor.addAction(Actions.scaleTo(2, 0, 0.25f, Interpolation.exp10In));
        }
    }
}
