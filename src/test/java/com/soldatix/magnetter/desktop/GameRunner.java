/*
 * Runs the game for the desktop tests and lets a test thread act on it. start opens the Lwjgl3
 * window on its own "game" thread, with preferences in the given folder and purchases through
 * UnpaidPurchaseManager, and returns once the App has been created or has failed. call posts a
 * task to the render thread and blocks for its result; waitFor repeats call every 100 ms until a
 * condition holds or time runs out. Any failure on the game thread is stored and raised as an
 * AssertionError by the next check. call and waitFor are for the test thread: run on the render
 * thread, the wait would hold up the frame that runs the task.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;

import java.io.File;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the real App with the desktop start's resolver in an Lwjgl3 window (under Xvfb), with its
 * preferences in a folder of its own, and lets a test act on the render thread.
 */
public class GameRunner {
    /**
     * Public so tests can reach its cloud services and swap its fields before start.
     */
    public final DesktopLauncher resolver = new DesktopLauncher();
    public final String prefsDir;
    private Thread thread;
    /**
     * Set on the game thread and read on the test thread, hence volatile.
     */
    private volatile Throwable failure;

    public GameRunner(String prefsDir) {
        this.prefsDir = prefsDir;
    }

    /**
     * Each call makes a new empty folder, so the game starts with no stored preferences.
     */
    public static String newPrefsDir() throws Exception {
        return java.nio.file.Files.createTempDirectory("magnetter-prefs").toString();
    }

    public GameRunner start(AppParams params) throws Exception {
        // Set on the params before the App is built, so every purchase goes to the manager the
        // tests control.
        params.purchaseManager = new UnpaidPurchaseManager();
        CountDownLatch created = new CountDownLatch(1);
        thread = new Thread(() -> {
            try {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setWindowedMode(1280, 720);
                config.disableAudio(true);
                // The folder gets a trailing separator, and FileType.Absolute keeps it from being
                // read relative to the user's home.
                config.setPreferencesConfig(prefsDir + File.separator, Files.FileType.Absolute);
                // The Lwjgl3Application constructor runs the main loop and returns only when the
                // app exits, so this thread lives as long as the game.
                new Lwjgl3Application(new App(resolver, params) {
                    @Override
                    public void create() {
                        super.create();
                        // Counted down only after super.create, so start returns once the App is
                        // fully built.
                        created.countDown();
                    }
                }, config);
            } catch (Throwable t) {
                failure = t;
                created.countDown();
            }
        }, "game");
        thread.start();
        // If creation takes over 60 s, start goes on without error as long as the thread is still
        // alive.
        created.await(60, TimeUnit.SECONDS);
        checkFailure();
        return this;
    }

    /** Runs the task on the render thread and returns its result. */
    public <T> T call(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Gdx.app is set when the application is made, so call works only after start.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(task.call());
            } catch (Throwable t) {
                error.set(t);
            }
            done.countDown();
        });
        // A crashed game reports its cause here before the generic timeout message.
        if (!done.await(30, TimeUnit.SECONDS)) {
            checkFailure();
            throw new AssertionError("The render thread did not answer");
        }
        // An exception from the task is rethrown on the test thread as an AssertionError wrapping
        // it.
        if (error.get() != null) throw new AssertionError(error.get());
        return result.get();
    }

    /** Waits until the condition, checked on the render thread, holds. */
    public void waitFor(String what, Callable<Boolean> condition, float seconds) throws Exception {
        // The deadline is in ms; each poll can itself take up to 30 s in call, so a wait can run
        // past it.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            checkFailure();
            // Boolean.TRUE.equals treats a null result as not yet.
            if (Boolean.TRUE.equals(call(condition))) return;
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    public void stop() throws Exception {
        // Does nothing if the game never started or its thread has already ended.
        if (thread == null || !thread.isAlive()) return;
        // exit is posted so it runs on the render thread; join then gives it 30 s to close.
        Gdx.app.postRunnable(() -> Gdx.app.exit());
        thread.join(30000);
    }

    private void checkFailure() {
        if (failure != null) throw new AssertionError("The game stopped: " + failure, failure);
        if (thread != null && !thread.isAlive()) throw new AssertionError("The game is not running");
    }
}
