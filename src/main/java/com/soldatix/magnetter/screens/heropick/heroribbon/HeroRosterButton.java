/*
 * Shows one hero as an animated roster button with a hero press area and a spell press area. Each
 * visual layer plays on its own animation track: swing, the two presses, selection highlight, new
 * token and the discover sequence. The pictures are set once at construction. updateContent and
 * updateTouchableAreas then re-read the hero's state to set the frame, the spell parts and whether
 * the spell area accepts touches. Callers notify it through onHeroStateChanged and
 * onSpellUpgraded. It compares the new hero state with visualState, the state it last rendered, to
 * choose between a dust effect and the full discover sequence.
 */
package com.soldatix.magnetter.screens.heropick.heroribbon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.common.spine.SpineUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class HeroRosterButton extends SkeletonActor {

    private static final String TAG = HeroRosterButton.class.getSimpleName();

    /**
     * Every layer gets its own track index so that setting or clearing one track never replaces
     * the animation on another. Press feedback, swinging and highlights can therefore run at the
     * same time.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_SWING_STATE = 1;
    private static final int TRACK_HERO_PRESSING = 2;
    private static final int TRACK_SPELL_PRESSING = 3;
    private static final int TRACK_SELECTION_HIGHLIGHT = 4;
    private static final int TRACK_NEW_TOKEN = 5;

    private final AssetManager assets;
    private final ParticleEffectsGroup topEffectsGroup;

    private final AnimPressBBHandler heroBbHandler;
    private final AnimPressBBHandler spellBbHandler;

    /**
     * Hero state as last rendered. It can lag behind heroInfo until onHeroStateChanged runs, and
     * that lag is how a CLOSED-to-discovered transition is detected.
     */
    private HeroInfo.HeroState visualState;
    private final HeroInfo heroInfo;

    private Listener listener;
    private SwingState swingState = SwingState.NONE;
    private boolean selected = false;
    private boolean newTokenVisible = false;

    public interface Listener {
        void onHeroPressed(HeroRosterButton button);
        void onSpellPressed(HeroRosterButton button);
    }

    public HeroRosterButton(AssetManager assets, HeroInfo heroInfo, ParticleEffectsGroup topEffectsGroup) {
        super(assets.get("skeletons/hero-roster-button-group.json", SkeletonData.class));
        this.assets = assets;
        this.heroInfo = heroInfo;
        this.topEffectsGroup = topEffectsGroup;
        this.visualState = heroInfo.getHeroState();

        // The pictures must be in place before the press handlers and updateContent work on the
        // same skeleton.
        initSkeletonForHero(heroInfo);

        // Hero press handling component
        heroBbHandler = new AnimPressBBHandler(getAnimState(), TRACK_HERO_PRESSING, "btn-hero-press", "btn-hero-release") {
            @Override
            public void onClick(float clickX, float clickY) {
                // Focus is cancelled before notifying the listener. The listener may open dialogs
                // or rebuild the ribbon, and cancelling first stops further touch events from
                // reaching this button during that press.
                getStage().cancelTouchFocus(HeroRosterButton.this);
                if (listener != null) {
                    listener.onHeroPressed(HeroRosterButton.this);
                }
                UiUtils.playClickSound();
            }
        };
        registerBBAttach("btn-hero-bb", "btn-hero-bb", "btn-hero", heroBbHandler);

        // Spell press handling component
        spellBbHandler = new AnimPressBBHandler(getAnimState(), TRACK_SPELL_PRESSING, "btn-spell-press", "btn-spell-release") {
            @Override
            public void onClick(float clickX, float clickY) {
                getStage().cancelTouchFocus(HeroRosterButton.this);
                if (listener != null) {
                    listener.onSpellPressed(HeroRosterButton.this);
                }
                UiUtils.playClickSound();
            }
        };
        registerBBAttach("btn-spell-bb", "btn-spell-bb", "btn-spell", spellBbHandler);

        // Both updates run last, so the initial frame, spell visibility and spell area enablement
        // match the hero's state at creation.
        updateContent();
        updateTouchableAreas();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public HeroInfo getHeroInfo() {
        return heroInfo;
    }

    /** Moves swing state to the provided one with required animation. */
    public void setSwingState(SwingState swingState) {
        if (this.swingState == swingState) return;

        SwingState prevState = this.swingState;
        this.swingState = swingState;

        AnimationState animState = getAnimState();

        // The early return above means prevState always differs from the new state here.
        switch (swingState) {
            case NONE:
                // Choosing NONE plays the end animation for the side that was swinging. Coming
                // from RIGHT plays swing-right-end; LEFT plays swing-left-end.
                if (prevState == SwingState.LEFT) {
                    animState.setAnimation(TRACK_SWING_STATE, "swing-left-end", false);
                } else {
                    animState.setAnimation(TRACK_SWING_STATE, "swing-right-end", false);
                }
                // An empty animation is queued after the end animation with no mix. The swing
                // track is emptied once that clip finishes instead of holding its last pose.
                animState.addEmptyAnimation(TRACK_SWING_STATE, 0f, 0f);
                break;

            case LEFT:
                animState.setAnimation(TRACK_SWING_STATE, "swing-left-idle", true);
                break;

            case RIGHT:
                animState.setAnimation(TRACK_SWING_STATE, "swing-right-idle", true);
                break;
        }
    }

    public void onHeroStateChanged() {
        // If hero has been discovered, then play discover sequence.
        if (visualState == HeroInfo.HeroState.CLOSED && visualState != heroInfo.getHeroState()) {
            performHeroDiscoverSequence();
        }
        // Any other state change.
        else {
            createDustEffect("btn-hero");
            updateContent();
        }

        // visualState is updated only after both branches. The discover branch defers
        // updateContent to the animation event, so the locked look stays until the reveal point.
        updateTouchableAreas();
        visualState = heroInfo.getHeroState();
    }

    private void performHeroDiscoverSequence() {
        // Disable button interactions during sequence.
        setTouchable(Touchable.disabled);

        final AnimationState animState = getAnimState();
        animState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if ("on-discovered".equals(event.getData().getName())) {
                    // The listener removes itself on first use so later animation events do not
                    // run the reveal again.
                    animState.removeListener(this);
                    updateContent();
                    createDiscoverEffect("btn-hero");

                    // Enable button interactions back.
                    setTouchable(Touchable.enabled);
                }
            }
        });

        // addAnimation queues discover after whatever is already on the general track instead of
        // cutting it off.
        animState.addAnimation(TRACK_GENERAL, "discover", false, 0f);
    }

    public void onSpellUpgraded() {
        createDustEffect("btn-spell");
        updateContent();
    }

    public void updateTouchableAreas() {
        HeroInfo.HeroState heroState = heroInfo.getHeroState();

        // Spell button is enabled for all but undiscovered hero.
        spellBbHandler.setEnabled(heroState != HeroInfo.HeroState.CLOSED);
    }

    public void updateContent() {
        Skeleton sk = getSkeleton();

        boolean isDiscovered = heroInfo.getHeroState() != HeroInfo.HeroState.CLOSED;

        // Apply spell level circle image.
        if (isDiscovered) {
            // This stays null for any level outside 1 to 3. In that case the error is logged and
            // the spell-level slot is given a null attachment.
            String attachmentName = null;
            int spellLevel = heroInfo.getSpellInfo().getLevel();
            // For example, level 2 selects hrbg-spell-frame-lvl2.
            switch (spellLevel) {
                case 1: attachmentName = "hrbg-spell-frame-lvl1"; break;
                case 2: attachmentName = "hrbg-spell-frame-lvl2"; break;
                case 3: attachmentName = "hrbg-spell-frame-lvl3"; break;
                default:
                    Gdx.app.error(TAG, "Image for spell level " + spellLevel + " is not defined. Spell: " + heroInfo.getSpellInfo().getSpellType());
                    break;
            }
            sk.setAttachment("spell-level", attachmentName);
        }

        // Undiscovered heroes keep their spell attachments but have those slots made fully
        // transparent. Discovering the hero only needs the alpha set back to 1.
        float alpha = isDiscovered ? 1f : 0f;
        sk.findSlot("spell-frame").getColor().a = alpha;
        sk.findSlot("spell-pic").getColor().a = alpha;
        sk.findSlot("spell-level").getColor().a = alpha;
        sk.findSlot("spell-button-rope").getColor().a = alpha;

        // Apply hero frame image.
        sk.setAttachment("hero-frame", heroInfo.getHeroState() != HeroInfo.HeroState.CLOSED ? "hrbg-hero-frame" : "hrbg-hero-frame-locked");
    }

    public void setSelected(boolean selected) {
        // The guard keeps repeated calls with the same value from restarting the looping highlight
        // animation from its first frame.
        if (this.selected == selected) return;
        this.selected = selected;
        if (selected) {
            getAnimState().setAnimation(TRACK_SELECTION_HIGHLIGHT, "selection-hero-idle", true);
        } else {
            getAnimState().clearTrack(TRACK_SELECTION_HIGHLIGHT);
        }
    }

    public void setNewTokenVisible(boolean visible) {
        // As with selection, the guard keeps the looping token animation from restarting on
        // redundant calls.
        if (this.newTokenVisible == visible) return;
        this.newTokenVisible = visible;
        if (visible) {
            getAnimState().setAnimation(TRACK_NEW_TOKEN, "new-token-idle", true);
        } else {
            getAnimState().clearTrack(TRACK_NEW_TOKEN);
        }
    }

    /**
     * Builds atlas region names from the type keys, for example hero_pic_ plus the hero key. Each
     * picture that is found replaces the attachment in its slot. A missing region is only logged,
     * and that slot keeps the skeleton's default attachment.
     */
    private void initSkeletonForHero(HeroInfo heroInfo) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        HeroType heroType = heroInfo.getHeroType();

        // Apply the hero image.
        {
            String region = "hero_pic_" + heroType.getKey();
            TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(region);
            if (atlasRegion != null) {
                RegionAttachment attachment = SpineUtils.createRegionAttach(region, atlasRegion);
                getSkeleton().findSlot("hero-pic").setAttachment(attachment);
            } else {
                // Hero image cannot be found
                Gdx.app.error(TAG, "Image for hero "+heroType+" cannot be found or doesn't exist in skeleton "+ getSkeleton().getData().getName() +" attachments.");
            }
        }

        // Apply the spell type image.
        {
            String region = "spell_pic_" + heroInfo.getSpellInfo().getSpellType().getKey();
            TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(region);
            if (atlasRegion != null) {
                RegionAttachment attachment = SpineUtils.createRegionAttach(region, atlasRegion);
                getSkeleton().findSlot("spell-pic").setAttachment(attachment);
            } else {
                // Spell image cannot be found or not defined.
                Gdx.app.error(TAG, "Image for hero "+heroType+" cannot be found or doesn't exist in the skeleton "+ getSkeleton().getData().getName() +" attachments.");
            }
        }
    }

    /**
     * Subtracting the skeleton position from the bone's world position gives the effect an offset
     * from the skeleton origin. This actor is passed along with it to createEffect.
     */
    private void createDiscoverEffect(String boneName) {
        Bone bone = getSkeleton().findBone(boneName);
        topEffectsGroup.createEffect("hero_discover0", bone.getWorldX() - getSkeleton().getX(), bone.getWorldY() - getSkeleton().getY(), this);

        App.inst().getSounds().playSound("hero_discover");
    }

    private void createDustEffect(String boneName) {
        Bone bone = getSkeleton().findBone(boneName);
        topEffectsGroup.createEffect("hero_unlocked0", bone.getWorldX() - getSkeleton().getX(), bone.getWorldY() - getSkeleton().getY(), this);
    }

    public enum SwingState {
        NONE, LEFT, RIGHT
    }
}
