/*
 * Builds a modal rate-us prompt: a Spine animation plays above a wrapped localized text in a
 * framed box, with cancel and OK buttons below. OK asks the action resolver to handle the rating.
 * Both buttons dismiss the prompt and log a rate_proposal analytics event whose result is rate or
 * skip. The prompt's atlas is loaded by the content itself and released when the content leaves
 * the stage, while the font comes from the caller's AssetManager.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.Disposables;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.external.Analytics;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class RateUsMsg extends ModalHolder<Table> {

    private final MsgContent msgContent;

    /**
     * The font fonts/nokia8.fnt must already be loaded in assets, since AssetManager.get does not
     * load on demand.
     */
    public RateUsMsg(AssetManager assets) {
        dimTint(0x20132AD0);
        cancelable(false);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(0.25f);
        ignoreKeys(Input.Keys.F8);
        contentAnimations(new ShowAnimations());

        // Content
        msgContent = new MsgContent(assets);
        content(msgContent);
    }

    /**
     * performAppearAnimation is empty, so only dismissal animates the content itself.
     */
    private static class ShowAnimations implements ContentAnimations<Table> {
        @Override
        public void performDisappearAnimation(Table content) {
            // Scaling is drawn only with transform on, and the centre origin makes the box grow
            // about its middle to double size while it fades over 0.3 s.
            content.setTransform(true);
            content.setOrigin(Align.center);
            content.addAction(Actions.parallel(
                    Actions.fadeOut(0.3f),
                    Actions.scaleTo(2f, 2f, 0.3f, Interpolation.pow2In)
            ));
        }

        @Override
        public void performAppearAnimation(Table content) {}
    }

    private class MsgContent extends Table {
        /**
         * Holds the atlas created below so its textures can be freed in setStage.
         */
        private final Disposables disposables = new Disposables();

        public MsgContent(AssetManager assets) {
            // Fonts
            final BitmapFont bitmapFont = assets.get("fonts/nokia8.fnt");

            // Atlas
            final TextureAtlas atlas = disposables.add(new TextureAtlas(Gdx.files.internal("msg_rate_us/rate_us.atlas")));

            // BG
            Button.ButtonStyle btnStyle = new Button.ButtonStyle(
                    new NinePatchDrawable(atlas.createPatch("btn_up")),
                    new NinePatchDrawable(atlas.createPatch("btn_down")),
                    null);

            // Spine API
            final SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(
                    Gdx.files.internal("msg_rate_us/rate_us.json"));
            final SkeletonActor skeletonActor = new SkeletonActor(skeletonData);
            // A 0.3 s default mix blends one animation into the next, so the change from the
            // single play of appear to the looping idle queued after it on track 0 is smooth.
            skeletonActor.getAnimState().getData().setDefaultMix(0.3f);
            skeletonActor.getAnimState().setAnimation(0, "appear", false);
            skeletonActor.getAnimState().addAnimation(0, "idle", true, 0f);

            // Text
            final Label lblText = new Label(I18n.get("msg_rate_us_text"), new Label.LabelStyle(bitmapFont, new Color(0x4D3228FF)));
            lblText.setAlignment(Align.center);
            // Wrapping needs a fixed width, which the container and its table cell both set to
            // 125.
            lblText.setWrap(true);

            // Text container
            final Container<Label> lblTextContainer = new Container<>(lblText);
            lblTextContainer.setBackground(new NinePatchDrawable(atlas.createPatch("frame")));
            lblTextContainer.fillX();
            lblTextContainer.setWidth(125);

            // Buttons
            final Button btnCancel = new Button(btnStyle); {
                Image image = new Image(atlas.findRegion("ic_cancel"));
                btnCancel.add(image);
            }
            final Button btnOk = new Button(btnStyle); {
                Image image = new Image(atlas.findRegion("ic_ok"));
                btnOk.add(image);
            }

            // Construct the msg layout
            this.add(skeletonActor).colspan(2);
            this.row();
            this.add(lblTextContainer).colspan(2).width(125);
            // Cancel sits at the right edge of the left column and OK at the left edge of the
            // right one, so the pair meets in the middle with a 4-unit gap.
            this.row().padTop(2);
            this.add(btnCancel).right().padRight(4);
            this.add(btnOk).left();
            padTop(16);

            // Listeners
            btnOk.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    UiUtils.playClickSound();

                    App.inst().getActionResolver().handleRateUs();
                    RateUsMsg.this.dismiss();
                    logPlayerChoice(true);
                }
            });
            btnCancel.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    UiUtils.playClickSound();

                    RateUsMsg.this.dismiss();
                    logPlayerChoice(false);
                }
            });
        }

        private void logPlayerChoice(boolean rateActionAccepted) {
            String result = rateActionAccepted ? "rate" : "skip";
            Analytics.logger()
                    .name("rate_proposal")
                    .param("result", result)
                    .log();
        }

        @Override
        protected void setStage(Stage stage) {
            // oldStage must be read before super.setStage replaces it, so that only a real
            // removal, not the first add, triggers disposal; once disposed the atlas textures are
            // gone and this instance must not be shown again.
            Stage oldStage = getStage();
            super.setStage(stage);
            // Free the atlas once the content leaves the stage
            if (oldStage != null && stage == null) {
                disposables.dispose();
            }
        }
    }
}
