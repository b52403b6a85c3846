/*
 * A button for one boost: a Spine skeleton actor with a price label pinned to its "price-pos"
 * bone. A click toggles the boost. Activating a non-free boost first asks for a funds check, and
 * every accepted change is announced with BoostStateChangedInfo. While on a stage, it listens for
 * price and switch-state events of its own boost type. These refresh the label or resync the state
 * from boostInfo. The button's own active flag and the skeleton's flag both start false and flip
 * together through setButtonActiveInternal.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.spine.BoneShiftBBHandler;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.boosts.BoostInfo;
import com.soldatix.magnetter.screens.game.events.BoostPriceChangedInfo;
import com.soldatix.magnetter.screens.game.events.BoostStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.SwitchBoostStateInfo;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

class BoostButton extends WidgetGroup implements EventHandler {

    private final static String TAG = BoostButton.class.getSimpleName();

    private final GameContext ctx;
    private final BoostInfo boostInfo;

    private final SkelBoostButton btnBoost;
    private final Label lblPrice;

    private boolean active = false;

    public BoostButton(AssetManager assets, final GameContext ctx, BoostInfo boostInfo) {
        this.ctx = ctx;
        this.boostInfo = boostInfo;

        setTouchable(Touchable.enabled);
        setTransform(false);

        // Button animated actor
        btnBoost = new SkelBoostButton(assets, boostInfo, new SkelBoostButton.Listener() {
            @Override
            public void onButtonClicked() {
                // Toggles from the local state; setButtonActive may refuse the activation.
                setButtonActive(!active);
            }
        });
        addActor(btnBoost);

        // Label holding a price of the boost item
        BitmapFont fontNokia8 = assets.get("fonts/nokia8.fnt");
        lblPrice = new Label("", new Label.LabelStyle(fontNokia8, Color.WHITE));
        lblPrice.setTouchable(Touchable.disabled);
        addActor(lblPrice);

        // Update label and active state
        updatePriceLabel();
        // If the boost is already active, this flips false to true and plays the skeleton's
        // activation animation.
        setButtonActiveInternal(boostInfo.isActive());
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // The handler is registered only while the widget is on a stage, and removed when it
        // leaves.
        if (stage != null) {
            ctx.getEvents().addHandler(this, SwitchBoostStateInfo.class, BoostPriceChangedInfo.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        if (eventInfo instanceof BoostPriceChangedInfo) {
            BoostPriceChangedInfo event = (BoostPriceChangedInfo) eventInfo;
            // Price events for other boost types are ignored.
            if (event.getType() == boostInfo.getType()) {
                updatePriceLabel();
            }

        } else if (eventInfo instanceof SwitchBoostStateInfo) {
            SwitchBoostStateInfo event = (SwitchBoostStateInfo) eventInfo;
            if (event.getType() == boostInfo.getType()) {
                // The state is taken from boostInfo, not from the event. The internal setter
                // ignores an unchanged value, and no BoostStateChangedInfo is sent back.
                setButtonActiveInternal(boostInfo.isActive());
            }
        }
    }

    @Override
    public float getPrefWidth() {
        // The preferred size equals the skeleton actor's size.
        return btnBoost.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return btnBoost.getHeight();
    }

    @Override
    public void layout() {
        super.layout();

        // The label is sized to its text here; updatePriceLabel invalidates so this runs again
        // after the text changes.
        lblPrice.setSize(lblPrice.getPrefWidth(), lblPrice.getPrefHeight());
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Synchronize position with "price-pos" bone
        lblPrice.setPosition(
                btnBoost.bonePricePos.getWorldX() - btnBoost.getSkeleton().getX(),
                btnBoost.bonePricePos.getWorldY() - btnBoost.getSkeleton().getY(),
                Align.bottom);
        // Just above, the label was repositioned bottom-centred on the bone, relative to the
        // skeleton origin. This happens each frame before children draw, so it follows the
        // animated bone.
        super.drawChildren(batch, parentAlpha);
    }

    /**
     * An unchanged request is a no-op. Only activating a non-free boost checks funds, and
     * deactivating never does. If the check fails, nothing changes and no event is dispatched.
     * Local state is updated before the event is sent.
     */
    public void setButtonActive(boolean activate) {
        if (active == activate) return;

        // Check if we can activate this boost
        if (activate && !boostInfo.isFree()) {
            boolean isSufficientFunds = App.inst().getMsgs().ensureSufficientFunds(getStage(), boostInfo.getPrice());
            if (!isSufficientFunds) return;
        }

        setButtonActiveInternal(activate);

        BoostStateChangedInfo.dispatch(ctx, boostInfo.getType(), activate);
    }

    /**
     * Returns true only when the state actually changed. The price is hidden while the boost is
     * active.
     */
    private boolean setButtonActiveInternal(boolean active) {
        if (this.active == active) return false;

        this.active = active;
        lblPrice.setVisible(!active);
        btnBoost.switchActiveState();
        return true;
    }

    private void updatePriceLabel() {
        if (boostInfo.isFree()) {
            lblPrice.setText(I18n.get("cmn_boost_free"));
        } else {
            // A fixed prefix character is followed by the numeric price.
            lblPrice.setText("\u100c" + boostInfo.getPrice());
        }

        lblPrice.invalidate();
    }

    // ================================
    //     Static entities
    // ================================

    private static class SkelBoostButton extends SkeletonActor {
        /**
         * Read on every draw by the enclosing button to place the price label.
         */
        public final Bone bonePricePos;

        private final String picActive;
        private final String picInactive;
        /**
         * Starts false whatever boostInfo says; the enclosing button flips it at construction when
         * the boost is active.
         */
        private boolean active = false;

        public SkelBoostButton(final AssetManager assets, BoostInfo boostInfo, final Listener listener) {
            super(assets.get("skeletons/btn_boost0.json", SkeletonData.class));
            getAnimState().setAnimation(0, "init-state", false);

            Skeleton sk = getSkeleton();

            bonePricePos = sk.findBone("price-pos");

            picActive = "bst-icon-" + boostInfo.getType().key + "-on";
            picInactive = "bst-icon-" + boostInfo.getType().key + "-off";

            // The skin is picked by the current locale key.
            sk.setSkin(I18n.getLocale().key);
            sk.setAttachment("image", !boostInfo.isActive() ? picInactive : picActive);
            sk.setAttachment("title", boostInfo.getType().key);

            // The touch-area bounding box is attached to touch-bone. A click notifies the listener
            // first, then plays the click sound.
            registerBBAttach("touch-area", "touch-area", "touch-bone", new BoneShiftBBHandler(sk, "touch-bone") {
                @Override
                protected void onClick() {
                    listener.onButtonClicked();
                    UiUtils.playClickSound();
                }
            });
        }

        public void switchActiveState() {
            active = !active;

            if (active) {
                getAnimState().setAnimation(0, "activation", false);
                getSkeleton().setAttachment("image", picActive);
            } else {
                getAnimState().setAnimation(0, "deactivation", false);
                getSkeleton().setAttachment("image", picInactive);
            }

            // Block button for short period of time to prevent from quick state flipping.
            setTouchable(Touchable.disabled);
            // Touch is re-enabled after 0.25 seconds.
            addAction(Actions.delay(.25f, Actions.touchable(Touchable.enabled)));
        }

        public interface Listener {
            void onButtonClicked();
        }
    }
}
