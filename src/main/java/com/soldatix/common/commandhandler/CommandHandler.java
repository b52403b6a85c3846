package com.soldatix.common.commandhandler;

public interface CommandHandler<T> {

    /**
     * @return true if the command was handled.
     */
    boolean handle(T command);
}
