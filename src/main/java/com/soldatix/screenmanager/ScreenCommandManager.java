/*
 * Routes text commands to registered screen injectors. handle splits a command on commas,
 * lowercases and trims each part, and passes it to the aggregator. An injector that accepts a part
 * builds a screen and shows it through the ScreenManager it received when it was registered.
 * Concrete injectors either match one fixed command or also create the screen by reflection.
 */
package com.soldatix.screenmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.soldatix.common.commandhandler.CommandHandler;
import com.soldatix.common.commandhandler.CommandHandlerAggregator;

/** Manager that handles commands for opening screens. */
public class ScreenCommandManager extends CommandHandlerAggregator<String, ScreenCommandManager.ScreenInjector> {
    private static final String TAG = ScreenCommandManager.class.getSimpleName();
    /** This split string can be used in order to make one command invoke multiple screens. */
    private static final String COMMAND_SPLITTER = ",";

    private final ScreenManager screenManager;

    public ScreenCommandManager(ScreenManager screenManager) {
        this.screenManager = screenManager;
    }

    @Override public boolean handle(String command) {
        // For example, "Menu, Shop" becomes "menu" and "shop", and each is tried. Because |= does
        // not short-circuit, every part is processed, and the result is true if any part was
        // handled.
        String[] commands = command.split(COMMAND_SPLITTER);
        boolean handled = false;
        for (int i = 0; i < commands.length; i++) {
            final String cmd = commands[i].toLowerCase().trim();
            handled |= super.handle(cmd);
        }
        return handled;
    }

    @Override public void addHandler(ScreenInjector injector) {
        super.addHandler(injector);
        // The injector receives the manager on add and loses it on removal. Calling its handle
        // while it is not registered would reach showScreen with a null screenManager.
        injector.setScreenManager(this.screenManager);
    }

    @Override public void removeHandler(ScreenInjector injector) {
        super.removeHandler(injector);
        injector.setScreenManager(null);
    }

    public abstract static class ScreenInjector implements CommandHandler<String> {
        protected ScreenManager screenManager;

        @Override public boolean handle(String command) {
            if (!canHandleCommand(command)) return false;

            Screen screen = prepareScreen();
            if (screen == null) {
                // The new exception is passed only so the log carries a stack trace. Returning
                // false reports the command as unhandled.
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

    public abstract static class FixedCommandScreenInjector extends ScreenInjector {
        protected final String command;

        public FixedCommandScreenInjector(String command) {
            this.command = command;
        }

        @Override protected boolean canHandleCommand(String command) {
            // Incoming parts are already lowercased and trimmed, so a fixed command with capitals
            // or surrounding spaces never matches.
            return this.command.equals(command);
        }
    }

    public static class ReflectionScreenInjector extends FixedCommandScreenInjector {
        protected final Class<? extends Screen> screenClass;

        public ReflectionScreenInjector(String command, Class<? extends Screen> screenClass) {
            super(command);
            this.screenClass = screenClass;
        }

        @Override protected Screen prepareScreen() {
            try {
                // This needs a constructor that reflection can call without arguments. If it
                // fails, the error is logged and null is returned, which handle then treats as not
                // handled.
                return ClassReflection.newInstance(screenClass);
            } catch (ReflectionException e) {
                Gdx.app.error(TAG, "Error instantiating screen: " + screenClass.getSimpleName(), e);
            }
            return null;
        }
    }
}
