package com.soldatix.common.scene2d.spine;

/**
 * Base for handlers that show a pressed state while the touch is inside the area. onClick fires
 * only on a release over the actor.
 */
public abstract class VisualBBHandler implements BBAttachHandler {

    private boolean focused = false;
    private boolean pressed = false;
    private boolean enabled = true;

    @Override
    public void onTouchDown(float skeletonX, float skeletonY) {
        focused = true;
        press();
    }

    @Override
    public void onEnter(float skeletonX, float skeletonY) {
        // Enter and exit are ignored unless this handler received the touch down.
        if (!focused) return;
        press();
    }

    @Override
    public void onExit(float skeletonX, float skeletonY) {
        if (!focused) return;
        release();
    }

    @Override
    public void onTouchUp(float x, float y, boolean overParent) {
        focused = false;
        release();

        if (overParent) {
            onClick(x, y);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // The pressed flag keeps a repeated press or release from replaying the visuals.
    private void press() {
        if (pressed) return;
        pressed = true;
        visualizePress();
    }

    private void release() {
        if (!pressed) return;
        pressed = false;
        visualizeRelease();
    }

    protected void visualizePress() {
    }

    protected void visualizeRelease() {
    }

    public abstract void onClick(float clickX, float clickY);
}
