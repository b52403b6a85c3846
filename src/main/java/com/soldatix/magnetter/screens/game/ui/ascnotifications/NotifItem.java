/*
 * Builds one notification as a row of images and text labels, centers it at a point and animates
 * it. Content is added with addImage and addText in display order, prepare lays the children out
 * side by side and centers the group, and playAnimation pops it in, holds it, squashes it away and
 * then calls the completion listener. As a poolable object, reset clears children, actions and
 * settings so the same instance can be filled again.
 */
package com.soldatix.magnetter.screens.game.ui.ascnotifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.screens.game.systems.GameSoundManager;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class NotifItem extends Group implements Pool.Poolable {
    public static final String LOG_TAG = "NotifItem";

    private static final float SPACE_BETWEEN = 1f;

    private static final Vector2 TMP_VEC2 = new Vector2();

    private final TextureAtlas atlas;
    private final Label.LabelStyle labelStyle;
    private CompletionListener completionListener;

    private String soundName;
    private float soundVolume;

    public NotifItem(TextureAtlas atlas, BitmapFont font) {
        this.atlas = atlas;
        this.labelStyle = new Label.LabelStyle(font, Color.WHITE);
        // Transform is needed for the scale animation to affect the children.
        setTransform(true);
        // Calling reset here sets the same defaults a pooled item gets, including a sound volume
        // of 0.5.
        reset();
    }

    @Override
    public void reset() {
        // Removes both the previous children and any running actions.
        clear();
        setCompletionListener(null);
        setSize(0,0);
        setScale(1f);
        setRotation(0f);
        setOrigin(0, 0);
        setSound(null);
        setSoundVolume(0.5f);
    }

    public void addImage(String imgName) {
        // A missing name or missing atlas region is logged and skipped, so the item simply has one
        // part fewer.
        if (imgName == null) {
            Gdx.app.error(LOG_TAG, "Attempt to add null image");
            return;
        }

        TextureAtlas.AtlasRegion region = atlas.findRegion(imgName);
        if (region == null) {
            Gdx.app.error(LOG_TAG, "Cannot find image " + imgName + " in atlas " + atlas);
            return;
        }

        addActor(new Image(region));
    }

    public void addText(String text) {
        if (text == null) {
            Gdx.app.error(LOG_TAG, "Attempt to add null text");
            return;
        }

        Label lbl = new Label(text, labelStyle);
        lbl.setWrap(false);
        // Labels are not wrapped, so their preferred width is the full text width used by layout.
        lbl.setAlignment(Align.left | Align.bottom);

        addActor(lbl);
    }

    public void setSound(String soundName) {
        this.soundName = soundName;
    }

    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    public void prepare(float x, float y) {
        SnapshotArray<Actor> actors = getChildren();

        if (actors.size == 0) {
            // Logs but continues; an empty item ends up 0 by 0 at the given point.
            Gdx.app.error(LOG_TAG, "By some reason NotifItem contents no children, did you forget to call some of #addImage & #addText methods?");
        }

        // The idea here is to prefetch all layouts to calculate item dimensions correctly.
        // Correct value for dimensions are necessary for all elements to be centered side by side.
        layout();

        // Centering needs the width and height just computed by layout.
        setPosition(x, y, Align.center);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void playSound(GameSoundManager sounds) {
        if (soundName != null) sounds.playSound(soundName, soundVolume);
    }

    public void playAnimation() {
        // Animate scale
        getColor().a = 1f;
        // Starts squeezed to zero width and double height; the sequence below runs 0.5 + 0.4 +
        // 0.15 = 1.05 seconds before the listener fires.
        setScale(0f, 2f);
        addAction(sequence(
                scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut),
                delay(0.4f),
                scaleTo(2f, 0f, 0.15f, Interpolation.pow4Out),
                run(() -> {
                    if (completionListener != null) {
                        completionListener.onNotifItemGone(NotifItem.this);
                    }
                })
        ));

        // Translate
        Vector2 translate = TMP_VEC2.set(0, 50f).rotateDeg(0);
        setRotation(0);
        addAction(Actions.moveBy(translate.x, translate.y, 1.1f, Interpolation.circleOut));
        addAction(Actions.rotateBy(0.0f, 1f, Interpolation.exp5Out));
    }

    private void layout() {
        SnapshotArray<Actor> children = getChildren();
        float totalWidth = 0;
        float realHeight = 0;

        // First perform layout to figure out ideal sizes
        for (Actor child : children) {
            // Widgets such as Image and Label are sized to their preferred size; other actors keep
            // their current size.
            if (child instanceof Widget) {
                ((Widget)child).setSize(((Widget)child).getPrefWidth(), ((Widget)child).getPrefHeight());
            }
        }

        // Second iteration is to position everything side by side.
        for (int i = 0, len = children.size; i < len; i++) {
            Actor actor = children.get(i);
            totalWidth += actor.getWidth();
            if (i != len - 1) {
                totalWidth += SPACE_BETWEEN;
            }
            // With an 8x8 image and a 20x10 label, totalWidth is 8 + 1 + 20 = 29, height is 10,
            // the image sits at (0, 1) and the label at (9, 0).
            realHeight = Math.max(realHeight, actor.getHeight());
        }
        float cursor = 0;
        for (Actor actor : children) {
            actor.setPosition(cursor, (realHeight - actor.getHeight()) * 0.5f);
            cursor += actor.getWidth() + SPACE_BETWEEN;
        }

        setWidth(totalWidth);
        setHeight(realHeight);
        // The origin is centered so the pop and squash scale around the middle of the row.
        setOrigin(Align.center);
    }

    public interface CompletionListener {
        void onNotifItemGone(NotifItem notifItem);
    }
}
