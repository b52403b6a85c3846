/*
 * Forwards every libGDX input event to the wrapped InputProcessor, except touch events whose
 * pointer index is at or above maxPointers, which are dropped and reported as unhandled. Keyboard,
 * mouse-move and scroll events always pass through, and the limit can be changed at any time with
 * setMaxPointers.
 */
package com.soldatix.common;

import com.badlogic.gdx.InputProcessor;

public class InputProcessorWrapper implements InputProcessor {

    private final InputProcessor processor;
    /**
     * Integer.MAX_VALUE means no pointer index is ever filtered.
     */
    private int maxPointers = Integer.MAX_VALUE;

    public InputProcessorWrapper(InputProcessor processor) {
        this.processor = processor;
    }

    public InputProcessorWrapper(InputProcessor processor, int maxPointers) {
        this.processor = processor;
        this.maxPointers = maxPointers;
    }

    public int getMaxPointers() {
        return maxPointers;
    }

    public void setMaxPointers(int maxPointers) {
        this.maxPointers = maxPointers;
    }

    @Override
    public boolean keyDown(int keycode) {
        return processor.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        return processor.keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return processor.keyTyped(character);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Pointers count from 0, so a limit of 2 lets pointers 0 and 1 through and rejects pointer
        // 2 and above. Returning false reports the event as not handled, as libGDX processors do
        // for events they ignore. The same check guards touchUp and touchDragged.
        if (pointer >= maxPointers) return false;
        return processor.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer >= maxPointers) return false;
        return processor.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer >= maxPointers) return false;
        return processor.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return processor.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return processor.scrolled(amountX, amountY);
    }
}
