/*
 * A scene2d widget that draws one of four atlas regions as a button face, picked by whether it is
 * checked and whether it is visually pressed, plus an optional picture centred on top. A
 * ClickListener tracks the press, and a click toggles the checked state only when the button is
 * checkable and enabled. setChecked fires a ChangeEvent that a listener can cancel to revert the
 * change. Each frame, draw reads isPressed and tints the face by the actor colour, the parent
 * alpha and, when disabled, the disabled tint. It also moves the picture down or up by half of
 * pressShiftY.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public class PressButton extends Widget {

    /**
     * Scratch colour that draw overwrites on every call, so no Color is allocated per frame.
     */
    protected static final Color TMP_COLOR = new Color();
    protected static final Color COLOR_DISABLED = Color.valueOf("888888ff");

    protected final TextureAtlas atlas;

    protected final ClickListener clickListener;

    private final TextureRegion imgUp;
    private final TextureRegion imgDown;
    private final TextureRegion imgUpToggled;
    private final TextureRegion imgDownToggled;
    private TextureRegion imgPic;
    /**
     * Per-instance copy, so setDisabledTint changes only this button and not the shared default.
     */
    private final Color disabledColor = COLOR_DISABLED.cpy();

    /**
     * Distance between the picture's up and down positions; draw places it half of this above or
     * below centre.
     */
    protected float pressShiftY = 0;

    private boolean enabled = true;
    private boolean checked = false;
    private boolean checkable = false;
    private boolean allowDisabledPress = false;

    /**
     * Region names are looked up once here. The up region also gives the preferred size, so it
     * must exist in the atlas.
     */
    public PressButton(TextureAtlas atlas, String imgUpName, String imgDownName, String imgUpToggledName, String imgDownToggledName) {
        this.atlas = atlas;
        imgUp = atlas.findRegion(imgUpName);
        imgDown = atlas.findRegion(imgDownName);
        imgUpToggled = atlas.findRegion(imgUpToggledName);
        imgDownToggled = atlas.findRegion(imgDownToggledName);

        setTouchable(Touchable.enabled);
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Non-checkable buttons ignore clicks here, and a disabled checkable button keeps
                // its state.
                if (checkable && enabled)
                    toggle();
            }
        };
        // The listener is also read by isPressed, so the face follows the press without any other
        // input code.
        addListener(clickListener);

        // Set prefered size.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public PressButton(TextureAtlas atlas, String imgUpName, String imgDownName) {
        this(atlas, imgUpName, imgDownName, null, null);
    }

    public void setPressShiftY(float pressShiftY) {
        this.pressShiftY = pressShiftY;
    }

    @Override
    public float getPrefWidth() {
        return imgUp.getRegionWidth();
    }

    @Override
    public float getPrefHeight() {
        return imgUp.getRegionHeight();
    }

    /**
     * Returns early on no change, so no event fires. The new value is set before firing so
     * listeners see it. If a listener cancels the event, fire returns true and the old value is
     * restored. The event is taken from the pool and returned to it.
     */
    public void setChecked(boolean value) {
        if (checked == value) return;

        checked = value;
        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        if (fire(changeEvent)) {
            checked = !value;
        }
        Pools.free(changeEvent);
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPressed() {
        // A disabled button counts as pressed only when allowDisabledPress is set.
        return clickListener.isVisualPressed() && (enabled || allowDisabledPress);
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisabledTint(Color color) {
        this.disabledColor.set(color);
    }

    /**
     * If the name is missing, imgPic becomes null and an error is logged, and draw then skips the
     * picture.
     */
    public void setImage(String imgPicName) {
        imgPic = atlas.findRegion(imgPicName);
        if (imgPic == null) {
            Gdx.app.error("BasicPressButton", "Could'n find img " + imgPicName + " in atlas " + atlas.toString());
        }
    }

    public void setAllowDisabledPress(boolean allow) {
        this.allowDisabledPress = allow;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // validate runs first so the size read below reflects any pending layout.
        validate();
        boolean visualPressed = isPressed();

        TextureRegion baseReg;
        // The checked state selects the toggled pair, and the press then chooses down or up within
        // that pair.
        if (checked) {
            baseReg = visualPressed ? imgDownToggled : imgUpToggled;
        } else {
            baseReg = visualPressed ? imgDown : imgUp;
        }

        Color usedColor = TMP_COLOR.set(getColor());
        // Parent alpha scales only alpha, while the disabled tint then multiplies every channel.
        usedColor.a *= parentAlpha;
        if (!enabled) {
            usedColor.mul(disabledColor);
        }
        batch.setColor(usedColor);
        batch.draw(baseReg,
            getX(), getY(),
            getOriginX(), getOriginY(),
            getWidth(), getHeight(),
            getScaleX(), getScaleY(),
            getRotation());

        if (imgPic != null) {
            // Example: with pressShiftY 8 and scaleY 1, the picture sits 4 above centre when up
            // and 4 below when pressed, so it drops 8 on press.
            float shiftY = (visualPressed ? -1 : 1) * pressShiftY * 0.5f * getScaleY();
            float width = imgPic.getRegionWidth() * getScaleX();
            float height = imgPic.getRegionHeight() * getScaleY();
            // Centres the picture on the scaled box measured from the actor's x and y, without
            // rotation or origin.
            float x = getX() + getWidth() * 0.5f * getScaleX() - width * 0.5f;
            float y = getY() + getHeight() * 0.5f * getScaleY() - height * 0.5f + shiftY;
            // The picture gets the same tint and alpha as the face.
            batch.setColor(usedColor);
            batch.draw(imgPic, x, y, width, height);
        }
    }
}
