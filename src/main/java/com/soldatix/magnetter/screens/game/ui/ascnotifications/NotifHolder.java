/*
 * Shows short notification items on the game stage one after another. addItem only queues an item;
 * act then moves one queued item into the displayed list every POST_INTERVAL seconds of game time,
 * starting its animation and sound. While on a stage the group listens for resize events and keeps
 * its propagator active, and both stop when it leaves the stage. removeItem and reset take items
 * out of either the queue or the display.
 */
package com.soldatix.magnetter.screens.game.ui.ascnotifications;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.ResizeEvent;
import com.soldatix.magnetter.screens.game.GameContext;

import java.util.LinkedList;
import java.util.Queue;

public class NotifHolder extends Group implements EventHandler {

    /**
     * With a delta of 0.1 and three queued items, act posts at counter 0.25, 0.20 and 0.15,
     * leaving 0.10, 0.05 and 0, then sees an empty queue on the next frame.
     */
    private static final float POST_INTERVAL = 0.15f;

    private final Queue<NotifItem> postQueue = new LinkedList<>();
    /**
     * Starting at the interval lets the first queued item appear on the very next act instead of
     * waiting a full interval.
     */
    private float postCounter = POST_INTERVAL;
    private boolean queueHandling = false;

    private final GameContext ctx;
    private final Array<NotifItem> items;
    private final NotifPropagator propagator;

    public NotifHolder(GameContext ctx) {
        this.ctx = ctx;
        items = new Array<>(true, 8, NotifItem.class);
        propagator = new NotifPropagator(ctx, this);
        setTouchable(Touchable.disabled);
    }

    public void addItem(NotifItem item) {
        postQueue.add(item);
        queueHandling = true;
    }

    private void addItemInternal(NotifItem item) {
        // Newest items are kept at the front of the list.
        items.insert(0, item);
        addActor(item);
        item.playAnimation();
        item.playSound(ctx.getSounds());
    }

    public void removeItem(NotifItem item) {
        // An item may still be waiting in the queue; in that case it was never added as an actor,
        // so only the queue entry is removed.
        if (postQueue.contains(item)) {
            postQueue.remove(item);
        } else {
            items.removeValue(item, true);
            removeActor(item);
        }
    }

    @Override
    public void act(float delta) {
        // Scaling by the time factor and the pause system makes both the posting interval and the
        // items' own actions slow down or stop with the game.
        delta = ctx.getTimeManager().getTimeFactor() * ctx.getSystems().pauseSystem.affect(delta);
        super.act(delta);
        if (queueHandling) {
            if (postQueue.size() == 0) {
                queueHandling = false;
                // Resetting the counter when the queue runs dry makes the next burst start right
                // away.
                postCounter = POST_INTERVAL;
                return;
            }

            postCounter += delta;
            if (postCounter >= POST_INTERVAL) {
                postCounter -= POST_INTERVAL;
                addItemInternal(postQueue.remove());
            }
        }
    }

    @Override
    protected void setStage(Stage stage) {
        // Stage attach and detach are the hooks that register and unregister the resize handler
        // and switch the propagator on and off.
        super.setStage(stage);
        if (stage != null) {
            addedToStage();
        } else {
            removedFromStage();
        }
    }

    private void addedToStage() {
        App.inst().getEvents().addHandler(this, ResizeEvent.class);
        propagator.activate();
        layout();
    }

    private void removedFromStage() {
        App.inst().getEvents().removeHandler(this);
        propagator.deactivate();
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof ResizeEvent) {
            layout();
        }
    }

    public void layout() {
        // The group is pinned to the stage origin, so item coordinates are effectively stage
        // coordinates.
        setPosition(0, 0);
    }

    /**
     * Remove all active and pending items.
     */
    public void reset() {
        for (NotifItem item : items) {
            removeActor(item);
            // Each item's completion listener is detached, so it no longer reports its end back.
            item.setCompletionListener(null);
        }
        items.clear();
        postQueue.clear();
        queueHandling = false;
    }

    public Camera getStageCam() {
        // Only valid while the holder is attached to a stage; otherwise getStage returns null.
        return getStage().getCamera();
    }
}
