/*
 * A scene2d Button whose constructors all forward to Button. It redraws the background so that the
 * background itself is moved by the style's checked, pressed or unpressed offset.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PressShiftButton extends Button {

    public PressShiftButton(Skin skin) {
        super(skin);
    }

    public PressShiftButton(Skin skin, String styleName) {
        super(skin, styleName);
    }

    public PressShiftButton(Actor child, Skin skin, String styleName) {
        super(child, skin, styleName);
    }

    public PressShiftButton(Actor child, ButtonStyle style) {
        super(child, style);
    }

    public PressShiftButton(ButtonStyle style) {
        super(style);
    }

    public PressShiftButton() {
        super();
    }

    public PressShiftButton(Drawable up) {
        super(up);
    }

    public PressShiftButton(Drawable up, Drawable down) {
        super(up, down);
    }

    public PressShiftButton(Drawable up, Drawable down, Drawable checked) {
        super(up, down, checked);
    }

    public PressShiftButton(Actor child, Skin skin) {
        super(child, skin);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        Drawable background = getBackground();
        // With no background there is nothing to draw, and the batch colour is left unchanged.
        if (background == null) return;
        Color color = getColor();
        // Actor colour, with the parent alpha folded into alpha only.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        ButtonStyle style = getStyle();
        float offsetX, offsetY;
        // Checked takes priority over pressed. A checked button keeps its checked offset while
        // held, so the pressed offset applies only to unchecked buttons.
        if (isChecked()) {
            offsetX = style.checkedOffsetX; offsetY = style.checkedOffsetY;
        } else if (isPressed()) {
            offsetX = style.pressedOffsetX; offsetY = style.pressedOffsetY;
        } else {
            offsetX = style.unpressedOffsetX; offsetY = style.unpressedOffsetY;
        }
        // Drawn at the full actor size from the x and y passed in by Button, shifted by the chosen
        // offset.
        background.draw(batch, x + offsetX, y + offsetY, getWidth(), getHeight());
    }
}
