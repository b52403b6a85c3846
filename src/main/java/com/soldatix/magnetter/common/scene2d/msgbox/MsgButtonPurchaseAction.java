/*
 * A message button action that charges a price before acting. When MsgHelper confirms enough funds
 * for the given stage, the subclass's onSufficientFunds runs, the purchase sound plays and the
 * message is marked to close.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.screens.game.Sounds;

public abstract class MsgButtonPurchaseAction extends MsgButtonAction {
    private final int price;
    private final Stage stage;

    public MsgButtonPurchaseAction(int price, Stage stage) {
        this.price = price;
        this.stage = stage;
    }

    @Override
    public void performAction() {
        MsgHelper msgs = App.inst().getMsgs();
        if (msgs.ensureSufficientFunds(stage, price)) {
            closeMsg = true;
            onSufficientFunds();
            Sounds.playPurchaseSound(App.inst().getSounds());
        } else {
            // With too little money the message stays open.
            closeMsg = false;
        }
    }

    protected abstract void onSufficientFunds();
}
