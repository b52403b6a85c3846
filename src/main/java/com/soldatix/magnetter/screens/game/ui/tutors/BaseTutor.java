/*
 * Shared base for the tutorial pop-up panels: a transformable, non-touchable table that takes the
 * tutor atlas and font from the AssetManager. Subclass constructors build their layout with
 * helpers for a title, centred text and a looping device skeleton. The appear and disappear
 * animations are started from outside, and both pivot on the origin that sizeChanged keeps at the
 * panel's centre.
 */
package com.soldatix.magnetter.screens.game.ui.tutors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.SkeletonData;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

abstract class BaseTutor extends Table {

    protected final AssetManager assets;
    protected final TextureAtlas atlas;
    protected final BitmapFont font;

    protected final Label.LabelStyle lsText;
    protected final Label.LabelStyle lsTitle;

    public BaseTutor(AssetManager assets) {
        this.assets = assets;

        // AssetManager.get only returns assets that are already loaded and throws otherwise, so
        // the atlas and font must be loaded before any tutor is built.
        atlas = assets.get("atlases/tutors.atlas");
        font = assets.get("fonts/nokia8.fnt");

        lsText = new Label.LabelStyle(font, Color.WHITE);
        lsTitle = new Label.LabelStyle(font, Colors.get("TUTOR_ACC"));

        setTouchable(Touchable.disabled);
        // Transform must be on, or the scale and rotation actions below would not change how the
        // children are drawn.
        setTransform(true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The origin comes from the preferred size, so scaling and rotation pivot on the centre of
        // the laid-out content; for example, a 120x80 preferred size puts the origin at 60,40.
        setOrigin(getPrefWidth() * 0.5f, getPrefHeight() * 0.5f);
    }

    public void performAppearAnimation() {
        // The panel first snaps to zero width and double height, then springs back to 1:1 over
        // half a second with an elastic overshoot.
        addAction(sequence(
                scaleTo(0f, 2f),
                scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut)
        ));
    }

    public void performDisappearAnimation() {
        // Random rotation in a range  [75..120] or [-75..-120] degrees
        float rotation = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1f : -1f);
        // The fade ends at 0.175 s, halfway through the 0.35 s drop of 300 units and spin, so the
        // panel is gone before the motion ends; for example, a random 90 with a false boolean
        // gives a rotation of -90.
        addAction(parallel(
                fadeOut(0.175f),
                Actions.moveBy(0f, -300f, 0.35f, Interpolation.swingIn),
                Actions.rotateBy(rotation, 0.35f, Interpolation.pow2In)
        ));
    }

    protected SkeletonActor createDeviceSkeleton(String animationKey) {
        SkeletonData skeletonData = assets.get("skeletons/tutors.json", SkeletonData.class);
        SkeletonActor skeletonActor = new SkeletonActor(skeletonData);
        // Track 0 loops the caller's animation and track 1 loops the swing, so the two play
        // layered at the same time.
        skeletonActor.getAnimState().setAnimation(0, animationKey, true);
        skeletonActor.getAnimState().setAnimation(1, "device_swing", true);
        return skeletonActor;
    }

    protected Label createTitle(String titleText) {
        Label label = new Label(titleText, lsTitle);
        label.setFontScale(1.5f);
        return label;
    }

    protected Label createText(String text) {
        Label label = new Label(text, lsText);
        label.setAlignment(Align.center);
        return label;
    }

}
