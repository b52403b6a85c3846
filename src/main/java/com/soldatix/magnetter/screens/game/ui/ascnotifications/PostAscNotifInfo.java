/*
 * One reusable event object for requesting a floating notification. Callers take the shared
 * instance from build, chain setters and call dispatch, which checks the message, sends the event
 * through the game's event manager and then restores every field to its default. Because a single
 * static instance is shared, each request must be built and dispatched before another build, and
 * handlers should read the values during dispatch rather than keep the object.
 */
package com.soldatix.magnetter.screens.game.ui.ascnotifications;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class PostAscNotifInfo implements EventInfo {

    /**
     * Volume restored by reset after each dispatch.
     */
    private static final float DEFAULT_VOL = 0.5f;

    /**
     * The only instance, shared by every caller of build.
     */
    private static final PostAscNotifInfo inst = new PostAscNotifInfo();

    /**
     * When false, the notification handler places the item at the hero.
     */
    private boolean positionSet = false;
    private float x, y;
    private String message;
    private String sound;
    private float soundVolume = DEFAULT_VOL;

    private PostAscNotifInfo() {}

    /**
     * Clears the values so the next request does not inherit this one's position, sound or volume.
     */
    private void reset() {
        this.x = 0;
        this.y = 0;
        this.positionSet = false;
        this.message = null;
        this.sound = null;
        this.soundVolume = DEFAULT_VOL;
    }

    /** Get cached instance for event dispatching. */
    public static PostAscNotifInfo build() {
        return inst;
    }

    /** Instantly dispatch event and clear params. */
    public void dispatch(GameContext ctx) {
        // A null message throws before dispatch, and the pending values then stay set.
        validate();
        ctx.getEvents().dispatchEvent(this);
        reset();
    }

    // GETTERS

    public boolean isPositionSet() {
        return positionSet;
    }

    /** World position X. */
    public float getX() {
        return x;
    }

    /** World position Y. */
    public float getY() {
        return y;
    }

    public PostAscNotifInfo setPosition(Vector2 pos) {
        return setPosition(pos.x, pos.y);
    }

    /**
     * Marks the position as explicit; only reset clears the flag.
     */
    public PostAscNotifInfo setPosition(float worldX, float worldY) {
        this.x = worldX;
        this.y = worldY;
        this.positionSet = true;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public PostAscNotifInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getSound() {
        return sound;
    }

    public PostAscNotifInfo setSound(String sound) {
        this.sound = sound;
        return this;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public PostAscNotifInfo setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
        return this;
    }

    /**
     * The message is the only required value.
     */
    private void validate() {
        if (message == null) {
            throw new IllegalStateException("Message cannot be null");
        }
    }
}
