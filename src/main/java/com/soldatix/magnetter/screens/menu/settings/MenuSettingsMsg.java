/*
 * Shows the menu's settings screen as a modal laid over another actor. The outer holder sets up
 * the modal's behaviour and hands ShowAnimations the overlapped actor, which is faded out and
 * hidden while the modal shows, then restored when it is dismissed. MessageContent builds the
 * layout: a centred table of SettingsTextButton rows for cloud services, credits and consent, plus
 * audio toggles, a back button and a version label. The cloud services row is rebuilt from the
 * wrapper's current sign-in state once at construction, and again on each CloudServicesLoginEvent
 * received while MessageContent is on a stage. LanguagePanel lays out language toggles in a
 * nine-patch panel, with one toggle per language.
 */
package com.soldatix.magnetter.screens.menu.settings;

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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.ShrinkContainer;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.SafeScreenInsetsWrapper;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.events.CloudServicesLoginEvent;
import com.soldatix.magnetter.external.CloudServicesWrapper;
import com.soldatix.magnetter.external.UserConsentHandler;
import com.soldatix.magnetter.external.cloudservices.CloudServices;
import com.soldatix.magnetter.screens.menu.AboutMsg;
import com.soldatix.magnetter.screens.userconsent.UserConsentMsg;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class MenuSettingsMsg extends ModalHolder{

    private static final String TAG = MenuSettingsMsg.class.getSimpleName();

    private static final Color COLOR_DIM = new Color(0x20132AD0);

    private final MessageContent messageContent;

    /**
     * Sets up the holder before building content: input is not consumed, the back key dismisses,
     * fades last a quarter second, and the three listed keys are passed to ignoreKeys. The
     * animations are installed before content is set, and MessageContent gets this holder so its
     * back button can dismiss it.
     */
    public MenuSettingsMsg(AssetManager assetManager, Actor overlappedActor) {
        dimTint(Color.CLEAR);
        cancelable(false);
        consumeInput(false);
        dismissOnBack(true);
        fadeDuration(0.25f);
        ignoreKeys(Input.Keys.F8, Input.Keys.NUM_5, Input.Keys.NUM_6);

        contentAnimations(new ShowAnimations(this, overlappedActor));

        fill();
        messageContent = new MessageContent(this, assetManager);

        fill();
        content(messageContent);
    }

    /**
     * Stack of three layers: a full-parent inset wrapper for the corner controls, the button
     * table, and the version label at the bottom. It implements EventHandler so that sign-in
     * changes refresh the cloud services row.
     */
    private static class MessageContent extends Stack implements EventHandler {
        private final AssetManager assets;
        private final BitmapFont font;
        private final TextureAtlas atlas;
        /**
         * Kept as a field because updateCloudServicesButton replaces its child and toggles its
         * visibility after construction.
         */
        private final ShrinkContainer cloudServicesButtonContainer;

        public MessageContent(final ModalHolder modalHolder, final AssetManager assets) {
            this.assets = assets;
            // Both assets are fetched from the manager, so they must already be loaded before this
            // screen is built.
            this.font = assets.get("fonts/nokia8.fnt");
            this.atlas = assets.get("atlases/main_menu.atlas");

            final SafeScreenInsetsWrapper container = new SafeScreenInsetsWrapper();
            container.setFillParent(true);
            container.setOffsetHorizontal(true);
            addActor(container);

            // Cloud services button holding container.
            cloudServicesButtonContainer = new ShrinkContainer();

            // Credits button
            SettingsTextButton btnCredits = new SettingsTextButton(atlas, font);
            btnCredits.setIcon("st_ic_credits");
            btnCredits.setText(I18n.get("cmn_credits"));
            btnCredits.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    MsgHelper.showMsg(getStage(), new AboutMsg(assets));
                }
            });

            // Consent button
            SettingsTextButton btnConsent = new SettingsTextButton(atlas, font);
            btnConsent.setIcon("st_ic_user_consent");
            btnConsent.setText("Consent");
            btnConsent.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Platforms with native consent show their own forced dialog; otherwise the
                    // in-game UserConsentMsg opens on this actor's stage.
                    UserConsentHandler consentHandler = App.inst().getActionResolver().getUserConsentHandler();
                    if (consentHandler.usesNativeConsent()) {
                        consentHandler.showConsentForced();
                    } else {
                        MsgHelper.showMsg(getStage(), new UserConsentMsg());
                    }
                }
            });

            Table table = new Table();
            // uniformX gives the three rows one shared width, the widest cell's, and fillX
            // stretches each button across it.
            table.add(cloudServicesButtonContainer.fillX().padTop(8)).uniformX().fillX();
            table.row().padTop(8);
            table.add(btnCredits).uniformX().fillX();
            table.row().padTop(8);
            table.add(btnConsent).uniformX().fillX();
            addActor(table);

            // Settings buttons
            SettingButtons audioToggleButtons = new SettingButtons(atlas);
            audioToggleButtons.animateAppear(0.3f);
            Container containerAudioBtn = new Container<>(audioToggleButtons);
            containerAudioBtn.align(Align.bottomLeft).pad(8);
            container.addActor(containerAudioBtn);

            // Back button
            BackButton btnBack = new BackButton(atlas);
            btnBack.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Dismisses the holder passed in rather than this stack, since the stack is
                    // only the holder's content.
                    modalHolder.dismiss();
                }
            });
            Container containerBack = new Container<>(btnBack);
            containerBack.align(Align.topLeft).pad(5);
            container.addActor(containerBack);

            // Version label
            Label.LabelStyle labelStyle = new Label.LabelStyle(font, new Color(0xffffff40));
            // BASIC_ISO_DATE renders the fixed UTC instant as an eight-digit yyyyMMdd string.
            // substring(2, 8) keeps the last six digits, yyMMdd, which drops the century.
            String verStr = "v1.0.0 #110e6f4 " + Instant.ofEpochMilli(1672602346282L).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE).substring(2, 8);
            if (App.inst().isDebug()) verStr += " debug";
            Label labelVer = new Label(verStr, labelStyle);
            labelVer.setFontScale(0.75f);
            Container<Label> containerVer = new Container<>(labelVer);
            containerVer.align(Align.bottom);
            // Touches pass through the version label to the layers beneath it in the stack.
            containerVer.setTouchable(Touchable.disabled);
            containerVer.pad(2);
            addActor(containerVer);

            // Init cloud services' button.
            updateCloudServicesButton();
        }

        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            if (stage != null) {
                App.inst().getEvents().addHandler(this, CloudServicesLoginEvent.class);
            } else {
                App.inst().getEvents().removeHandler(this);
            }
        }

        @Override
        public void handle(EventInfo info, EventParams params) {
            if (info instanceof CloudServicesLoginEvent) {
                updateCloudServicesButton();
            }
        }

        private void updateCloudServicesButton() {
            CloudServicesWrapper csWrapper = App.inst().getCloudServicesWrapper();
            // Cleared first so that repeated calls replace the previous button instead of adding
            // one per event.
            cloudServicesButtonContainer.clearChildren();

            SettingsTextButton btn = null;
            CloudServices.PlatformType platformType = csWrapper.getPlatformType();
            boolean isSignedIn = csWrapper.isSignedIn();
            boolean isLogoutPossible = csWrapper.isLogoutPossible();

            // A button appears when signed out, or when signed in with logout allowed, and only
            // for a non-null platform. Example: signed in with isLogoutPossible false gives no
            // button, so btn stays null and the container is hidden below.
            if ((!isSignedIn || isSignedIn && isLogoutPossible)
                    && platformType != null) {
                switch (platformType) {
                    case PLAY_SERVICES:
                    {
                        btn = new SettingsTextButton(atlas, font);
                        // When signed in, the off icon variant is used, since the button then
                        // disconnects.
                        btn.setIcon(isSignedIn ? "st_ic_gpgs_off" : "st_ic_gpgs");
                        break;
                    }
                    case GAME_CENTER:
                    {
                        btn = new SettingsTextButton(atlas, font);
                        btn.setIcon(isSignedIn ? "st_ic_agc_off" : "st_ic_agc");
                        break;
                    }
                    // Any other platform value is logged and leaves btn null, so the row is
                    // hidden.
                    default:
                    {
                        Gdx.app.error(TAG, "Unexpected cloud services platform type: " + platformType);
                        break;
                    }
                }
            }

            if (btn != null) {
                btn.setText(I18n.get(isSignedIn ? "cmn_cloud_services_disconnect" : "cmn_cloud_services_connect"));
                btn.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // isSignedIn is captured when the button is built. It stays current
                        // because each login event rebuilds the button with a fresh value.
                        if (isSignedIn) {
                            App.inst().getCloudServicesWrapper().logout();
                        } else {
                            App.inst().getCloudServicesWrapper().login();
                        }
                    }
                });
                cloudServicesButtonContainer.setActor(btn);
            }
            cloudServicesButtonContainer.setVisible(btn != null);
        }
    }

    /**
     * Horizontal row of language toggles on a nine-patch background. All buttons share one style
     * and one ButtonGroup, which by default allows a single checked button.
     */
    private static class LanguagePanel extends Container {

        private final TextureAtlas atlas;
        private final HorizontalGroup horizontalGroup;
        private final ButtonGroup<Button> buttonGroup;
        private final Button.ButtonStyle buttonStyle;

        public LanguagePanel(TextureAtlas atlas) {
            this.atlas = atlas;
            background(new NinePatchDrawable(atlas.createPatch("st_lang_panel")));

            horizontalGroup = new HorizontalGroup();
            horizontalGroup.space(2);
            setActor(horizontalGroup);

            buttonGroup = new ButtonGroup<>();
            buttonStyle = new Button.ButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion("st_lang_btn_up")),
                    new TextureRegionDrawable(atlas.findRegion("st_lang_btn_down")),
                    new TextureRegionDrawable(atlas.findRegion("st_lang_btn_checked")));
        }

        /**
         * Builds one toggle for the language and returns it so the caller can check it or attach
         * listeners. The icon region name is "st_lang_ic" plus language.filePostfix; if the atlas
         * has no such region, the button is added without an icon.
         */
        public Button addLanguage(final Language language) {
            final Stack stack = new Stack();

            final Button btn = new Button(buttonStyle);
            final TextureAtlas.AtlasRegion iconRegion = atlas.findRegion("st_lang_ic" + language.filePostfix);
            if (iconRegion != null) {
                final Image image = new Image(iconRegion);
                stack.add(new Container<>(image));

                // Set once here because the ChangeListener fires only on later changes. Checked
                // toggles show a fully opaque icon and unchecked ones a half-alpha icon.
                image.getColor().a = btn.isChecked() ? 1f : 0.5f;
                btn.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        image.getColor().a = btn.isChecked() ? 1f : 0.5f;
                    }
                });
            }

            // The button is added after the icon, so it is the top layer and receives the touches.
            stack.add(btn);
            buttonGroup.add(btn);
            horizontalGroup.addActor(stack);

            return btn;
        }
    }

    /**
     * Drives the modal's content in and out together with the overlapped actor.
     */
    private static class ShowAnimations implements ModalHolder.ContentAnimations<Actor> {

        private final ModalHolder modalHolder;
        private final Actor overlappedActor;

        public ShowAnimations(ModalHolder modalHolder, Actor overlappedActor) {
            this.modalHolder = modalHolder;
            this.overlappedActor = overlappedActor;
        }

        @Override
        public void performAppearAnimation(Actor content) {
            // childrenOnly makes the holder itself ignore hits while its children, including the
            // content, still receive them.
            modalHolder.setTouchable(Touchable.childrenOnly);

            // Hiding only after the fade finishes keeps the fade visible. Once invisible, the
            // overlapped actor is no longer drawn or hit.
            overlappedActor.addAction(Actions.sequence(
                    Actions.fadeOut(0.3f),
                    Actions.visible(false)
            ));
        }

        @Override
        public void performDisappearAnimation(Actor content) {
            // A centred origin makes scaleTo(2, 2) grow the content about its middle while it
            // fades over the same 0.3 s. The pow2In easing starts slowly and speeds up.
            content.setOrigin(Align.center);
            content.addAction(Actions.parallel(
                    Actions.fadeOut(0.3f),
                    Actions.scaleTo(2, 2, 0.3f, Interpolation.pow2In)
            ));

            // Visibility is restored before the fade-in so the fade can be seen. This mirrors the
            // appear sequence in reverse order; a still running appear sequence is dropped first,
            // or its visible(false) would hide the actor for good.
            overlappedActor.clearActions();
            overlappedActor.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.fadeIn(0.3f)
            ));
        }
    }

    /**
     * TextButton with a centred label and a small icon overlaid in its bottom-right corner; clicks
     * play a sound through UiUtils.
     */
    private static class SettingsTextButton extends TextButton {
        private final TextureAtlas atlas;

        private final Image imgIcon;

        public SettingsTextButton(TextureAtlas atlas, BitmapFont font) {
            // The style comes from a static method because instance members cannot be used before
            // super returns.
            super("", createStyle(atlas, font));
            this.atlas = atlas;
            getLabel().setAlignment(Align.center);

            imgIcon = new Image();
            imgIcon.setScaling(Scaling.none);
            imgIcon.setAlign(Align.center);
            Container<Image> iconC = new Container<>(imgIcon);
            // The icon box is fixed at 34 by 21 and inset 5 from the right and bottom. With
            // Scaling.none the region is drawn at its native size, centred in that box. fillParent
            // keeps the container sized to the button, and disabling touch lets clicks reach the
            // button.
            iconC.align(Align.bottomRight).size(34, 21).padRight(5).padBottom(5);
            iconC.setFillParent(true);
            iconC.setTouchable(Touchable.disabled);
            addActor(iconC);

            UiUtils.addClickSound(this);
        }

        /**
         * Only up and down nine-patches are set, with a null checked drawable. The font colour is
         * opaque, as its RGBA8888 alpha byte is FF.
         */
        private static TextButtonStyle createStyle(TextureAtlas atlas, BitmapFont font) {
            TextButtonStyle style = new TextButtonStyle(
                    new NinePatchDrawable(atlas.createPatch("btn_st_up")),
                    new NinePatchDrawable(atlas.createPatch("btn_st_down")),
                    null,
                    font);
            style.fontColor = new Color(0x261A11FF);
            return style;
        }

        /**
         * Looks the region up by name in the atlas given at construction and wraps it as a
         * drawable.
         */
        public void setIcon(String regionName) {
            setIcon(new TextureRegionDrawable(atlas.findRegion(regionName)));
        }

        public void setIcon(Drawable drawable) {
            imgIcon.setDrawable(drawable);
        }
    }
}
