/*
 * Stacks three social link buttons vertically, 5 pixels apart, each opening its address on click
 * and playing a click sound. animateAppear pops them in one after another, starting from the
 * bottom.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.common.scene2d.UrlClickListener;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SocialButtons extends VerticalGroup {
    public SocialButtons(TextureAtlas menuAtlas) {
        space(5);

        PressButton binocularsBtn = new PressButton(menuAtlas, "social_btn_up", "social_btn_down");
        binocularsBtn.setImage("social_fb");
        binocularsBtn.setPressShiftY(1);
        // A centered origin lets the scaling in animateAppear grow each button from its middle.
        binocularsBtn.setOrigin(Align.center);
        binocularsBtn.addListener(new UrlClickListener("https://fb.com/studio-example"));
        UiUtils.addClickSound(binocularsBtn);

        PressButton boardBtn = new PressButton(menuAtlas, "social_btn_up", "social_btn_down");
        boardBtn.setImage("social_vk");
        boardBtn.setPressShiftY(1);
        boardBtn.setOrigin(Align.center);
        boardBtn.addListener(new UrlClickListener("https://vk.com/studio-example"));
        UiUtils.addClickSound(boardBtn);

        PressButton cupBtn = new PressButton(menuAtlas, "social_btn_up", "social_btn_down");
        cupBtn.setImage("social_twitter");
        cupBtn.setPressShiftY(1);
        cupBtn.setOrigin(Align.center);
        cupBtn.addListener(new UrlClickListener("https://twitter.com/studio-example"));
        UiUtils.addClickSound(cupBtn);

        // A VerticalGroup lays out children top to bottom, so cupBtn is on top and binocularsBtn
        // at the bottom.
        addActor(cupBtn);
        addActor(boardBtn);
        addActor(binocularsBtn);
    }

    public void animateAppear(float delay) {
        SnapshotArray<Actor> children = getChildren();
        // Walks children from last to first, so the bottom button animates first: with delay 1 the
        // three start at 1.0, 1.05 and 1.1 s.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor child = children.get(i);
            // Hides and shrinks the button at once, waits, then springs it to full size over 1 s
            // while fading it in over 0.5 s.
            child.addAction(sequence(
                    alpha(0), scaleTo(0, 0),
                    delay(delay),
                    parallel(
                            scaleTo(1, 1, 1, Interpolation.elasticOut),
                            alpha(1, 0.5f)
                    )));
            delay += 0.05f;
        }
    }
}
