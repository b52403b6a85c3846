/*
 * A quests menu button that swaps its picture between a regular and an empty icon when setActive
 * changes its state; it starts active, showing the regular picture.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.common.scene2d.MenuButton;

public class QuestsMenuButton extends MenuButton {
    private final TextureRegion imgRegular;
    private final TextureRegion imgEmpty;
    private boolean active = true;

    public QuestsMenuButton(TextureAtlas atlas) {
        super(atlas, "pic_quests");

        imgRegular = atlas.findRegion("pic_quests");
        imgEmpty = atlas.findRegion("pic_quests_empty");
    }

    public void setActive(boolean active) {
        // Calling again with the same value returns early and leaves the picture untouched.
        if (this.active == active) return;
        this.active = active;
        updateIcon();
    }

    private void updateIcon() {
        setImgPic(active ? imgRegular : imgEmpty);
    }
}
