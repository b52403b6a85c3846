/*
 * Builds and shows the game's message boxes. Each public instance method builds scene2d content
 * (labels, images, tables) from the shared font and atlases and wraps it in a SimpleMsgBox or a
 * dedicated message class. It then attaches button actions and hands the result to showMsg or
 * showMsgInQueue. Those static methods find an actor named MsgHolderGroup under the stage root and
 * delegate to it, or add the message straight to the stage if none exists. Purchase flows chain
 * messages: a buy button goes through the shop service and then opens a result message.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.lml.CommonLmlParser;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.AnimatedImage;
import com.soldatix.common.scene2d.CenterGroup;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgActionImg;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonAction;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonPurchaseAction;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.common.scene2d.msgbox.RateUsMsg;
import com.soldatix.magnetter.common.scene2d.msgbox.SimpleMsgBox;
import com.soldatix.magnetter.common.scene2d.statswidgets.ImageFrame;
import com.soldatix.magnetter.controlsmsg.ControlLayoutMsg;
import com.soldatix.magnetter.dailyquestsmsg.DailyQuestsMsg;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.ads.AdHelper;
import com.soldatix.magnetter.external.ads.RewardedAdPlacement;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.spells.SpellDescriptions;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.heropick.HeroPickScreen;
import com.soldatix.magnetter.screens.progress.ProgressItemMsg;
import com.soldatix.magnetter.screens.progress.ProgressScreen;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import com.soldatix.magnetter.spellmsg.SpellInfoMsg;
import com.soldatix.screenmanager.StackScreenManager;

public class MsgHelper {
    /**
     * Scratch vector reused by createDustEffect so no Vector2 is allocated per call; its contents
     * are overwritten on every call.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();

    private final AssetManager assets;
    private final StackScreenManager screenManager;
    /**
     * Game logic used here only to reach the shop service for prices, blueprint purchases and hero
     * unlocks.
     */
    private final GameLogic dataProvider;
    private final BitmapFont font;
    private final TextureAtlas atlas;
    private final CommonLmlParser lmlParser;

    /**
     * AssetManager.get throws if an asset is not loaded yet, so the font and the message-box atlas
     * must already be loaded when this runs; later methods fetch other atlases the same way and
     * share that precondition.
     */
    public MsgHelper(AssetManager assets, StackScreenManager screenManager, GameLogic dataProvider, CommonLmlParser lmlParser) {
        this.assets = assets;
        this.screenManager = screenManager;
        this.dataProvider = dataProvider;

        font = assets.get("fonts/nokia8.fnt");
        atlas = assets.get("atlases/msg_box.atlas");
        this.lmlParser = lmlParser;
    }

    public void spellInfo(Stage stage, HeroInfo heroInfo) {
        showMsg(stage, new SpellInfoMsg(assets, lmlParser, heroInfo));
    }

    /**
     * Shows a spell upgrade result: the name and stats at the spell's current level on top, a
     * looping upgrade animation, then the same spell at level - 1 in a second label style, so a
     * spell at level 3 shows level 3 stats above level 2 stats.
     */
    public void spellGambleResult(Stage stage, HeroInfo heroInfo) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        Label.LabelStyle labelStyleDim = new Label.LabelStyle(font, new Color(-120));

        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();

        // Bracketed names are libGDX color-markup tags and take effect only when markup is enabled
        // on the font; the empty [] pops the spell-name color before the stats line switches to
        // MSG.
        String curSpellName = "[MSG_SPELL]" + spellInfo.getName() + " " + NokiaFontImages.getRomanNumber(spellInfo.getLevel()) + "[]";
        String curSpellStats = "[MSG]" + SpellDescriptions.getStats(spellInfo.getSpellType(), spellInfo.getLevel());
        String curSpellDesc = curSpellName + "\n" + curSpellStats;
        Label curSpellDescription = new Label(curSpellDesc, labelStyle);
        curSpellDescription.setAlignment(Align.center);

        String prevSpellName = "[MSG_SPELL]" + spellInfo.getName() + " " + NokiaFontImages.getRomanNumber(spellInfo.getLevel() - 1) + "[]";
        String prevSpellStats = "[MSG]" + SpellDescriptions.getStats(spellInfo.getSpellType(), spellInfo.getLevel() - 1);
        String prevSpellDesc = prevSpellName + "\n" + prevSpellStats;
        Label prevSpellDescription = new Label(prevSpellDesc, labelStyleDim);
        prevSpellDescription.setAlignment(Align.center);

        Array<TextureAtlas.AtlasRegion> regions = assets.get("atlases/heropick_screen.atlas", TextureAtlas.class).findRegions("img_upgrade");
        // Each frame lasts 0.1 s in a loop, so an animation of n regions repeats every n / 10
        // seconds.
        Animation<TextureRegion> animation = new Animation<TextureRegion>(0.1f, regions, Animation.PlayMode.LOOP);
        AnimatedImage animatedImage = new AnimatedImage(animation);

        Table rootTable = new Table();
        rootTable.defaults().center();
        rootTable.add(new Label(I18n.get("msg_spell_gamble_result"), labelStyle));
        rootTable.row();
        rootTable.add(createSpellImage(spellInfo.getSpellType()));
        rootTable.row().padTop(2);
        rootTable.add(curSpellDescription);
        rootTable.row().padTop(2);
        // size(10) forces a 10 by 10 cell whatever the region size, keeping the arrow row compact
        // between the two descriptions.
        rootTable.add(animatedImage).size(10);
        rootTable.row().padTop(0);
        rootTable.add(prevSpellDescription);

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, rootTable);
        msg.addButton(MsgActionImg.OK, null);

        showMsg(stage, msg);
    }

    /**
     * Asks the player to spend gold on a random hero blueprint; the purchase, and the result
     * message after it, happen only through the OK_BUY action.
     */
    public void heroGamble(Stage stage) {
        // The price is read once and captured, so the number shown in the text is the same amount
        // handed to the purchase action, even if the shop's price changes while the box is open.
        final int heroBlueprintPrice = dataProvider.getShopService().getHeroBlueprintPrice();

        Label label = new Label(I18n.get("msg_hero_gamble", heroBlueprintPrice), new Label.LabelStyle(font, Color.WHITE));
        label.setWrap(true);
        label.setAlignment(Align.center);
        Container<Label> container = new Container<>(label).padTop(1f).padBottom(4f).fillX();

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, container);
        msg.addButton(MsgActionImg.CANCEL, null);
        // The anonymous subclass overrides onSufficientFunds to buy the next blueprint and
        // immediately open heroGambleResult with the hero returned by the shop service.
        msg.addButton(MsgActionImg.OK_BUY, new MsgButtonPurchaseAction(heroBlueprintPrice, stage) {
            @Override
            protected void onSufficientFunds() {
                HeroInfo heroInfo = dataProvider.getShopService().buyNextHeroBlueprint();
                heroGambleResult(stage, heroInfo);
            }
        });
        showMsg(stage, msg);
    }

    /**
     * Announces the hero obtained from a blueprint: a heading, the hero's framed picture and a
     * closing line, with a single OK button.
     */
    public void heroGambleResult(Stage stage, HeroInfo heroInfo) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);

        Table rootTable = new Table();
        rootTable.setTransform(true);
        rootTable.padBottom(2);
        rootTable.defaults().center();
        rootTable.add(new Label(I18n.get("msg_hero_gamble_result0"), labelStyle)).spaceBottom(2);
        rootTable.row();
        // Negative bottom padding pulls the following label 2 units up, overlapping the picture's
        // lower edge.
        rootTable.add(createHeroImage(heroInfo.getHeroType())).padBottom(-2);
        rootTable.row();
        rootTable.add(new Label(I18n.get("msg_hero_gamble_result1"), labelStyle));

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, rootTable);
        msg.addButton(MsgActionImg.OK, null);

        showMsg(stage, msg);
    }

    /**
     * Offers to unlock heroType in exchange for a rewarded ad; the unlock itself happens only in
     * WatchAdHeroUnlocker.
     */
    public void unlockHeroAd(Stage stage, HeroType heroType) {
        FixedSizeImage img = new FixedSizeImage(atlas.findRegion("img_ad_hero"));
        Label msgDescription = new Label(I18n.get("msg_hero_unlock_ad"), new Label.LabelStyle(font, Color.WHITE));
        msgDescription.setAlignment(Align.center);
        msgDescription.setWrap(true);

        Table content = new Table();
        content.pad(2f).padTop(4f);
        content.defaults().align(Align.center);
        content.add(img).spaceBottom(0f);
        content.row();
        content.add(msgDescription).growX();

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, content);
        msg.addButton(MsgActionImg.CANCEL, null);
        msg.addButton(MsgActionImg.OK, new WatchAdHeroUnlocker(stage, heroType));
        showMsg(stage, msg);
    }

    /**
     * actionRetry is attached to RETRY unchanged; WatchAdHeroUnlocker passes itself here, so
     * pressing Retry repeats the whole ad-readiness check.
     */
    public void failedShowAD(Stage stage, MsgButtonAction actionRetry){
        FixedSizeImage img = new FixedSizeImage(atlas.findRegion("attention_sign"));
        Label msgDescription = new Label(I18n.get("msg_video_ad_failed"), new Label.LabelStyle(font, Color.WHITE));
        msgDescription.setAlignment(Align.center);
        msgDescription.setWrap(true);

        Table content = new Table();
        content.padTop(2f).padBottom(4f).padLeft(3f).padRight(3f);
        content.defaults().align(Align.center);
        content.add(img);
        content.row().padTop(-2f);
        content.add(msgDescription).growX();

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, content);
        msg.addButton(MsgActionImg.CANCEL, null);
        msg.addButton(MsgActionImg.RETRY, actionRetry);
        showMsg(stage, msg);
    }

    /**
     * The box is made non-cancelable, and its single OK action opens a web page through Gdx.net
     * and then unlocks that hero via the shop service.
     */
    public void unlockItnia(Stage stage) {
        Label msgDescription = new Label(I18n.get("msg_hero_unlock_itnia"), new Label.LabelStyle(font, Color.WHITE));
        msgDescription.setAlignment(Align.center);
        msgDescription.setWrap(true);

        Image img = new Image(atlas.findRegion("img_itnia_music"));
        img.setColor(Colors.get("DARK_PINK"));

        Table content = new Table();
        content.padTop(5).padBottom(2);
        content.add(img).center();
        content.row();
        // A wrapped Label has no useful preferred width of its own, so the cell is given an
        // explicit width to wrap against.
        content.add(msgDescription).width(SimpleMsgBox.ESTIMATE_CONTENT_WIDTH);

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, content);
        msg.setCancelable(false);
        msg.addButton(MsgActionImg.OK, new MsgButtonAction() {
            @Override
            public void performAction() {
                Gdx.net.openURI("https://composer.example/music");
                dataProvider.getShopService().unlockHero(HeroType.ITNIA);
            }
        });

        showMsg(stage, msg);
    }

    public void notAvailableInThisVersion(Stage stage) {
        Label label = new Label(I18n.get("msg_not_available_feature"), new Label.LabelStyle(font, Color.WHITE));
        label.setAlignment(Align.center);
        label.setWrap(true);

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, label);
        msg.addButton(MsgActionImg.OK, null);
        showMsg(stage, msg);
    }

    public void insufficientFunds(Stage stage) {
        Label label = new Label(I18n.get("msg_insufficient_funds"), new Label.LabelStyle(font, Color.WHITE));
        label.setAlignment(Align.center);
        label.setWrap(true);

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, label);
        msg.addButton(MsgActionImg.OK, null);
        showMsg(stage, msg);
    }

    /**
     * Returns the shown ShopMsg, or null when the shop is blocked (WebGL outside debug mode),
     * where a not-available notice is shown instead; callers must handle null.
     */
    public ShopMsg shop(Stage stage) {
        if (!App.inst().getParams().debug && Gdx.app.getType() == Application.ApplicationType.WebGL) {
            notAvailableInThisVersion(stage);
            return null;
        }

        ShopMsg msg = new ShopMsg(assets);
        showMsg(stage, msg);
        return msg;
    }

    /**
     * Non-cancelable and shown through showMsgInQueue, which logs an error and falls back to a
     * plain stage actor when the stage has no MsgHolderGroup.
     */
    public void randomModeInfo(Stage stage, MsgButtonAction actionOk) {
        Label label = new Label(I18n.get("msg_random_mode"), new Label.LabelStyle(font, Color.WHITE));
        label.setWrap(true);
        label.setAlignment(Align.center);
        Container<Label> container = new Container<>(label);
        container.fillX().pad(2f);

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, container);
        msg.addButton(MsgActionImg.OK, actionOk);
        msg.setCancelable(false);
        showMsgInQueue(stage, msg);
    }

    /**
     * Only the secret_box0 item in state OWN gets custom text and an action button; any other key
     * or state shows ProgressItemMsg with its defaults.
     */
    public void progressItem(Stage stage, ProgressModel.Item item) {
        ProgressItemMsg msg = new ProgressItemMsg(assets, item);
        switch (item.key) {
            case "secret_box0":
                if (item.state == ProgressModel.Item.State.OWN) {
                    msg.setDescriptionText(I18n.get("pd_secret_box0_unlocked"));
                    msg.showActionButton(I18n.get("cmn_select_hero"), () -> {
                        // Random mode is saved first, then the screen switch is posted to run on
                        // the next frame instead of inside the current button callback.
                        App.inst().getDataProvider().setAndSaveRandomMode(true);
                        Gdx.app.postRunnable(() -> App.inst().getScreenManager().showScreen(new GameScreen(), false));
                    });
                }
                break;
        }

        showMsgInQueue(stage, msg);
    }

    /**
     * @return {@code true} if player has enough funds.
     */
    public boolean ensureSufficientFunds(Stage stage, int requiredFunds) {
        if (App.inst().getDataProvider().getGoldAmount() >= requiredFunds) {
            return true;
        }

        // This condition is the exact negation of shop's WebGL guard, so the shop call here always
        // opens the real shop rather than returning null; otherwise only an insufficient-funds
        // notice appears. Either way false is returned.
        if (App.inst().getParams().debug || Gdx.app.getType() != Application.ApplicationType.WebGL) {
            shop(stage);
        } else {
            insufficientFunds(stage);
        }

        return false;
    }

    /**
     * Tells the player a progress item has become affordable, showing its image in a large or
     * small frame picked by item.big; NEXT fades out and opens ProgressScreen on that item.
     */
    public void progressItemAffordable(Stage stage, final ProgressModel.Item progressItem) {
        Label label = new Label(I18n.get("msg_pi_affordable"), new Label.LabelStyle(font, Color.WHITE));
        label.setWrap(true);
        label.setAlignment(Align.center);

        TextureAtlas atlasProgress = assets.get("atlases/progress_screen.atlas");
        FixedSizeImage itemImage = new FixedSizeImage(atlasProgress.findRegion(progressItem.image));
        ImageFrame imageFrame = new ImageFrame<>(itemImage, atlasProgress.findRegion(progressItem.big ? "ifb_available_up" : "ifs_available_up"));

        Label itemDescriptionLabel = new Label("[MSG]" + progressItem.description, new Label.LabelStyle(font, new Color(-120)));
        itemDescriptionLabel.setWrap(true);
        itemDescriptionLabel.setAlignment(Align.center);

        Table content = new Table();
        content.padLeft(4f).padRight(4f);
        content.setTransform(false);
        content.defaults().center();
        content.add(label).growX().padBottom(3f);
        content.row();
        content.add(imageFrame).padBottom(-3f);
        content.row();
        content.add(itemDescriptionLabel).growX();

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, content);
        msg.addButton(MsgActionImg.CANCEL, null);
        msg.addButton(MsgActionImg.NEXT, new MsgButtonAction() {
            @Override
            public void performAction() {
                // The screen switch is handed to the FadeWidget as its action rather than run
                // directly, with input blocking turned on for the fade.
                new FadeWidget.Builder().fadeOut().blockInput(true).action(new Runnable() {
                    @Override
                    public void run() {
                        // The item key goes into the screen manager's bundle before showScreen, so
                        // the value is already present when the new ProgressScreen is shown.
                        screenManager.getBundle().put("default_display_item", progressItem.key);
                        screenManager.showScreen(new ProgressScreen(), true);
                    }
                }
                ).show(stage);
            }
        });
        showMsgInQueue(stage, msg);
    }

    public void heroUnlockAffordable(Stage stage) {
        Label label = new Label(I18n.get("msg_hero_affordable"), new Label.LabelStyle(font, Color.WHITE));
        label.setWrap(true);
        label.setAlignment(Align.center);

        TextureAtlas gameUiAtlas = assets.get("atlases/game_ui.atlas");
        Image itemImage = new Image(gameUiAtlas.findRegion("ic_bp_hero_medium"));

        Table content = new Table();
        content.padLeft(4f).padRight(4f);
        content.setTransform(false);
        content.defaults().center();
        // row().padTop sets padding for the row whose cell comes next, so the image row gets 6
        // units on top and the label row below resets it to 0.
        content.row().padTop(6f);
        content.add(itemImage);
        content.row().padTop(0f);
        content.add(label).growX().padBottom(3f);

        SimpleMsgBox msg = new SimpleMsgBox<>(assets, content);
        msg.addButton(MsgActionImg.CANCEL, null);
        msg.addButton(MsgActionImg.NEXT, new MsgButtonAction() {
            @Override
            public void performAction() {
                new FadeWidget.Builder().fadeOut().blockInput(true).action(() -> {
                            // Same bundle pattern as progressItemAffordable: the flag is stored
                            // before HeroPickScreen is shown.
                            screenManager.getBundle().put("initially_display_hero_unlock_offer", true);
                            screenManager.showScreen(new HeroPickScreen(), true);
                        }
                ).show(stage);
            }
        });
        showMsgInQueue(stage, msg);
    }

    public void controlMap(Stage stage) {
        showMsgInQueue(stage, new ControlLayoutMsg(assets));
    }

    public void dailyQuests(Stage stage) {
        showMsgInQueue(stage, new DailyQuestsMsg(assets));
    }


    public void rateUs(Stage stage) {
        showMsgInQueue(stage, new RateUsMsg(assets));
    }

    /**
     * Layers the spell picture and its border in a CenterGroup. If region spell_pic_ plus the
     * spell key is missing, it logs an error and returns an empty Actor, so the result table still
     * lays out instead of failing.
     */
    private Actor createSpellImage(SpellType spellType) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        TextureRegion region = atlas.findRegion("spell_pic_" + spellType.getKey());
        if (region == null) {
            Gdx.app.error("MsgHelper", "Can't find image for spell: " + spellType);
            return new Actor();
        }
        CenterGroup group = new CenterGroup();
        group.addActor(new Image(region));
        group.addActor(new Image(atlas.findRegion("spell_info_border")));
        return group;
    }

    /**
     * Same layering as createSpellImage, using hero_pic_ plus the hero key and the hero_frame
     * overlay, with the same empty-Actor fallback.
     */
    private Actor createHeroImage(HeroType heroType) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        TextureRegion region = atlas.findRegion("hero_pic_" + heroType.key);
        if (region == null) {
            Gdx.app.error("MsgHelper", "Can't find image for hero: " + heroType);
            return new Actor();
        }
        CenterGroup group = new CenterGroup();
        group.addActor(new Image(region));
        group.addActor(new Image(atlas.findRegion("hero_frame")));
        return group;
    }

    /**
     * Delegates to the holder's showWithCurrent when a MsgHolderGroup exists; otherwise the
     * message is added directly to the stage root as a plain actor.
     */
    public static void showMsg(Stage stage, Actor msg) {
        MsgHolderGroup holderGroup = getMsgHolderGroup(stage);
        if (holderGroup != null) {
            holderGroup.showWithCurrent(msg);
        } else {
            stage.addActor(msg);
        }
    }

    /**
     * Without a holder, an error is logged with a fresh IllegalStateException for its stack trace,
     * but the message is still added to the stage so it is not lost.
     */
    public static void showMsgInQueue(Stage stage, Actor msg) {
        MsgHolderGroup holderGroup = getMsgHolderGroup(stage);
        if (holderGroup != null) {
            holderGroup.showOnQueue(msg);
        } else {
            Gdx.app.error("MsgHelper", "This method is supported only for MsgHolderGroup. No such instance found on stage.", new IllegalStateException());
            stage.addActor(msg);
        }
    }

    /**
     * True when the stage has no holder or the holder reports empty, so a stage without a holder
     * counts as having no messages.
     */
    public static boolean msgHolderGroupEmpty(Stage stage) {
        MsgHolderGroup holderGroup = getMsgHolderGroup(stage);
        return holderGroup == null || holderGroup.isEmpty();
    }

    /**
     * Spawns a one-shot dust particle effect at sourceActor's center, expressed in parent's
     * coordinates; parent must be an ancestor of sourceActor for localToAscendantCoordinates to
     * reach it.
     */
    public static void createDustEffect(Group parent, Actor sourceActor) {
        AssetManager assets = App.inst().getAssets();
        ParticleEffectExt effectExt = assets.get("particles/dust_effect.p", ParticleEffectExt.class);

        ParticlesActor actor = new ParticlesActor(effectExt);

        // Transform source actor center coordinates into a local one
        float localX = sourceActor.getWidth() * 0.5f;
        float localY = sourceActor.getHeight() * 0.5f;
        // For a 20 by 10 source, the local point is (10, 5); each ancestor's position and
        // transform is then applied until parent's coordinate space is reached.
        Vector2 localPoint = sourceActor.localToAscendantCoordinates(parent, TMP_VEC2.set(localX, localY));

        actor.setPosition(localPoint.x, localPoint.y);
        // The particle actor removes itself once the effect completes, so callers need not keep or
        // clean up a reference.
        actor.setRemoveOnCompletion(true);
        actor.getEffect().start();
        parent.addActor(actor);
    }

    /**
     * Group.findActor searches all descendants by name, so the holder can sit at any depth; it
     * returns null when no actor has that name.
     */
    private static MsgHolderGroup getMsgHolderGroup(Stage stage) {
        return stage.getRoot().findActor("MsgHolderGroup");
    }

    /**
     * Ad-unlock button action. If no rewarded ad is ready, or tryShowRewardedAd reports it could
     * not show one, it reopens failedShowAD with itself as the retry action. The hero is unlocked
     * only inside the ad callback, and only when that callback reports success.
     */
    private static class WatchAdHeroUnlocker extends MsgButtonAction {
        private final Stage stage;
        private final HeroType heroType;

        public WatchAdHeroUnlocker(Stage stage, HeroType heroType) {
            this.stage = stage;
            this.heroType = heroType;
        }

        @Override
        public void performAction() {
            AdHelper adHelper = App.inst().getAdHelper();
            if (!adHelper.isRewardedAdReady()){
                App.inst().getMsgs().failedShowAD(stage, this);
            } else {
                boolean successful = adHelper.tryShowRewardedAd(RewardedAdPlacement.HERO_UNLOCK,
                        success -> {
                            if (success) {
                                App.inst().getDataProvider().getShopService().unlockHero(heroType);
                            }
                        });
                if (!successful) App.inst().getMsgs().failedShowAD(stage, this);
            }
        }
    }
}
