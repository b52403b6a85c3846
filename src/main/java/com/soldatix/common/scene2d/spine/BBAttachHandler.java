package com.soldatix.common.scene2d.spine;

/**
 * Callbacks for one registered area. A touch goes to the first enabled area that contains it, and
 * later drag and release events go to that same handler.
 */
public interface BBAttachHandler {
    /**
     * Invoked when a touch lands inside the bb area.
     * Coordinates are in skeleton space.
     */
    void onTouchDown(float skeletonX, float skeletonY);

    /**
     * Invoked when a drag of a touch started in the area moves back into the bb area.
     * Coordinates are in skeleton space.
     */
    void onEnter(float skeletonX, float skeletonY);

    /**
     * Invoked when a drag of a touch started in the area leaves the bb area.
     * Coordinates are in skeleton space.
     */
    void onExit(float skeletonX, float skeletonY);

    /**
     * Invoked when a touch started in the area is released.
     * Coordinates are in skeleton space.
     * @param overParent is true if the touch was released over the actor.
     */
    void onTouchUp(float x, float y, boolean overParent);

    /** If false returned, bb will not be processed for hit or notifications. */
    boolean isEnabled();
}
