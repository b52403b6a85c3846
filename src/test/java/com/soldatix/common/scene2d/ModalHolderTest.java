package com.soldatix.common.scene2d;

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

    @Test
    public void backDismissesOnlyAModalThatAsksForIt() {
        // No GL here: the batch is never drawn with and the viewport skips glViewport.
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class}, (p, m, a) -> null);
        StageX stage = new StageX(new ScreenViewport() {
            @Override
            public void apply(boolean centerCamera) {
            }
        }, batch);
        ModalHolder<Actor> lower = new ModalHolder<>(new Actor());
        ModalHolder<Actor> upper = new ModalHolder<>(new Actor()).dismissOnBack(true);
        stage.addActor(lower);
        stage.addActor(upper);

        assertTrue(stage.keyDown(Input.Keys.BACK));
        stage.act(1f);
        stage.act(1f);
        assertNull(upper.getStage());
        assertSame(lower, stage.getKeyboardFocus());

        assertTrue(stage.keyDown(Input.Keys.BACK));
        stage.act(1f);
        stage.act(1f);
        assertSame(stage, lower.getStage());
    }
}
