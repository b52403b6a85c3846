package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage with a keyboard focus stack: the actor that took focus last has it, and when it gives it
 * up the focus returns to the previous holder still on this stage (e.g. a dialog over a dialog).
 */
public class StageX extends Stage {

    private final Array<Actor> keyboardFocusStack = new Array<>();

    public StageX(Viewport viewport) {
        super(viewport);
    }

    public StageX(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }

    public void addKeyboardFocus(Actor actor) {
        keyboardFocusStack.removeValue(actor, true);
        keyboardFocusStack.add(actor);
        setKeyboardFocus(actor);
    }

    public void removeKeyboardFocus(Actor actor) {
        if (!keyboardFocusStack.removeValue(actor, true)) return;

        // Drops holders that left the stage without giving the focus up.
        while (keyboardFocusStack.size > 0 && keyboardFocusStack.peek().getStage() != this) {
            keyboardFocusStack.pop();
        }
        // Only a holder that still has the focus passes it on; a focus set elsewhere stays.
        Actor focus = getKeyboardFocus();
        if (focus == actor || focus == null) {
            setKeyboardFocus(keyboardFocusStack.size > 0 ? keyboardFocusStack.peek() : null);
        }
    }
}
