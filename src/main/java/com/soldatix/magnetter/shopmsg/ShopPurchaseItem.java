/*
 * Builds one shop tile: a pressable frame holding the pack image and an optional discount badge,
 * with a gold label and a price label stacked underneath. The frame Button is the only touchable
 * part, and its ChangeListener reports the tile's PurchaseKey to the caller's Listener. Both
 * labels extend InfoLabel, which draws a nine-patch background and asks the subclass for its
 * content during construction. The price label shows a loading animation until setPrice supplies a
 * currency code and amount.
 */
package com.soldatix.magnetter.shopmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.soldatix.common.scene2d.AnimatedImage;
import com.soldatix.magnetter.external.purchases.PurchaseKey;

class ShopPurchaseItem extends Stack {
    private static final String TAG = ShopPurchaseItem.class.getSimpleName();

    public interface Listener {
        void onPurchaseItemClicked(PurchaseKey purchKey);
    }

    public enum DiscountType {
        PERCENTAGE_10,
        PERCENTAGE_25,
        PERCENTAGE_50,
    }

    /**
     * Fixed at construction and passed unchanged to the Listener on every click.
     */
    private final PurchaseKey purchKey;
    private final TextureAtlas atlas;

    private final Button btnFrame;
    private final Image imgItemImage;
    private final Image imgDiscount;
    private final GoldLabel goldLabel;
    private final PriceLabel priceLabel;

    private Listener listener;

    public ShopPurchaseItem(AssetManager assets, PurchaseKey purchKey) {
        atlas = assets.get("atlases/msg_box.atlas");

        this.purchKey = purchKey;

        // With transform on, scale or rotation set on the tile also applies to its children when
        // drawn.
        setTransform(true);

        // This button is a backdrop and also responsible for processing all input events
        // All other actors should be non-touchable
        btnFrame = new Button(
                new TextureRegionDrawable(atlas.findRegion("shop/item_frame_up")),
                new TextureRegionDrawable(atlas.findRegion("shop/item_frame_down"))
        );
        Container<Button> btnFrameContainer = new Container<>(btnFrame);
        // Locks the frame to its drawable's preferred size instead of letting the Stack stretch
        // it.
        btnFrameContainer.size(btnFrame.getPrefWidth(), btnFrame.getPrefHeight());
        addActor(btnFrameContainer);

        btnFrame.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // When no listener has been set, clicks are ignored.
                if (listener != null) {
                    listener.onPurchaseItemClicked(purchKey);
                }
            }
        });

        // Item image
        imgItemImage = new Image();
        Container<Image> itemImgContainer = new Container<>(imgItemImage);
        itemImgContainer.setTouchable(Touchable.disabled);
        itemImgContainer.top();
        itemImgContainer.padTop(10);
        itemImgContainer.setFillParent(true);
        // Placed inside the button with fillParent, so the image is laid out over the frame.
        // Disabling touch keeps hits on the button.
        btnFrame.addActor(itemImgContainer);

        // Discount image
        imgDiscount = new Image();
        Container<Image> imgDicsountContainer = new Container<>(imgDiscount);
        imgDicsountContainer.setTouchable(Touchable.disabled);
        imgDicsountContainer.top().right();
        // Negative padding pushes the badge 2 units above and 3 units right of the frame's corner,
        // so it overhangs the edge.
        imgDicsountContainer.padTop(-2).padRight(-3);
        imgDicsountContainer.setFillParent(true);
        btnFrame.addActor(imgDicsountContainer);

        Table table = new Table();
        // The label table sits above the frame in the Stack. With touch disabled, hit testing
        // skips it and presses reach the button underneath.
        table.setTouchable(Touchable.disabled);
        table.bottom();
        // Both rows fill the table width and share a uniform width, so the gold and price frames
        // line up.
        table.defaults().fillX().uniformX();
        addActor(table);

        goldLabel = new GoldLabel(assets);
        table.add(goldLabel);

        table.row();
        priceLabel = new PriceLabel(assets);
        table.add(priceLabel);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PurchaseKey getPurchaseKey() {
        return purchKey;
    }

    public void setAmount(int amount) {
        goldLabel.setAmount(amount);
    }

    public void setPrice(String currencyCode, String price) {
        priceLabel.setPrice(currencyCode, price);
    }

    public void setItemImage(String regionName) {
        imgItemImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(regionName)));
    }

    /**
     * Null clears the badge, and each listed type maps to its own atlas region. A type with no
     * case clears the badge and logs an error.
     */
    public void setDiscount(DiscountType discountType) {
        TextureRegionDrawable drawable;

        if (discountType != null) {
            switch (discountType) {
                case PERCENTAGE_10: drawable = new TextureRegionDrawable(atlas.findRegion("shop/discount10")); break;
                case PERCENTAGE_25: drawable = new TextureRegionDrawable(atlas.findRegion("shop/discount25")); break;
                case PERCENTAGE_50: drawable = new TextureRegionDrawable(atlas.findRegion("shop/discount50")); break;
                default:
                    drawable = null;
                    Gdx.app.error(TAG, "Unexpected discount type: " + discountType);
            }
        } else {
            drawable = null;
        }

        imgDiscount.setDrawable(drawable);
    }

    private static class PriceLabel extends InfoLabel {
        /**
         * Codes listed here get a symbol in front of the amount, and JPY and CNY share the yen
         * sign. Any other code is shown as text in lblCurrency instead.
         */
        private static final ObjectMap<String, String> currencyCodes = new ObjectMap<>(); static {
            currencyCodes.put("USD", "$");
            currencyCodes.put("EUR", "€");
            currencyCodes.put("GBP", "£");
            currencyCodes.put("RUB", "₽");
            currencyCodes.put("JPY", "¥");
            currencyCodes.put("CNY", "¥");
            currencyCodes.put("AUD", "A$");
            currencyCodes.put("NZD", "NZ$");
            currencyCodes.put("CAD", "C$");
        }

        private String currencyCode;
        private String price;
        /**
         * Stays false until the first setPrice; until then updateView shows only the loader.
         */
        private boolean hasData;

        /**
         * These fields have no initializer because createContent assigns them inside the InfoLabel
         * constructor. An initializer would run afterwards and overwrite them.
         */
        private Image loadIndicator;

        private Table priceTextTable;
        private Label lblCurrency;
        private Label lblAmount;

        public PriceLabel(AssetManager assets) {
            super(assets, "shop/label_frame_price");

            // Runs after createContent, so loadIndicator already exists. hasData is still false,
            // so the loader is shown.
            updateView();
        }

        @Override
        protected WidgetGroup createContent() {
            BitmapFont amountFont = assets.get("fonts/nokia8.fnt");
            BitmapFont currencyFont = assets.get("fonts/fivenok.fnt");

            Stack content = new Stack();

            // Eight indexed atlas frames at 0.075 s each, giving a 0.6 s pass.
            loadIndicator = new AnimatedImage(new Animation<TextureRegion>(0.075f,
                    atlas.findRegion("shop/price_loading", 0),
                    atlas.findRegion("shop/price_loading", 1),
                    atlas.findRegion("shop/price_loading", 2),
                    atlas.findRegion("shop/price_loading", 3),
                    atlas.findRegion("shop/price_loading", 4),
                    atlas.findRegion("shop/price_loading", 5),
                    atlas.findRegion("shop/price_loading", 6),
                    atlas.findRegion("shop/price_loading", 7)
            ));
            Container<Image> loadIndicatorContainer = new Container<>(loadIndicator);
            loadIndicatorContainer.top().padTop(2f);
            // Shares the Stack cell with priceTextTable. The price labels start empty, so only the
            // loader is visible at first.
            content.add(loadIndicatorContainer);

            // Price content
            lblCurrency = new Label("", new Label.LabelStyle(currencyFont, Colors.get("SHOP_CURRENCY")));
            lblAmount = new Label("", new Label.LabelStyle(amountFont, Color.WHITE));
            {
                priceTextTable = new Table();
                priceTextTable.padBottom(4);
                priceTextTable.align(Align.bottom);
                priceTextTable.defaults().bottom();
                priceTextTable.add(lblCurrency)
                        .padBottom(1);
                priceTextTable.add(lblAmount);
            }
            content.add(priceTextTable);

            return content;
        }

        public void setPrice(String currencyCode, String price) {
            // A null code becomes an empty string. That has no symbol, so both the currency text
            // and the symbol stay empty.
            this.currencyCode = currencyCode != null ? currencyCode.toUpperCase() : "";
            this.price = price;
            hasData = true;
            updateView();
        }

        private void updateView() {
            if (!hasData) {
                loadIndicator.setVisible(true);
                // Price content is hidden under the load indicator content.
                return;
            }

            // Hide load indicator to show the price content.
            loadIndicator.setVisible(false);

            // Example: USD with 0.99 gives an empty lblCurrency and lblAmount
            // "[SHOP_CURRENCY]$[]0.99", which colours only the symbol through libGDX colour
            // markup. SEK with 10 gives lblCurrency "SEK" and an amount preceded by an empty
            // coloured span.
            String code = currencyCode = currencyCode.toUpperCase();
            String symbol = currencyCodes.get(code);
            String currencyStr = "";
            if (symbol == null) {
                currencyStr = currencyCode;
                symbol = "";
            }

            lblCurrency.setText(currencyStr);
            lblAmount.setText("[SHOP_CURRENCY]" + symbol + "[]" + price);
        }
    }

    private static class GoldLabel extends InfoLabel {

        private Label lblAmount;

        public GoldLabel(AssetManager assets) {
            super(assets, "shop/label_frame_gold");
        }

        @Override
        protected WidgetGroup createContent() {
            BitmapFont amountFont = assets.get("fonts/nokia8.fnt");

            lblAmount = new Label("", new Label.LabelStyle(amountFont, Color.WHITE));

            Container<Label> content = new Container<>(lblAmount);
            content.align(Align.bottom);
            content.padBottom(4);

            return content;
        }

        public void setAmount(int amount) {
            // Writes a fixed leading character, then the amount, then a trailing space; 500
            // becomes that character, "500" and a space.
            lblAmount.setText("\u1009" + amount + " ");
        }
    }

    /**
     * Shared base for both labels: fixed height, at least 56 units wide, content stretched to
     * fill, and never touchable.
     */
    private static abstract class InfoLabel extends Container {
        protected final AssetManager assets;
        protected final TextureAtlas atlas;
        protected final WidgetGroup content;

        public InfoLabel(AssetManager assets, String backgroundName) {
            super();

            this.assets = assets;
            // assets and atlas are set before createContent is called below, so subclasses can use
            // them there even though their own fields are not yet initialized.
            atlas = assets.get("atlases/msg_box.atlas");

            setTouchable(Touchable.disabled);

            NinePatchDrawable background = new NinePatchDrawable(atlas.createPatch(backgroundName));
            // Passing true makes the container's padding follow the nine-patch's padding, keeping
            // content inside the frame border.
            setBackground(background, true);
            // Fixes the height to the background's minimum height.
            height(getBackground().getMinHeight());
            minWidth(56);

            fill();

            // Create content
            content = createContent();
            setActor(content);
        }

        protected abstract WidgetGroup createContent();
    }
}
