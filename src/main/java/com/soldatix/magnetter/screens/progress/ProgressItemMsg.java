/*
 * Shows a modal card for one progress item, with its framed image, a description pane and a close
 * button, over a tinted backdrop. The constructor sets the modal's dismiss, fade and input
 * behaviour, builds the inner Content table from the item model and plays a swing sound. When the
 * item's state is AVAILABLE, the card adds an unlock button with the price; a click checks funds,
 * plays the purchase sound, buys the item through the shop service and closes the card. The two
 * public setters return this for chaining, and they change the card after it is built: one swaps
 * in a custom action button, the other replaces the description.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.common.DefaultMsgAnimations;

public class ProgressItemMsg extends ModalHolder<Actor> {
    /**
     * Tint for the backdrop; it colours the one-pixel white region passed to dimDrawable.
     */
    private static final Color COLOR_DIM = new Color(0x00000088);

    private final Content content;

    public ProgressItemMsg(AssetManager assets, ProgressModel.Item model) {
        TextureAtlas atlas = assets.get("atlases/progress_screen.atlas");

        // A single white pixel stretched under this tint darkens everything behind the card.
        dimDrawable(atlas.findRegion("white_pixel"), COLOR_DIM);
        cancelable(true);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(0.25f);
        // Uses the same 0.25 value as the fade duration just above.
        preventDismissInput(0.25f);
        ignoreKeys(Input.Keys.F8);
        contentAnimations(new DefaultMsgAnimations());

        // Kept in a field so the chained setters can reach the table after construction.
        content = new Content(assets, model);
        content(content);

        UiUtils.playSwingSound();
    }

    /**
     * Passes the call to the content table and returns this, so it can be chained right after the
     * constructor.
     */
    public ProgressItemMsg showActionButton(String actionText, Runnable clickCallback) {
        content.showActionButton(actionText, clickCallback);
        return this;
    }

    /**
     * Replaces the model description that the constructor set.
     */
    public ProgressItemMsg setDescriptionText(String text) {
        content.setDescriptionText(text);
        return this;
    }

    /**
     * The first row holds the stacked frame, description and close button; a second row with the
     * unlock button exists only for AVAILABLE items.
     */
    private class Content extends Table {

        /**
         * The atlas and font are kept because createActionButton may run long after the
         * constructor, when showActionButton is called.
         */
        private final TextureAtlas atlas;
        private final BitmapFont font;
        private final Skin skin;

        /**
         * Kept so setDescriptionText can change the text later.
         */
        private final Label lblDescription;

        /**
         * Null unless the item is AVAILABLE; showActionButton checks it before removing it.
         */
        private final Button btnUnlock;

        public Content(AssetManager assets, final ProgressModel.Item model) {
            atlas = assets.get("atlases/progress_screen.atlas");
            font = assets.get("fonts/nokia8.fnt");
            skin = App.inst().getLmlParser().getData().getDefaultSkin();

            // The table itself takes no touches; only its children (the stack and buttons) do.
            setTouchable(Touchable.childrenOnly);
            final Stack modalStack = new Stack();
            modalStack.setTouchable(Touchable.enabled);
            modalStack.addListener(new ClickListener()); /* Make it block all touch events. */

            // Item frame
            final ImageFrame itemImageFrame = new ImageFrame(atlas, model);
            Container<ImageFrame> frameContainer = new Container<ImageFrame>(itemImageFrame);
            frameContainer.setFillParent(true);
            frameContainer.align(Align.top);
            // The negative pad lifts the frame 22 above the stack's top edge. The padTop(22) on
            // the stack's cell below balances this, so the frame still lies inside the table's
            // bounds.
            frameContainer.padTop(-22);
            modalStack.addActor(frameContainer);

            // Description
            final Stack descrStack = new Stack();
            // The pane is added first, so it draws beneath the description label in the stack.
            Image imgPane = new Image(skin, "progress-screen/pi_pane");
            descrStack.addActor(imgPane);

            lblDescription = new Label("default", skin);
            lblDescription.setWrap(true);
            lblDescription.setAlignment(Align.center);
            // This calls Content's own setter. It must come after lblDescription is assigned,
            // because the setter writes into it.
            setDescriptionText(model.description);

            Container<Label> descrContainer = new Container<Label>(lblDescription);
            // Wrapping needs a fixed width. With width 120 and the 12 padding on each side, the
            // card gives the text a set column to wrap in.
            descrContainer.width(120).fillX();
            descrContainer.padLeft(12).padRight(12);
            descrContainer.padTop(12).padBottom(10);
            descrStack.addActor(descrContainer);
            modalStack.addActor(descrStack);

            // Close button
            final PressButton btnClose = new PressButton(atlas, "btn_close_up", "btn_close_down");
            btnClose.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Label and Table have no dismiss, so this resolves to the enclosing modal's
                    // dismiss.
                    dismiss();
                }
            });
            UiUtils.addClickSound(btnClose);
            Container<PressButton> btnCloseContainer = new Container<PressButton>(btnClose);
            btnCloseContainer.setFillParent(true);
            btnCloseContainer.align(Align.topLeft);
            // The negative left pad pushes the close button 22 past the stack's left edge.
            btnCloseContainer.padLeft(-22).padTop(13);
            modalStack.addActor(btnCloseContainer);

            // The padTop of 22 makes room for the frame raised by -22. minHeight keeps the stack
            // at least 48 tall.
            add(modalStack).padTop(22).minHeight(48).fillY();
            row();

            // Only AVAILABLE items get a purchase button. Every other state leaves btnUnlock null
            // and the table keeps a single row.
            if (model.state != ProgressModel.Item.State.AVAILABLE) {
                btnUnlock = null;
            } else {
                btnUnlock = createUnlockButton(atlas, font, model.price);
                btnUnlock.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The purchase happens only when the funds check returns true. Otherwise
                        // the card stays open and model.price is read again on the next click.
                        if (App.inst().getMsgs().ensureSufficientFunds(getStage(), model.price)) {
                            Sounds.playPurchaseSound(App.inst().getSounds());

                            // Spend coins for this item.
                            App.inst().getDataProvider().getShopService().buyProgressItem(model.key);

                            // The card closes only after a purchase goes through.
                            dismiss();
                        }
                    }
                });
                add(btnUnlock);
                row();
            }

            // pack sizes the table to its rows before setOrigin(Align.center), so the origin sits
            // at the real middle used by the scale and fade animations.
            pack();

            setOrigin(Align.center);

            // Transform is enabled for the transition animations.
            setTransform(true);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }

        /**
         * Each call adds another button on the row after the stack. If the unlock button exists,
         * it is first taken out of the table, so an available item shows the action instead of the
         * purchase.
         */
        public void showActionButton(String actionText, final Runnable clickCallback) {
            Button btnAction = createActionButton(atlas, font, actionText);
            btnAction.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    clickCallback.run();
                }
            });
            if (btnUnlock != null) {
                btnUnlock.remove();
            }
            add(btnAction);
        }

        public void setDescriptionText(String text) {
            // Every label text in this class carries the same "[MSG]" prefix.
            lblDescription.setText("[MSG]" + text);
        }

        /**
         * Builds a two-line button: the localized unlock caption above the price. The -2 and -5
         * pads pull the two lines closer together inside the nine-patch.
         */
        private Button createUnlockButton(TextureAtlas atlas, BitmapFont font, int price) {
            Button.ButtonStyle btnStyle = new Button.ButtonStyle(
                    new NinePatchDrawable(atlas.createPatch("btn_unlock_up")),
                    new NinePatchDrawable(atlas.createPatch("btn_unlock_down")),
                    null);
            Button btn = new Button(btnStyle);

            Label.LabelStyle styleLabel = new Label.LabelStyle(font, Color.WHITE);

            btn.defaults().align(Align.center);

            Label btnUnlockText = new Label("[MSG]" + I18n.get("msg_progress_unlock"), styleLabel);
            btn.add(btnUnlockText).padTop(-2);
            btn.row().padTop(-5);

            Label btnPriceText = new Label(
                    "\u1004[#1f1a15]" + price,
                    styleLabel);
            btn.add(btnPriceText);

            UiUtils.addClickSound(btn);
            return btn;
        }

        /**
         * Builds a one-line counterpart of the unlock button, using the select patches and the
         * caller's caption.
         */
        private Button createActionButton(TextureAtlas atlas, BitmapFont font, String actionText) {
            Button.ButtonStyle style = new Button.ButtonStyle(
                    new NinePatchDrawable(atlas.createPatch("btn_select_up")),
                    new NinePatchDrawable(atlas.createPatch("btn_select_down")),
                    null);
            Button btn = new Button(style);

            Label.LabelStyle styleLabel = new Label.LabelStyle(font, Color.WHITE);

            btn.center();

            Label btnUnlockText = new Label("[MSG]" + actionText, styleLabel);
            btn.add(btnUnlockText).center().padBottom(2);

            UiUtils.addClickSound(btn);
            return btn;
        }

        /**
         * Draws the item picture first, then the state-specific frame drawable on top of it.
         */
        private class ImageFrame extends FixedSizeImage {
            private TextureAtlas.AtlasRegion regItemImage;

            public ImageFrame(TextureAtlas atlas, ProgressModel.Item model) {
                // The frame region name comes from size and state. For a big item whose state key
                // is k, the name is "pi_image_frame_big_" + k.
                String itemSize = model.big ? "big" : "small";
                String frameModifier = model.state.getKey();
                String frameRegName = new StringBuilder()
                        .append("pi_image_frame_").append(itemSize)
                        .append("_").append(frameModifier)
                        .toString();
                setDrawable(new TextureRegionDrawable(atlas.findRegion(frameRegName)));

                regItemImage = atlas.findRegion(model.image);
                // A missing item image is logged with the model key, and a test region matching
                // the item size is used instead.
                if (regItemImage == null) {
                    Gdx.app.error("ProgressItemMsg", "Can't find image \"" + model.image
                            + "\" for model with key: " + model.key);
                    regItemImage = atlas.findRegion(model.big ? "icb_test" : "ics_test");
                }

                setTouchable(Touchable.enabled);
                // Like the stack, the frame swallows touches, so taps on it do not reach the
                // backdrop that dismisses the card.
                addListener(new ClickListener()); /* Make it block all touch events. */
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Draw item image with alpha applied from "parentAlpha" (which contains widget transitioning alpha).
                Color c = getColor();
                batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
                // The image is centred horizontally and sits 6 below the frame's top. For example,
                // a frame 60 wide with a region 40 wide draws the image at getX() + 10.
                float x = getX() + (getWidth() - regItemImage.getRegionWidth()) * 0.5f;
                float y = getY() + getHeight() - regItemImage.getRegionHeight() - 6;
                batch.draw(regItemImage, x, y);

                // The frame is drawn after the image, so it overlays the image's edges.
                super.draw(batch, parentAlpha); // Pass to base method to draw the frame.
            }
        }
    }
}
