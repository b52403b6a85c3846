/*
 * Lists the icons a message action button can show, each constant carrying the atlas region name
 * of its image.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

public enum MsgActionImg {
    OK("msg_action_ok"), OK_BUY("msg_action_ok_buy"),
    NEXT("msg_action_next"), CANCEL("msg_action_cancel"),
    RETRY("msg_action_retry"), DEBUG("msg_action_debug");

    private String imgName;

    MsgActionImg(String imgName) {
        this.imgName = imgName;
    }

    public String getImgName() {
        return imgName;
    }
}
