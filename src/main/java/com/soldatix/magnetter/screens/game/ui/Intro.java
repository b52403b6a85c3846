/*
 * Builds the pre-run intro overlay from an LML layout and serves as the action container that the
 * layout's buttons and factory calls resolve against. The constructor assembles the high score,
 * coins and rates widgets into a table and decides from play stats and config which side buttons
 * the layout should create. It passes those flags as parser arguments, then parses the view, which
 * injects the annotated actor fields. updateData refreshes badges, the quest button style and
 * boost visibility from current data. show and hide fade the overlay in and out with the same
 * sequences as the HUD.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.lml.CommonLmlParser;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.GameConfig;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.common.scene2d.statswidgets.HighScoreWidget;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.logic.QuestService;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.boosts.BoostInfo;
import com.soldatix.magnetter.screens.heropick.HeroPickScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.progress.ProgressScreen;
import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.parser.action.ActionContainer;

public class Intro extends WidgetGroup implements ActionContainer {

    /**
     * Local preference key that makes the boost help message appear only once.
     */
    private static final String PREF_BOOST_HELP_SHOWN = "boostHelpShown";

    private final GameContext ctx;
    private final TextureAtlas atlas;

    private final Group mainStatsWidgetGroup;
    private final CoinsWidget coinsWidget;
    private final CurrentRatesWidget currentRatesWidget;

    /**
     * updateData swaps between these two styles depending on whether any quests exist.
     */
    private final Button.ButtonStyle btnQuestsStyleRegular;
    private final Button.ButtonStyle btnQuestsStyleEmpty;

    /**
     * These fields stay null unless the parsed view contains an actor with that id. updateData
     * checks each button for null before touching it or its token.
     */
    @LmlActor("btnProgress") Button     btnProgress = null;
    @LmlActor("btnProgressNewToken")Actor  btnProgressNewToken = null;
    @LmlActor("btnHeroes")Button        btnHeroes = null;
    @LmlActor("btnHeroesNewToken") Actor   btnHeroesNewToken = null;
    @LmlActor("btnQuests") Button       btnQuests = null;
    @LmlActor("btnQuestsNewToken") Actor   btnQuestsNewToken = null;
    /**
     * updateData uses this without a null check, so the layout must always contain it.
     */
    @LmlActor("boostButtonsContainer") Container boostButtonsContainer;

    public Intro(final GameContext ctx) {
        this.ctx = ctx;
        {
            AssetManager assets = ctx.getAssets();
            atlas = assets.get("atlases/game_ui.atlas");

            // Starts in the state hide ends in, so the first show fades in from zero.
            setFillParent(true);
            setTouchable(Touchable.disabled);
            setVisible(false);
            getColor().a = 0f;

            HighScoreWidget highScoreWidget = new HighScoreWidget(assets);
            coinsWidget = new CoinsWidget(assets);

            currentRatesWidget = new CurrentRatesWidget(ctx, assets);

            Table table = new Table();
            table.add(highScoreWidget).align(Align.right).padRight(4);
            table.add(coinsWidget).align(Align.left);
            table.row();
            table.add(currentRatesWidget).padTop(1).colspan(2);

            // Kept in a field so the layout can place it through the getMainStatsWidgetGroup
            // action.
            mainStatsWidgetGroup = table;

            // Determine required UI elements by current game data stats
            GameLogic gameLogic = ctx.getGameLogic();
            int totalGamesPlayed = gameLogic.getTotalGamesPlayed();
            int openedHeroesAmount = GameDataUtil.getOpenedHeroesAmount(gameLogic);
            boolean hasUnlockedProgressTreeItems = GameDataUtil.hasUnlockedProgressTreeItems(gameLogic);
            GameConfig gameConfig = App.inst().getGameConfig();
            int hudIntroBtnProgressRequiredRuns = gameConfig.hudIntroBtnProgressRequiredRuns;
            int hudIntroBtnHeroesRequiredRuns = gameConfig.hudIntroBtnHeroesRequiredRuns;
            // The progress button needs the configured run count or any unlocked tree item. For
            // example, with a requirement of 3 runs and 1 game played, it appears only if an item
            // is unlocked.
            boolean showProgressButton = totalGamesPlayed >= hudIntroBtnProgressRequiredRuns || hasUnlockedProgressTreeItems;
            // Owning more than one hero also reveals the heroes button before the run requirement
            // is met.
            boolean showHeroesButton = totalGamesPlayed >= hudIntroBtnHeroesRequiredRuns || openedHeroesAmount > 1;
            boolean showQuestsButton = gameLogic.getProgressBonuses().hasQuests;

            CommonLmlParser parser = App.inst().getLmlParser();
            // The arguments must be set before createView so the layout can read them while it is
            // parsed.
            parser.getData().addArgument("showProgressButton", showProgressButton);
            parser.getData().addArgument("showHeroesButton", showHeroesButton);
            parser.getData().addArgument("showQuestsButton", showQuestsButton);

            FileHandle fileHandle = Gdx.files.internal("lml/game-intro.lml");
            // Passing this lets the parser bind the LmlAction methods and fill the LmlActor
            // fields; the first root actor must be a Group.
            addActor((Group) parser.createView(this, fileHandle).first());

            // Init btnQuests styles
            Skin skin = parser.getData().getDefaultSkin();
            // Both styles are looked up by name in the parser's default skin and must exist there.
            btnQuestsStyleRegular = skin.get("game-ui/btn-intro-side-quests", Button.ButtonStyle.class);
            btnQuestsStyleEmpty = skin.get("game-ui/btn-intro-side-quests-empty", Button.ButtonStyle.class);
        }
    }

    @LmlAction("onBtnBackClicked")
    void onBtnBackClicked() {
        // Fades the stage out over 0.15 seconds, then closes the current screen. The key handler
        // also calls this for BACK or ESCAPE.
        new FadeWidget.Builder().fadeOut().duration(0.15f)
                .action(() -> App.inst().getScreenManager().closeCurrentScreen())
                .show(getStage());
    }
    @LmlAction("onBtnHomeClicked")
    void onBtnHomeClicked() {
        new FadeWidget.Builder().fadeOut().duration(0.15f)
                .action(() -> App.inst().getScreenManager().showScreen(new MenuScreen(), false))
                .show(getStage());
    }
    @LmlAction("onBtnProgressClicked")
    void onBtnProgressClicked() {
        new FadeWidget.Builder().fadeOut().duration(0.15f)
                .action(() -> App.inst().getScreenManager().showScreen(new ProgressScreen(), true))
                .show(getStage());
    }
    @LmlAction("onBtnHeroesClicked")
    void onBtnHeroesClicked() {
        new FadeWidget.Builder().fadeOut().duration(0.15f)
                .action(() -> App.inst().getScreenManager().showScreen(new HeroPickScreen(), true))
                .show(getStage());
    }
    @LmlAction("onBtnQuestsClicked")
    void onBtnQuestsClicked() {
        // Opens the daily quests message over the current stage without a fade or screen change.
        App.inst().getMsgs().dailyQuests(getStage());
    }

    @LmlAction("createBoostButtons")
    Actor createBoostButtons() {
        HorizontalGroup buttonsGroup = new HorizontalGroup();
        buttonsGroup.space(3);

        for (BoostInfo boostInfo : ctx.getBoostsModel().getBoosts()) {
            buttonsGroup.addActor(new BoostButton(App.inst().getAssets(), ctx, boostInfo));
        }

        return buttonsGroup;
    }
    @LmlAction("createSettingButtons")
    Actor createSettingButtons() {
        SettingButtons group = new SettingButtons(atlas);
        group.animateAppear(0.25f);
        return group;
    }
    @LmlAction("getMainStatsWidgetGroup")
    Group getMainStatsWidgetGroup() {
        return mainStatsWidgetGroup;
    }

    public void show() {
        clearActions();
        addAction(Actions.sequence(
                Actions.touchable(Touchable.childrenOnly),
                Actions.visible(true),
                Actions.fadeIn(0.3f)));
    }
    public void hide() {
        Scene2dUtils.cancelTouchFocus(getStage(), this);

        clearActions();
        addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled),
                Actions.fadeOut(0.3f),
                Actions.visible(false)));
    }

    /**
     * The progress token stays visible until the progress tree has been shown once. The heroes
     * token shows while hero update notifications exist or the hero pick has never been shown. The
     * quests token shows while any quest is unseen.
     */
    public void updateData() {
        GameLogic dataProvider = App.inst().getDataProvider();

        // Request update for every sub-element
        if (btnProgress != null) {
            boolean firstOpened = LocalGameDataStorage.isFirstProgressTreeShown();
            btnProgressNewToken.setVisible(!firstOpened);
        }
        if (btnHeroes != null) {
            boolean unseenHeroUpdatesExists = dataProvider.getBlueprints().getHeroUpdateNotifications().size > 0;

            boolean firstOpened = LocalGameDataStorage.isFirstHeroPickShown();
            btnHeroesNewToken.setVisible(unseenHeroUpdatesExists || !firstOpened);
        }
        if (btnQuests != null) {
            QuestService questService = dataProvider.getQuestService();
            boolean questsExist = questService.getQuests().size > 0;
            btnQuests.setStyle(questsExist
                    ? btnQuestsStyleRegular
                    : btnQuestsStyleEmpty);
            boolean unseenQuests = questService.getUnseenQuestsAmount() > 0;
            btnQuestsNewToken.setVisible(unseenQuests);
        }

        // Show main widget group if at least one button is present
        mainStatsWidgetGroup.setVisible(btnProgress != null || btnHeroes != null || btnQuests != null);

        boolean visible = ctx.getBoostsModel().isAvailable();
        boostButtonsContainer.setVisible(visible);

        // The flag is stored before the message is queued, so the help appears on the first update
        // with boosts available and never again.
        if (visible && !LocalGameDataStorage.getCommonBoolean(PREF_BOOST_HELP_SHOWN)) {
            LocalGameDataStorage.putCommonBoolean(PREF_BOOST_HELP_SHOWN, true);
            MsgHelper.showMsgInQueue(getStage(), new BoostButtonsHelpMsg(ctx.getAssets()));
        }
    }
    /**
     * Plays a coin splash at the centre of the coins widget. The centre is converted into this
     * group's coordinates, then the particle actor is added to the stage and removes itself when
     * the effect completes.
     */
    public void animatePurchase() {
        ParticleEffectExt particleEffect = ctx.getAssets().get("particles/coin_splash0.p");
        ParticlesActor particlesActor = new ParticlesActor(particleEffect);
        Vector2 pos = coinsWidget.localToAscendantCoordinates(this,
                new Vector2(coinsWidget.getWidth() * 0.5f, coinsWidget.getHeight() * 0.5f));
        particlesActor.setPosition(pos.x, pos.y);
        particlesActor.setRemoveOnCompletion(true);
        particlesActor.getEffect().start();
        getStage().addActor(particlesActor);
    }
}
