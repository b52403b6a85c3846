package com.soldatix.magnetter.common.scene2d.msgbox;

/**
 * Action run by a message box button. The box closes after performAction while closeMsg is true.
 */
public abstract class MsgButtonAction {
    public boolean closeMsg = true;

    public abstract void performAction();
}
