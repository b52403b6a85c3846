/*
 * A horizontal-only scroll pane for the hero ribbon that also measures how fast its visual scroll
 * moves each frame, which HeroPickScreen uses for parallax and ribbon swing. A static field keeps
 * the scroll position when the pane leaves the stage, and the next pane attached restores it one
 * frame later. While attached it listens for hero state changes and centres the affected hero's
 * button when the hero becomes OPENED or LOCKED.
 */
package com.soldatix.magnetter.screens.heropick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.events.data.HeroStateChangedInfo;
import com.soldatix.magnetter.screens.heropick.heroribbon.HeroesRibbon;

public class HeroesScrollPane extends ScrollPane implements EventHandler {
	/**
	 * Static, so it is shared by every instance and outlives the pane; it is saved on detach and
	 * restored on the next attach.
	 */
	private static float lastScrollPosition;

	private final HeroesRibbon heroesRibbon;
	private float lastVisualScrollX = 0f;
	private float scrollingSpeedX = 0f;

    private boolean wasAddedToStage;

    public HeroesScrollPane(TextureAtlas atlas, HeroesRibbon heroesRibbon) {
		super(heroesRibbon, createStyle(atlas));
		this.heroesRibbon = heroesRibbon;
        // Horizontal scrolling stays on and vertical scrolling is turned off.
        setScrollingDisabled(false, true);

        // Overscroll of 20 units, with spring-back speeds from 50 to 200.
        setupOverscroll(20f, 50f, 200f);
        // The scroll bar stays visible instead of fading out.
        setFadeScrollBars(false);
    }

	public float getScrollingSpeedX() {
		return scrollingSpeedX;
	}

	/**
	 * Only moves the baseline to the current visual scroll, so the next act measures speed from
	 * here rather than from a stale value; it leaves scrollingSpeedX itself unchanged.
	 */
	public void resetScrollingSpeedX() {
		lastVisualScrollX = getVisualScrollX();
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
            // Recorded so the detach branch runs only for a pane that was actually attached.
            wasAddedToStage = true;
			App.inst().getEvents().addHandler(this, HeroStateChangedInfo.class);
			resetScrollingSpeedX();

			// Deferred to the next frame; act(1f) then runs one update with a full second's delta,
			// so the visual scroll advances as far as a whole second of smoothing would.
			Gdx.app.postRunnable(() -> {
				// Restore last scroll position
                setScrollX(lastScrollPosition);
				act(1f);
			});
		} else {
		    if (wasAddedToStage) {
                wasAddedToStage = false;
                App.inst().getEvents().removeHandler(this);
                // Saved here so the next pane attached can restore it.
                lastScrollPosition = getScrollX();
            }
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		float visualScrollX = getVisualScrollX();
		// Units per second: a visual scroll that moves from 300 to 330 over a 0.016 second frame
		// gives 1875.
		scrollingSpeedX = (visualScrollX - lastVisualScrollX) / delta;
		lastVisualScrollX = visualScrollX;
	}

	@Override
	public void handle(EventInfo info, EventParams params) {
		if (info instanceof HeroStateChangedInfo) {
			HeroStateChangedInfo stateChanged = (HeroStateChangedInfo) info;
			HeroInfo.HeroState state = stateChanged.heroInfo.getHeroState();
			if (state == HeroInfo.HeroState.OPENED || state == HeroInfo.HeroState.LOCKED) {
				// Scroll to the hero roster button automatically
				final Actor actor = heroesRibbon.findHeroButton(stateChanged.heroInfo.getHeroType());
				// The button's bounds are in the ribbon's coordinates, and the pane scrolls to
				// centre them horizontally but not vertically.
				scrollTo(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), true, false);
			}
		}
	}

	private static ScrollPane.ScrollPaneStyle createStyle(TextureAtlas atlas) {
        // Only the horizontal bar and its knob are set, with no background or vertical bar.
        ScrollPaneStyle style = new ScrollPaneStyle();
        style.hScroll = new NinePatchDrawable(atlas.createPatch("scroll-bar-bottom-fill"));
        style.hScrollKnob = new NinePatchDrawable(atlas.createPatch("scroll-bar-bottom-knob"));
        return style;
    }
}
