/*
 * Routes console-style text commands to screen injectors that can turn a command into a shown
 * screen. A command string may hold several comma-separated parts; each part is lowercased,
 * trimmed and offered to the registered injectors through the base aggregator. Adding an injector
 * hands it this manager's ScreenManager, and removing it clears that reference. An injector first
 * checks whether it accepts the command, then builds the screen, and it shows the screen only if
 * it is not null.
 */
package com.soldatix.magnetter.screencommands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.soldatix.common.commandhandler.CommandHandler;
import com.soldatix.common.commandhandler.CommandHandlerAggregator;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenManager;

/**
 * Handles screen-related console commands.
 *
 * This manager iterates through a set of {@link ScreenInjector},
 * and lets the one that can handle a particular input command
 * show its screen through the {@link ScreenManager}.
 */
public class ScreenCommandManager extends CommandHandlerAggregator<String, ScreenCommandManager.ScreenInjector> {

    private static final String TAG = ScreenCommandManager.class.getSimpleName();

    private static final String COMMAND_SPLITTER = ",";

    private final ScreenManager screenManager;

    public ScreenCommandManager(ScreenManager screenManager) {
        this.screenManager = screenManager;
    }

    @Override
    public boolean handle(String command) {
        // For example, "Menu, GAME " splits into "Menu" and " GAME ", which become "menu" and
        // "game" below.
        String[] commandArr = command.split(COMMAND_SPLITTER);
        boolean handled = false;
        for (int i = 0; i < commandArr.length; i++) {
            String commandTrimmed = commandArr[i].toLowerCase().trim();
            // The compound assignment always evaluates the call, so every part is tried even after
            // an earlier one succeeded; the result is true if any part was handled.
            handled |= super.handle(commandTrimmed);
        }
        return handled;
    }

    @Override
    public void addHandler(ScreenInjector handler) {
        super.addHandler(handler);

        // handle shows screens through this reference, so an injector needs to be registered here
        // before it can show anything.
        handler.setScreenManager(screenManager);
    }

    @Override
    public void removeHandler(ScreenInjector handler) {
        super.removeHandler(handler);

        handler.setScreenManager(null);
    }

    public static abstract class ScreenInjector implements CommandHandler<String> {
        /** Screen manager instance. For internal use only. */
        protected ScreenManager screenManager;

        @Override
        public boolean handle(String command) {
            if (!canHandleCommand(command)) {
                return false;
            }

            Screen screen = prepareScreen();
            // A fresh exception is passed only to record a stack trace in the log; the command
            // then counts as not handled.
            if (screen == null) {
                Gdx.app.error(TAG, "Screen cannot be null", new NullPointerException());
                return false;
            }

            screenManager.showScreen(screen);
            return true;
        }

        void setScreenManager(ScreenManager screenManager) {
            this.screenManager = screenManager;
        }

        protected abstract boolean canHandleCommand(String command);
        protected abstract Screen prepareScreen();
    }

    public static abstract class FixedCommandScreenInjector extends ScreenInjector {
        protected final String command;

        public FixedCommandScreenInjector(String command) {
            this.command = command;
        }

        @Override
        protected boolean canHandleCommand(String command) {
            // Matching is exact and case-sensitive, and the manager lowercases and trims input
            // first. A fixed command containing capitals or surrounding spaces therefore never
            // matches through the manager.
            return this.command.equals(command);
        }
    }

    /**
     * Screen injector implementation that uses reflection.
     */
    public static class ReflectionScreenInjector extends FixedCommandScreenInjector {
        protected final Class<? extends Screen> screenClass;

        public ReflectionScreenInjector(String command, Class<? extends Screen> screenClass) {
            super(command);
            this.screenClass = screenClass;
        }

        @Override
        protected Screen prepareScreen() {
            try {
                // Needs a constructor with no arguments that reflection can reach. On failure,
                // this method and handle both log an error and the command is reported as
                // unhandled.
                return ClassReflection.newInstance(screenClass);
            } catch (ReflectionException e) {
                Gdx.app.error(TAG, "Error instantiating screen: " + screenClass.getSimpleName(), e);
                return null;
            }
        }
    }
}
