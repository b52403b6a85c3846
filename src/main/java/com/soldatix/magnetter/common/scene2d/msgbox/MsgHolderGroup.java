/*
 * Shows message actors one at a time. showOnQueue waits until no message is current, and removing
 * a child through removeActor triggers childrenChanged, which promotes the next queued message.
 * showWithCurrent bypasses the queue and shows a message at once next to any current one.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

public class MsgHolderGroup extends WidgetGroup{
    public static final String NAME = "MsgHolderGroup";

    private final Array<Actor> current, queue;

    public MsgHolderGroup() {
        current = new Array<>(true, 16);
        queue = new Array<>(true, 16);

        setName(NAME);
        setFillParent(true);
        setTransform(false);
        setTouchable(Touchable.childrenOnly);
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        // Actors that are not children are ignored and false is returned, so current only changes
        // for real children.
        if (getChildren().contains(actor, true)){
            current.removeValue(actor, true);
            return super.removeActor(actor, unfocus);
        } else {
            return false;
        }
    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();
        tryShowNextMsg();
    }

    public void showOnQueue(Actor msg) {
        queue.add(msg);
        tryShowNextMsg();
    }

    public void showWithCurrent(Actor msg) {
        this.addActor(msg);
        current.add(msg);
    }

    public boolean isEmpty() {
        return current.size == 0;
    }

    private void tryShowNextMsg() {
        if (current.size > 0) return;
        if (queue.size == 0) return;

        Actor msg = queue.removeIndex(0);
        // current must be filled before addActor, because addActor calls childrenChanged, which
        // re-enters this method; with current non-empty that call returns at once.
        current.add(msg);
        this.addActor(msg);
    }
}
