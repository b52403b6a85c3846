/*
 * Shows the secret box entry in the hero roster. It reuses the hero button skeleton with the hero
 * press area only and reports taps to a single listener. Spell slots are emptied at construction,
 * so only the secret box frame is visible. Press feedback and the selection highlight use separate
 * tracks so they can play together.
 */
package com.soldatix.magnetter.screens.heropick.heroribbon;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class HeroRosterSecretBoxButton extends SkeletonActor {
    private static final String TAG = HeroRosterSecretBoxButton.class.getSimpleName();

    private static final int TRACK_PRESS = 0;
    private static final int TRACK_SELECTION_HIGHLIGHT = 1;

    private Listener listener;
    private boolean selected = false;

    public interface Listener {
        void onSecretBoxClicked(HeroRosterSecretBoxButton button);
    }

    public HeroRosterSecretBoxButton(AssetManager assets) {
        super(assets.get("skeletons/hero-roster-button-group.json", SkeletonData.class));

        // Hero press handling component
        registerBBAttach("btn-hero-bb", "btn-hero-bb", "btn-hero", new AnimPressBBHandler(getAnimState(), TRACK_PRESS, "btn-hero-press", "btn-hero-release") {
            @Override
            public void onClick(float clickX, float clickY) {
                // Touch focus is cancelled before the listener runs, so the rest of this touch is
                // not delivered to the box while the listener reacts.
                getStage().cancelTouchFocus(HeroRosterSecretBoxButton.this);
                if (listener != null) {
                    listener.onSecretBoxClicked(HeroRosterSecretBoxButton.this);
                }
                UiUtils.playClickSound();
            }
        });

        // The shared skeleton starts with the hero button look. This swaps in the secret box frame
        // and removes the spell slot attachments entirely, not just hiding them with alpha.
        Skeleton sk = getSkeleton();
        sk.setAttachment("hero-frame", "hrbg-secret-box-frame");
        sk.setAttachment("spell-frame", null);
        sk.setAttachment("spell-level", null);
        sk.setAttachment("spell-pic", null);
        sk.setAttachment("spell-button-rope", null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        // The guard keeps repeated selection calls from restarting the looping highlight.
        if (this.selected == selected) return;
        this.selected = selected;
        if (selected) {
            getAnimState().setAnimation(TRACK_SELECTION_HIGHLIGHT, "selection-secret-box-idle", true);
        } else {
            getAnimState().clearTrack(TRACK_SELECTION_HIGHLIGHT);
        }
    }
}
