package com.soldatix.common.commandhandler;

import com.badlogic.gdx.utils.Array;

/**
 * Passes a command to its handlers in addition order until one handles it.
 */
public class CommandHandlerAggregator<T, H extends CommandHandler<T>> implements CommandHandler<T> {

    private final Array<H> handlers = new Array<H>();

    public void addHandler(H handler) {
        handlers.add(handler);
    }

    public void removeHandler(H handler) {
        handlers.removeValue(handler, true);
    }

    @Override
    public boolean handle(T command) {
        for (int i = 0; i < handlers.size; i++) {
            if (handlers.get(i).handle(command)) return true;
        }
        return false;
    }
}
