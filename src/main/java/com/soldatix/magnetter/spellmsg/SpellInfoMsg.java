/*
 * Builds and runs a modal dialog that shows one hero's spell: its name, description, stats, level
 * token and an upgrade button with its price. The constructor loads the layout from LML, which
 * fills the annotated actor fields and links the click actions. It then sets the fixed text and
 * icons and calls updateContentFromHeroInfo for the parts that depend on the level. While the
 * dialog is on a stage it listens for SpellUpgradedInfo events. When one arrives for this hero
 * type, it refreshes the content and plays a dust effect and a bounce.
 */
package com.soldatix.magnetter.spellmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.lml.CommonLmlParser;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.events.data.SpellUpgradedInfo;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.spells.SpellDescriptions;
import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.parser.action.ActionContainer;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.soldatix.common.scene2d.actions.ActionsExt.origin;

public class SpellInfoMsg extends ModalHolder<Actor> implements EventHandler, ActionContainer {

    // Constants
    private static final Color COLOR_DIM = new Color(0x444444BB);

    // Assets
    private final Skin skin;

    // References
    @LmlActor("imgSpellIcon") Image imgSpellIcon;
    /**
     * These fields are filled by createView in the constructor, from actors with matching ids.
     * They stay null until that call, so nothing may touch them before it.
     */
    @LmlActor("imgHeroIcon") Image imgHeroIcon;
    @LmlActor("imgLevelToken") Image imgLevelToken;
    @LmlActor("lblSpellName") Label lblSpellName;
    @LmlActor("lblSpellDesc") Label lblSpellDesc;
    @LmlActor("lblSpellStats") Label lblSpellStats;
    @LmlActor("groupUpgradeButton") Group groupUpgradeButton;
    @LmlActor("btnUpgrade") Button btnUpgrade;
    @LmlActor("lblUpgradePrice") Label lblUpgradePrice;
    @LmlActor("groupMaxLevel") Group groupMaxLevel;

    private final HeroInfo heroInfo;
    private final Group rootGroup;

    /**
     * Holds the blueprint price last read in updateContentFromHeroInfo, and the funds check in
     * onUpgradeSpellClicked uses it. The constructor overwrites the -1 before the dialog can be
     * shown.
     */
    private int upgradePrice = -1;

    public SpellInfoMsg(AssetManager assets, CommonLmlParser parser, HeroInfo heroInfo) {
        this.heroInfo = heroInfo;

        TextureAtlas heroPickAtlas = assets.get("atlases/heropick_screen.atlas");
        TextureAtlas.AtlasRegion whitePixel = heroPickAtlas.findRegion("white_pixel");
        this.skin = parser.getData().getDefaultSkin();

        dimDrawable(whitePixel, COLOR_DIM);
        cancelable(false);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(0.25f);
        ignoreKeys(Input.Keys.F8, Input.Keys.Q);
        contentAnimations(new ShowAnimations());

        // This must run before any of the lines below that set label text or drawables. It takes
        // only the first root actor of the view and casts it to Group.
        rootGroup = (Group) parser.createView(this, Gdx.files.internal("lml/msg-spell-info.lml")).first();
        content(rootGroup);

        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        // The bracketed prefix is a libGDX colour-markup tag, which takes effect when markup is
        // enabled on the label's font.
        lblSpellName.setText("[MSG]" + spellInfo.getName());
        lblSpellDesc.setText("[MSG]" + SpellDescriptions.getDescription(spellInfo.getSpellType()));

        String key = heroInfo.getSpellInfo().getSpellType().getKey();
        imgSpellIcon.setDrawable(skin, "heropick-screen/spell_pic_" + key);
        TextureRegion heroPic = skin.getRegion("heropick-screen/hero_pic_" + heroInfo.getHeroType().getKey());
        // Central 24px wide strip of the hero picture
        TextureRegion heroPicActual = new TextureRegion(heroPic, (heroPic.getRegionWidth()-24)/2, 0, 24, heroPic.getRegionHeight());
        // For a 40px-wide region the x offset is (40-24)/2 = 8, giving columns 8 to 31. For an odd
        // width such as 41 the integer division also gives 8, so the strip sits half a pixel left
        // of centre.
        imgHeroIcon.setDrawable(new TextureRegionDrawable(heroPicActual));

        // The level-dependent parts live in a shared method so that handle can refresh them after
        // an upgrade.
        updateContentFromHeroInfo();
    }


    // Actions handling

    @LmlAction("onCloseClicked") public void onCloseClicked() {
        UiUtils.playClickSound();
        dismiss();
    }

    @LmlAction("onUpgradeSpellClicked") public void onUpgradeSpellClicked() {
        UiUtils.playClickSound();
        // The purchase and its sound happen only when the funds check returns true. The labels are
        // not refreshed here; they update in handle once a matching SpellUpgradedInfo arrives.
        if (App.inst().getMsgs().ensureSufficientFunds(getStage(), upgradePrice)) {
            App.inst().getDataProvider().getShopService().buySpellBlueprint(heroInfo.getHeroType());
            Sounds.playPurchaseSound(App.inst().getSounds());
        }
    }


    // Ui lifecycle

    @Override protected void setStage(Stage stage) {
        // A stage is given when the dialog is added and null when it is removed. The handler is
        // registered and unregistered in step with that, so the event bus drops the dialog once it
        // leaves the stage.
        super.setStage(stage);
        if (stage != null) {
            UiUtils.playSwingSound();
            App.inst().getEvents().addHandler(this, SpellUpgradedInfo.class);
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    @Override public void handle(EventInfo eventInfo, EventParams params) {
        if (eventInfo instanceof SpellUpgradedInfo) {
            SpellUpgradedInfo e = (SpellUpgradedInfo) eventInfo;

            // If this spell was upgraded, play particles vfx and bounce animation.
            if (e.getHeroInfo().getHeroType() == heroInfo.getHeroType()) {
                updateContentFromHeroInfo();
                // The dust is placed at the level token, inside the group with id
                // groupContentRoot.
                MsgHelper.createDustEffect(rootGroup.<Group>findActor("groupContentRoot"), imgLevelToken);
                // The first scaleTo has no duration, so the dialog jumps to 1.2 around its centre.
                // It then eases back to 1 over 0.25s.
                rootGroup.addAction(sequence(
                        origin(Align.center),
                        scaleTo(1.2f, 1.2f),
                        scaleTo(1, 1, 0.25f, Interpolation.pow5Out)
                ));
            }
        }
    }


    // Utils

    private void updateContentFromHeroInfo() {
        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        lblSpellStats.setText("[MSG_SPELL_STATS]" + SpellDescriptions.getStats(spellInfo.getSpellType(), spellInfo.getLevel()));
        // The level is appended to the region name, so level 2 uses "lvl-token2".
        imgLevelToken.setDrawable(skin, "heropick-screen/spell-msg/lvl-token" + spellInfo.getLevel());

        // Level 3 counts as the maximum: the upgrade group and the max-level group are shown
        // exclusively of each other.
        boolean reachedMaxLevel = spellInfo.getLevel() == 3;
        groupUpgradeButton.setVisible(!reachedMaxLevel);
        groupMaxLevel.setVisible(reachedMaxLevel);

        // The price is still fetched at max level, even though its button is hidden.
        upgradePrice = App.inst().getDataProvider().getShopService().getSpellBlueprintPrice(heroInfo.getHeroType());
        lblUpgradePrice.setText(upgradePrice);
    }


    // Inner classes

    private static class ShowAnimations implements ContentAnimations<Actor> {
        /**
         * The content first snaps to x-scale 0 and y-scale 2. It then springs back to normal size
         * with an elastic ease over 0.5s.
         */
        @Override public void performAppearAnimation(Actor content) {
            content.addAction(
                    sequence(
                            scaleTo(0f, 2.0f),
                            scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut)
                    ));
        }

        @Override public void performDisappearAnimation(Actor content) {
            // The angle is 75 to 120 degrees in a random direction. The content drops 300px while
            // it spins, with both lasting 0.35s.
            final float rotDeg = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1f : -1f);
            content.addAction(
                    parallel(
                            Actions.moveBy(0, -300, 0.35f, Interpolation.swingIn),
                            Actions.rotateBy(rotDeg, 0.35f, Interpolation.pow2In)
                    ));
        }
    }
}
