/*
 * Tests modal holders on stages that need no GL: dismissal by the back key, and showing a modal
 * again while its dismissal is under way. Each check follows two one-second act calls, so pending
 * actions have time to complete.
 */
package com.soldatix.common.scene2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;

public class ModalHolderTest {

    @BeforeClass
    public static void startApp() {
        new HeadlessApplication(new ApplicationAdapter() {
        });
    }

    @AfterClass
    public static void stopApp() {
        Gdx.app.exit();
    }

    private static StageX stage() {
        // No GL here: the batch is never drawn with and the viewport skips glViewport.
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class}, (p, m, a) -> null);
        // apply is emptied so viewport updates never reach GL.
        return new StageX(new ScreenViewport() {
            @Override
            public void apply(boolean centerCamera) {
            }
        }, batch);
    }

    @Test
    public void backDismissesOnlyAModalThatAsksForIt() {
        StageX stage = stage();
        ModalHolder<Actor> lower = new ModalHolder<>(new Actor());
        // Only upper opts in to dismissal by back, and it is added last, so it sits on top.
        ModalHolder<Actor> upper = new ModalHolder<>(new Actor()).dismissOnBack(true);
        stage.addActor(lower);
        stage.addActor(upper);

        // The first BACK is handled and removes upper, and keyboard focus returns to lower.
        assertTrue(stage.keyDown(Input.Keys.BACK));
        stage.act(1f);
        stage.act(1f);
        assertNull(upper.getStage());
        assertSame(lower, stage.getKeyboardFocus());

        // The second BACK is still reported as handled, yet lower, which did not opt in, stays on
        // the stage.
        assertTrue(stage.keyDown(Input.Keys.BACK));
        stage.act(1f);
        stage.act(1f);
        assertSame(stage, lower.getStage());
    }

    @Test
    public void aModalShownAgainWhileFadingOutStays() {
        StageX first = stage();
        StageX stage = stage();
        ModalHolder<Actor> modal = new ModalHolder<>(new Actor());
        first.addActor(modal);
        // Dismissal begins on the first stage and runs for 0.05 s, then the modal is moved to a
        // second stage.
        modal.dismiss();
        first.act(0.05f);
        stage.addActor(modal);
        stage.act(1f);
        stage.act(1f);
        assertSame(stage, modal.getStage());
        // Fully opaque and still attached, so the dismissal under way was dropped when the modal
        // was shown again.
        assertEquals(1f, modal.getColor().a, 0f);
    }
}
