/*
 * Modal about panel for the menu: a full-stage Container that dims everything behind it and
 * centres a MsgView. The MsgView holds a close button, an auto-scrolled credits table, social and
 * contact link buttons, and logos. Adding it to a StageX through show gives it keyboard focus and
 * starts the overlay fade-in plus the panel's elastic pop-in. dismiss can come from the close
 * button, a touch outside the panel or BACK/ESCAPE; it drops focus and touch, then fades out and
 * removes itself while the panel tumbles away. The asset manager must already hold the about atlas
 * and the font.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.UrlClickListener;
import com.soldatix.common.scene2d.actions.AutoScrollAction;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;

public class AboutMsg extends Container {

    /**
     * Overlay tint; during fades its alpha is further scaled by the container's own alpha.
     */
    private final Color dimColor = new Color(0f, 0f, 0f, 0.5f);
    /**
     * Seconds for the overlay fade in and out; set it before show to affect the appear fade.
     */
    private float fadeDuration = 0.25f;

    private final TextureAtlas atlas;
    private final BitmapFont font;
    private final TextureRegion dimImg;

    private final MsgView msgView;

    /**
     * When false, outside touches and BACK/ESCAPE are still consumed but no longer dismiss.
     */
    private boolean cancelable = true;

    public AboutMsg(AssetManager assetManager) {
        atlas = assetManager.get("atlases/about.atlas");
        font = assetManager.get("fonts/nokia8.fnt");
        dimImg = atlas.findRegion("white_pixel");

        msgView = new MsgView();
        super.setActor(msgView);
        setFillParent(true);
        align(Align.center);
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The panel's back image returns true from its touchDown, which marks the event
                // handled. Touches on the panel therefore arrive here already handled and do not
                // dismiss.
                if (event.isHandled()) return false;
                if (cancelable) {
                    dismiss();
                }
                //consume all input if message is shown
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Key events reach this listener only through the keyboard focus added in
                // setStage.
                if (cancelable) {
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                        dismiss();
                    }
                }
                return true; //consume all key presses, if messages is shown
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // setStage also runs with null on removal, so focus and the appear animation happen only
        // when attached, and each re-add replays the appearance.
        if (stage != null) {
            ((StageX) stage).addKeyboardFocus(this);
        }
        //appear animation
        if (stage != null) {
            performAppearAnimation();
        }
    }

    /**
     * Shared by all instances and reused each frame, so draw allocates no colour.
     */
    private static final Color TMP_COLOR = new Color();
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();

        Color dimColor = TMP_COLOR.set(this.dimColor);
        // Halfway through the fade-in with parent alpha 1, 0.5 × 0.5 gives a dim alpha of 0.25.
        dimColor.a *= getColor().a * parentAlpha;
        batch.setColor(dimColor);
        // The tinted region is stretched from the stage origin over the full stage size, so it
        // covers everything below, whatever the container's own bounds.
        batch.draw(dimImg, 0f, 0f, stage.getWidth(), stage.getHeight());

        super.draw(batch, parentAlpha);
    }

    public void setDimColor(Color color) {
        this.dimColor.set(color);
    }

    public void setFadeDuration(float duration) {
        this.fadeDuration = duration;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Stage stage) {
        stage.addActor(this);
    }

    /**
     * Requires being on a StageX; focus is removed first so no further key presses reach the
     * overlay during the fade-out.
     */
    public void dismiss() {
        ((StageX) getStage()).removeKeyboardFocus(this);

        setTouchable(Touchable.disabled);
        performDisappearAnimation();
    }

    //===== Animations =====

    private void performAppearAnimation() {
        setTouchable(Touchable.enabled);

        msgView.performAppearAnimation();

        getColor().a = 0f;
        // Alpha is zeroed just before the fade, so each appearance starts invisible, even after an
        // earlier fade-out.
        addAction(Actions.fadeIn(fadeDuration));
    }

    private void performDisappearAnimation() {
        setTouchable(Touchable.disabled);

        msgView.performDisappearAnimation();

        // Removal waits for the fade, and removing the actor in turn calls setStage with null.
        addAction(Actions.sequence(Actions.fadeOut(fadeDuration), Actions.removeActor(this)));
    }

    private class MsgView extends WidgetGroup {
        private final Image imgMsgBack;
        private final ScrollPane contentScroller;
        private Action disappearAction;

        public MsgView() {
            // Frame image: its size is the panel's preferred size, and its touchDown returning
            // true marks taps on the panel as handled.
            imgMsgBack = new Image(atlas.findRegion("back_frame"));
            imgMsgBack.setTouchable(Touchable.enabled);
            imgMsgBack.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            addActor(imgMsgBack);

            Button.ButtonStyle closeStyle = new Button.ButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion("btn_close_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_close_down")),
                    null);
            Button closeBtn = new Button(closeStyle);
            // Children here are placed by absolute panel coordinates, since WidgetGroup does not
            // lay them out itself.
            closeBtn.setPosition(0, 129);
            closeBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dismiss();
                }
            });
            UiUtils.addClickSound(closeBtn);

            addActor(closeBtn);

            Label.LabelStyle homeStyle = new Label.LabelStyle(font, Color.WHITE);
            // These styles take named colours from the global Colors registry.
            Label.LabelStyle titleStyle = new Label.LabelStyle(font, Colors.get("ABOUT_TITLE"));
            Label.LabelStyle textStyle = new Label.LabelStyle(font, Colors.get("ABOUT_TEXT"));
            @SuppressWarnings("unused")
            Label.LabelStyle subStyle = new Label.LabelStyle(font, Colors.get("ABOUT_SUB"));

            // social buttons
            float gap = 4f;
            // Two rows: three social links first, then the store button where one exists, followed
            // by the contact button.
            VerticalGroup buttonGroup = new VerticalGroup();
            buttonGroup.space(gap);

            PressButton btnFb = new PressButton(atlas, "btn_soc_up", "btn_soc_down");
            btnFb.setImage("pic_fb");
            btnFb.setPressShiftY(2f);
            btnFb.addListener(new UrlClickListener("https://fb.com/examplestudio"));
            PressButton btnTw = new PressButton(atlas, "btn_soc_up", "btn_soc_down");
            btnTw.setImage("pic_tw");
            btnTw.setPressShiftY(2f);
            btnTw.addListener(new UrlClickListener("https://twitter.com/examplestudio"));
            PressButton btnVk = new PressButton(atlas, "btn_soc_up", "btn_soc_down");
            btnVk.setImage("pic_vk");
            btnVk.setPressShiftY(2f);
            btnVk.addListener(new UrlClickListener("https://vk.com/examplestudio"));
            PressButton storeLinkButton = createStoreLinkButton();

            PressButton btnMail = new PressButton(atlas, "btn_con_up", "btn_con_down");
            btnMail.setImage("pic_mail");
            btnMail.setPressShiftY(2f);
            btnMail.addListener(new UrlClickListener("mailto:contact@studio.example"));

            HorizontalGroup row1 = new HorizontalGroup();
            row1.space(gap);
            row1.addActor(btnFb);
            row1.addActor(btnTw);
            row1.addActor(btnVk);

            HorizontalGroup row2 = new HorizontalGroup();
            row2.space(gap);
            // No store button is made on desktop or iOS, which leaves the mail button alone in the
            // second row.
            if (storeLinkButton != null) {
                row2.addActor(storeLinkButton);
            }
            row2.addActor(btnMail);

            buttonGroup.addActor(row1);
            buttonGroup.addActor(row2);

            Label tuneTitle = new Label(I18n.get("abt_ref_composer"), homeStyle);
            tuneTitle.setAlignment(Align.center);
            tuneTitle.addListener(new UrlClickListener("https://musician.example/music"));
            Image crashArtLogo = new Image(atlas.findRegion("soldatix"));
            crashArtLogo.addListener(new UrlClickListener("http://studio.example"));
            Image nexxstudioLogo = new Image(atlas.findRegion("nexxstudio"));
            nexxstudioLogo.addListener(new UrlClickListener("http://www.partner.example"));
            Image libgdxLogo = new Image(atlas.findRegion("libgdx"));
            libgdxLogo.addListener(new UrlClickListener("http://libgdx.com"));

            Table content = new Table();
            content.padTop(6);
            content.padBottom(10);
            content.defaults();

            content.row();
            content.add(new Label(I18n.get("abt_title_programming"), titleStyle));
            content.row();
            content.add(createLabelCen(I18n.get("abt_listing_programming"), textStyle));

            content.row().spaceTop(8);
            content.add(new Label(I18n.get("abt_title_graphics"), titleStyle));
            content.row();
            content.add(new Label(I18n.get("abt_listing_graphics"), textStyle));

            content.row().spaceTop(8);
            content.add(new Label(I18n.get("abt_title_sfx"), titleStyle));
            content.row();
            content.add(tuneTitle);

            content.row().spaceTop(8);
            content.add(new Label(I18n.get("abt_title_thanks"), titleStyle));
            content.row();
            content.add(createLabelCen(I18n.get("abt_listing_thanks"), textStyle));

            content.row().spaceTop(12);
            content.add(crashArtLogo);
            // Negative top padding pulls the two short text lines up close under the logo.
            content.row().padTop(-2);
            content.add(new Label(I18n.get("abt_developed_in_text"), textStyle));
            content.row().padTop(-1);
            content.add(new Label(I18n.get("abt_developed_in_years"), textStyle));

            content.row().spaceTop(12);
            content.add(new Label(I18n.get("abt_title_follow_us"), titleStyle));
            content.row().spaceTop(4);
            content.add(buttonGroup);

            content.row().spaceTop(12);
            content.add(new Label(I18n.get("abt_title_powered_by"), titleStyle));
            content.row().spaceTop(2);
            content.add(libgdxLogo);

            ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
            contentScroller = new ScrollPane(content, scrollPaneStyle);
            // Fixed position and size inside the frame; the table scrolls within this 152 by 137
            // area when it is taller.
            contentScroller.setPosition(24f, 7f);
            contentScroller.setSize(152f, 137f);
            addActor(contentScroller);

            //init transform
            setOrigin(getPrefWidth()*0.5f, getPrefHeight()*0.5f);
            // The panel itself ignores hits; only its children receive touches.
            setTouchable(Touchable.childrenOnly);
            setTransform(true);

            // The scroll action is attached to the panel, so it acts on every frame the panel
            // acts.
            addAction(new AutoScrollAction(contentScroller));
        }

        private PressButton createStoreLinkButton() {
            // No links to stores for desktop and ios.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                return null;
            } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                return null;
            }

            PressButton button = new PressButton(atlas, "btn_con_up", "btn_con_down");
            button.setPressShiftY(2f);
            switch (Gdx.app.getType()) {
                case Android:
                    button.setImage("pic_play");
                    button.addListener(new UrlClickListener("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                    break;

                case iOS:
                    button.setImage("pic_appstore");
                    button.addListener(new UrlClickListener("https://itunes.apple.com/app/id0000000000"));
                    break;
            }
            return button;
        }

        @Override
        public float getPrefWidth() {
            return imgMsgBack.getWidth();
        }

        @Override
        public float getPrefHeight() {
            return imgMsgBack.getHeight();
        }

        public void performAppearAnimation() {
            // A panel shown again starts upright, opaque and laid out in place, as the disappear
            // animation, which outlasts the overlay's fade-out, left it turned, faded and dropped.
            removeAction(disappearAction);
            setRotation(0f);
            getColor().a = 1f;
            invalidateHierarchy();
            addAction(Actions.sequence(
                    Actions.scaleTo(0f, 2f),
                    Actions.scaleTo(1f, 1f, .5f, Interpolation.elasticOut)
            ));
        }

        public void performDisappearAnimation() {
            // Random tilt of 75 to 120 degrees in a random direction; 90 with a false coin flip
            // becomes -90.
            float rot = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1f : -1f);

            // Kept in disappearAction so a later appearance can cancel it. The fade, the 300-unit
            // drop and the spin run together, and the fade ends halfway through the drop.
            addAction(disappearAction = Actions.parallel(
                    Actions.fadeOut(.175f),
                    Actions.moveBy(0f, -300f, .35f, Interpolation.swingIn),
                    Actions.rotateBy(rot, .35f, Interpolation.pow2In)
            ));
        }
    }

    /**
     * Package-level helper that builds a label with centred text alignment, used for the listing
     * entries.
     */
    static Label createLabelCen(String text, Label.LabelStyle style) {
        Label label = new Label(text, style);
        label.setAlignment(Align.center);
        return label;
    }
}
