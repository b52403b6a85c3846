/*
 * Builds a modal shop screen: a horizontally scrolling row of three gold packs, the player's coin
 * total and a back button. Clicking a pack passes its PurchaseKey to the app's PurchaseController.
 * A successful purchase plays a sound and dismisses the modal, while a failed one is only logged.
 * While the inner Content is on a stage, it listens for events and refreshes the coin total
 * (stored gold plus a caller-set extra) and the pack prices. The modal's appear and disappear
 * hooks broadcast ShopMsgStateInfo SHOWN and HIDDEN instead of animating anything.
 */
package com.soldatix.magnetter.shopmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.PurchaseControllerInstalledEvent;
import com.soldatix.magnetter.events.data.GoldChangedEventInfo;
import com.soldatix.magnetter.external.purchases.PurchaseController;
import com.soldatix.magnetter.external.purchases.PurchaseInfo;
import com.soldatix.magnetter.external.purchases.PurchaseKey;
import com.soldatix.magnetter.external.purchases.PurchaseListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class ShopMsg extends ModalHolder {
    private static final String TAG = ShopMsg.class.getSimpleName();

    private final Content content;

    public ShopMsg(AssetManager assets) {
        dimTint(0x3D2211CC);
        consumeInput(true);
        cancelable(false);
        dismissOnBack(true);
        ignoreKeys(Input.Keys.F8, Input.Keys.NUM_5, Input.Keys.NUM_6);

        fill();

        // Content gets this holder so that both the back button and a successful purchase can
        // dismiss the modal.
        content = new Content(this, assets);
        content(content);

        // Neither hook moves or fades the content; each only dispatches the shared state event, so
        // other code learns when ModalHolder shows or hides the shop.
        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor content) {
                ShopMsgStateInfo.dispatch(ShopMsgStateInfo.State.SHOWN);
            }

            @Override
            public void performDisappearAnimation(Actor content) {
                ShopMsgStateInfo.dispatch(ShopMsgStateInfo.State.HIDDEN);
            }
        });

        // The sound plays when the modal is constructed, not when it is shown.
        UiUtils.playSwingSound();
    }

    /**
     * Replaces the previous extra amount rather than adding to it, and the coin display is
     * recomputed at once.
     */
    public void setExtraGold(int extraGold) {
        content.setExtraGold(extraGold);
    }

    /**
     * As a Stack, the scroll row, coin widget and back button overlap in one area and are drawn in
     * the order they are added. The back button, added last, is on top and gets touches first.
     */
    private static class Content extends Stack implements EventHandler {
        /**
         * ArrayMap keeps insertion order, so index i in the loops below runs small, large,
         * ultimate. That order sets the entrance stagger.
         */
        private final ArrayMap<PurchaseKey, ShopPurchaseItem> purchItems = new ArrayMap<>();
        private final CoinsWidget coinsWidget;

        /** Gold amount in pockets, that should be added to ${@link #coinsWidget}. */
        private int extraGold;

        public Content(final ModalHolder modalHolder, AssetManager assets) {
            TextureAtlas atlas = assets.get("atlases/msg_box.atlas");
            BitmapFont smallFont = assets.get("fonts/nokia8.fnt");

            // Init items
            ShopPurchaseItem.Listener itemListener = new ShopPurchaseItem.Listener() {
                @Override
                public void onPurchaseItemClicked(PurchaseKey purchKey) {
                    // One listener serves all three items; the key it receives picks the product.
                    // On failure the shop stays open.
                    App.inst().getPurchaseController().handlePurchase(purchKey, new PurchaseListener() {
                        @Override
                        public void onPurchaseDone(PurchaseKey purchKey, boolean success) {
                            if (success) {
                                App.inst().getSounds().playSound("shop_purch0", 1f);
                                modalHolder.dismiss();
                            } else {
                                Gdx.app.log("Shop", "Purchase failed for:" + purchKey);
                            }
                        }
                    });
                }
            };
            // Items sit 6 units apart with 8 units of padding at each end, and are centred when
            // the row is narrower than the pane.
            HorizontalGroup itemsGroup = new HorizontalGroup();
            itemsGroup.space(6f);
            itemsGroup.padLeft(8f);
            itemsGroup.padRight(8f);
            itemsGroup.align(Align.center);
            ShopPurchaseItem itemSmall = new ShopPurchaseItem(assets, PurchaseKey.SMALL_PACK);
            itemSmall.setListener(itemListener);
            itemSmall.setItemImage("shop/purch_img0");
            itemSmall.setAmount(itemSmall.getPurchaseKey().reward);
            itemsGroup.addActor(itemSmall);

            ShopPurchaseItem itemLarge = new ShopPurchaseItem(assets, PurchaseKey.LARGE_PACK);
            itemLarge.setListener(itemListener);
            itemLarge.setItemImage("shop/purch_img2");
            itemLarge.setAmount(itemLarge.getPurchaseKey().reward);
            itemLarge.setDiscount(ShopPurchaseItem.DiscountType.PERCENTAGE_25);
            itemsGroup.addActor(itemLarge);

            ShopPurchaseItem itemUltimate = new ShopPurchaseItem(assets, PurchaseKey.ULTIMATE_PACK);
            itemUltimate.setListener(itemListener);
            itemUltimate.setItemImage("shop/purch_img3");
            itemUltimate.setAmount(itemUltimate.getPurchaseKey().reward);
            itemUltimate.setDiscount(ShopPurchaseItem.DiscountType.PERCENTAGE_50);
            itemsGroup.addActor(itemUltimate);

            // Only the horizontal bar and knob are supplied; the background and vertical parts are
            // null because vertical scrolling is disabled below.
            ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(
                    null,
                    new NinePatchDrawable(atlas.createPatch("scroll-bar-bottom-fill")),
                    new NinePatchDrawable(atlas.createPatch("scroll-bar-bottom-knob")),
                    null, null);
            ScrollPane scrollPane = new ScrollPane(itemsGroup, scrollPaneStyle);
            // The first flag (false) keeps horizontal scrolling and the second (true) disables
            // vertical, so the row scrolls sideways only.
            scrollPane.setScrollingDisabled(false, true);
            // Lets the row be dragged up to 20 units past either end, springing back at speeds
            // between 50 and 200.
            scrollPane.setupOverscroll(20, 50, 200);
            scrollPane.setFadeScrollBars(false);

            Container<ScrollPane> contentContainer = new Container<>(scrollPane);
            contentContainer.fill();
            contentContainer.padTop(10);
            addActor(contentContainer);

            // The map is filled only after every item exists. Both loops and updatePurchaseItems
            // walk it, so an item added to the group but not here gets neither the entrance
            // animation nor a price.
            purchItems.put(itemSmall.getPurchaseKey(), itemSmall);
            purchItems.put(itemLarge.getPurchaseKey(), itemLarge);
            purchItems.put(itemUltimate.getPurchaseKey(), itemUltimate);

            // Item i waits 0.05*i+0.05 s (0.05, 0.10, 0.15 s). It then jumps 30 units up while
            // transparent and slides back over 0.25 s with exp5Out while fading in over 0.1 s.
            // Hiding it beforehand stops it showing at its final spot during the delay.
            for (int i = 0; i < purchItems.size; i++) {
                ShopPurchaseItem item = purchItems.getValueAt(i);
                item.setVisible(false);
                item.addAction(delay(0.05f * i + 0.05f, sequence(
                        ActionsExt.origin(Align.center),
                        Actions.moveBy(0, 30),
                        alpha(0),
                        visible(true),
                        ActionsExt.origin(Align.center),
                        parallel(
                                Actions.moveBy(0, -30, 0.25f, Interpolation.exp5Out),
                                fadeIn(0.1f)))
                ));
            }

            // Init gold widget
            coinsWidget = new CoinsWidget(assets);
            coinsWidget.setAllowInterpolation(true);
            // The shown value is set by updateCurrentGold, so it can include extraGold.
            coinsWidget.setUpdateFromEvent(false);

            Container<CoinsWidget> coinsContainer = new Container<>(coinsWidget);
            coinsContainer.align(Align.top);
            coinsContainer.padTop(5f);
            addActor(coinsContainer);

            // Back button
            BackButton backButton = new BackButton(atlas);
            backButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    modalHolder.dismiss();
                }
            });
            Container<BackButton> backContainer = new Container<>(backButton);
            // Filling the whole Stack lets the button be pinned to the top-left corner with 5
            // units of padding.
            backContainer.setFillParent(true);
            backContainer.align(Align.topLeft);
            backContainer.pad(5f);
            addActor(backContainer);

            // Put initial values
            updateCurrentGold();
            updatePurchaseItems();
        }

        @Override
        protected void setStage(Stage stage) {
            // Registration follows stage membership: the handler is added when the Stack joins a
            // stage and removed when it leaves (stage null). A dismissed shop therefore stops
            // reacting to events.
            super.setStage(stage);
            if (stage != null) {
                App.inst().getEvents().addHandler(this, GoldChangedEventInfo.class, GameDataRefreshedInfo.class, PurchaseControllerInstalledEvent.class);
            } else {
                App.inst().getEvents().removeHandler(this);
            }
        }

        @Override
        public void handle(EventInfo eventInfo, EventParams eventParams) {
            // A gold change or a full data refresh recomputes the total. A newly installed
            // purchase controller triggers a price refresh.
            if (eventInfo instanceof GoldChangedEventInfo || eventInfo instanceof GameDataRefreshedInfo) {
                updateCurrentGold();
            } else if (eventInfo instanceof PurchaseControllerInstalledEvent) {
                updatePurchaseItems();
            }
        }

        public void setExtraGold(int extraGold) {
            this.extraGold = extraGold;
            updateCurrentGold();
        }

        private void updateCurrentGold() {
            // For example, 120 stored gold with extraGold 30 displays 150.
            int amount = App.inst().getDataProvider().getGoldAmount();
            amount += extraGold;
            coinsWidget.setCoins(amount, false);
        }

        private void updatePurchaseItems() {
            PurchaseController purchController = App.inst().getPurchaseController();
            for (int i = 0; i < purchItems.size; i++) {
                ShopPurchaseItem item = purchItems.getValueAt(i);
                // A null info leaves the item as it was, so it keeps its loading indicator or its
                // last price. The try wraps each item separately, so one failure is logged and the
                // remaining items still get prices.
                PurchaseInfo purchInfo = purchController.getPurchaseInfo(item.getPurchaseKey());
                if (purchInfo != null) {
                    try {
                        item.setPrice(purchInfo.currencyCode, purchInfo.price);
                    } catch (Exception e) {
                        Gdx.app.error(TAG, "Error reading purchase info for " + item.getPurchaseKey(), e);
                    }
                }
            }
        }

    }
}
