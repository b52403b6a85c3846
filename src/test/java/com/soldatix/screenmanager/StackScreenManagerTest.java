/*
 * Tests StackScreenManager on a headless libGDX application: every screen writes its show, hide
 * and dispose calls into a shared log, and each test checks that log and the current screen after
 * a run of showScreen and closeCurrentScreen calls.
 */
package com.soldatix.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StackScreenManagerTest {

    /**
     * Starts a headless application so Gdx.app is set for the whole class; stopApp exits it after
     * the last test.
     */
    @BeforeClass
    public static void startApp() {
        new HeadlessApplication(new ApplicationAdapter() {
        });
    }

    @AfterClass
    public static void stopApp() {
        Gdx.app.exit();
    }

    private final Array<String> log = new Array<>();
    private final StackScreenManager manager = new StackScreenManager();

    private Screen screen(final String name) {
        return new ScreenAdapter() {
            @Override
            public void show() {
                log.add(name + ".show");
            }

            @Override
            public void hide() {
                log.add(name + ".hide");
            }

            @Override
            public void dispose() {
                log.add(name + ".dispose");
            }
        };
    }

    @Test
    public void closeReturnsToTheScreenBelow() {
        Screen menu = screen("menu");
        manager.showScreen(menu);
        // Passing true keeps menu beneath shop, so the expected log shows menu hidden but not
        // disposed, and shown again once shop is closed.
        manager.showScreen(screen("shop"), true);
        manager.closeCurrentScreen();

        assertSame(menu, manager.getCurrentScreen());
        assertEquals(Array.with("menu.show", "menu.hide", "shop.show", "shop.hide", "shop.dispose", "menu.show"), log);
    }

    @Test
    public void showWithoutHistoryDisposesTheWholeStack() {
        manager.showScreen(screen("menu"));
        manager.showScreen(screen("shop"), true);
        // Clearing here leaves in the log only the calls caused by the last showScreen.
        log.clear();
        Screen game = screen("game");
        // With false, the expected order is: the current screen hidden, every stacked screen
        // disposed from the top down, then game shown.
        manager.showScreen(game, false);

        assertSame(game, manager.getCurrentScreen());
        assertEquals(Array.with("shop.hide", "shop.dispose", "menu.dispose", "game.show"), log);
    }
}
