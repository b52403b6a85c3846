/*
 * Builds the game's shared services, owns the screen stack and drives the libGDX frame loop. The
 * constructor wires the services that need no loaded assets. create() then sets up logging,
 * analytics, screen commands, input, localization, purchases and achievements, and shows a
 * command-named screen or the load screen. When the load screen reports back through
 * onLoadComplete, the skin, LML parser, overlay scene, sound, music, vibration and message helpers
 * are built and the first gameplay screen is shown. Other code reaches these services through the
 * static inst() accessor, which is valid only between create() and dispose().
 */
package com.soldatix.magnetter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.soldatix.common.AppColors;
import com.soldatix.common.PauseManager;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.assets.links.TempAssetDependencies;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.LanguageUtil;
import com.soldatix.common.i18n.Localization;
import com.soldatix.common.lml.CommonLmlParser;
import com.soldatix.common.lml.EmptyActorConsumer;
import com.soldatix.common.scene2d.skin.SkinX;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.MusicController;
import com.soldatix.magnetter.common.ResetScreenInstanceProvider;
import com.soldatix.magnetter.common.ScreenInsets;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.SoundManager;
import com.soldatix.magnetter.common.VibroManager;
import com.soldatix.magnetter.common.events.ScreenSafeInsetsChangedInfo;
import com.soldatix.magnetter.common.lml.GetReactLmlParserBuilder;
import com.soldatix.magnetter.common.lml.GetReactLmlSyntax;
import com.soldatix.magnetter.controllers.RateUsController;
import com.soldatix.magnetter.controllers.achievements.AchievementsController;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.LanguageChangedEvent;
import com.soldatix.magnetter.events.ResizeEvent;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.external.AnalyticsWrapper;
import com.soldatix.magnetter.external.CloudServicesWrapper;
import com.soldatix.magnetter.external.ads.AdHelper;
import com.soldatix.magnetter.external.purchases.PurchaseController;
import com.soldatix.magnetter.external.purchases.PurchaseKey;
import com.soldatix.magnetter.external.purchases.PurchaseListener;
import com.soldatix.magnetter.external.purchases.RestoreListener;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.logic.ShopService;
import com.soldatix.magnetter.overlayscene.OverlayScene;
import com.soldatix.magnetter.screencommands.ScreenCommandManager;
import com.soldatix.magnetter.screens.cutscenes.Rach0CutsceneScreen;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.gwtaware.KeyBindingsScreen;
import com.soldatix.magnetter.screens.heropick.HeroPickScreen;
import com.soldatix.magnetter.screens.load.LoadScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.progress.ProgressScreen;
import com.soldatix.magnetter.screens.userconsent.UserConsentScreen;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.StackScreenManager;

public class App implements ApplicationListener, LoadScreen.Listener {
    private static final String TAG = "App";

    /**
     * Assigned at the start of create() and cleared at the end of dispose(), so restartGame
     * briefly leaves it null between the two calls.
     */
    private static App instance;

    private final AppParams params;
    private final ActionResolver actionResolver;
    private final GameConfig gameConfig;
    /**
     * Not final because setScreenSafeInsets replaces it. It starts as the params value or
     * ScreenInsets.ZERO, so the first equals check there has an object to call on.
     */
    private ScreenInsets screenSafeInsets;

    private final Localization localization;
    private final GameLogic gameLogic;
    private final PrioritizedInputMultiplexer inputMultiplexer;
    private final RegularEventManager eventManager;
    private final CloudServicesWrapper cloudServicesWrapper;
    private final AnalyticsWrapper analyticsWrapper;

    /**
     * Created in create() and set back to null by dispose(); restartGame relies on create()
     * building a fresh one.
     */
    private StackScreenManager screenManager;
    private ScreenCommandManager screenCommandManager;
    /**
     * The sound, music and vibration managers are built only in onLoadComplete, so their getters
     * return null while the load screen is up.
     */
    private SoundManager soundManager;
    private MusicController musicController;
    private PurchaseController purchaseController;
    private VibroManager vibroManager;
    private AchievementsController achievementsController;

    private final PauseManager pauseManager;
    private final AdHelper adHelper;

    /**
     * The parser, message helper, assets and temp assets are likewise assigned in onLoadComplete.
     */
    private CommonLmlParser lmlParser;
    private MsgHelper msgHelper;

    private AssetManager assets;
    private TempAssetDependencies tempAssets;
    private RateUsController rateUsController;

    /**
     * Null until loading finishes, which is why render() and resize() check it.
     */
    private OverlayScene overlayScene;

    /**
     * Adds up the clamped, unpaused frame delta, and is reset to zero in onLoadComplete, so after
     * loading it counts from the end of loading.
     */
    private float timeSinceGameStart = 0f;

    /**
     * Throws before create() has run and after dispose() has finished.
     */
    public static App inst() {
        if (instance == null) {
            throw new IllegalStateException("App is not shown yet. Perhaps, you're trying to retrieve it too early.");
        }
        return instance;
    }

    /**
     * this.actionResolver holds the resolver wrapped in an ActionResolverInterceptor, while the
     * cloud, analytics and ad wrappers below receive the resolver as passed in.
     */
    public App(ActionResolver actionResolver, AppParams params) {
        this.params = params;
        this.actionResolver = new ActionResolverInterceptor(actionResolver);
        this.gameConfig = new GameConfig();
        this.screenSafeInsets = params.screenSafeInsets != null ? params.screenSafeInsets : ScreenInsets.ZERO;

        this.localization = new Localization();
        this.gameLogic = new GameLogic();
        this.inputMultiplexer = new PrioritizedInputMultiplexer();
        // The back/escape handler uses Integer.MAX_VALUE as its priority and the debug handler
        // Integer.MIN_VALUE + 1, which puts them at opposite ends of the range;
        // addInputProcessor's default of 0 sits between them.
        inputMultiplexer.addProcessor(new GlobalInputHandler(), Integer.MAX_VALUE);
        if (params.debug) {
            inputMultiplexer.addProcessor(new GlobalDebugInputHandler(), Integer.MIN_VALUE + 1);
        }
        this.eventManager = new RegularEventManager();
        this.cloudServicesWrapper = new CloudServicesWrapper(actionResolver);
        this.analyticsWrapper = new AnalyticsWrapper(actionResolver);

        this.pauseManager = new PauseManager();
        // Only the three skip intervals are passed on; with GameConfig defaults these are 120, 150
        // and 60.
        this.adHelper = new AdHelper(this, actionResolver, new AdHelper.Config(
                gameConfig.adConfig.interSkipAfterInter,
                gameConfig.adConfig.interSkipAfterRewarded,
                gameConfig.adConfig.interSkipAfterAppStart
        ));
    }

    @Override
    public void create() {
        // Set before anything else so code reached from the rest of create() can already call
        // inst().
        instance = this;

        Gdx.app.setLogLevel(params.debug ? Application.LOG_DEBUG : Application.LOG_INFO);
        Gdx.app.log(TAG, "JRE: " + System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
        Gdx.app.log(TAG, "OS: " + System.getProperty("os.name") + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
        if (params.debug) Gdx.app.log(TAG, "Game runs in debug mode");

        analyticsWrapper.initialize();
        analyticsWrapper.setUseDebugAnalytics(params.debug);
        actionResolver.getUserConsentHandler().showConsentIfNeeded();

        // Setup stack screen manager
        screenManager = new StackScreenManager();
        screenCommandManager = new ScreenCommandManager(screenManager);

        // Only in debug mode do these names map to screen classes. A non-debug run with
        // initialScreen or postLoadScreen set can therefore fail the handle() checks below and
        // throw.
        if (params.debug) {
            screenCommandManager.addHandler(new ScreenCommandManager.ReflectionScreenInjector("menu", MenuScreen.class));
            screenCommandManager.addHandler(new ScreenCommandManager.ReflectionScreenInjector("game", GameScreen.class));
            screenCommandManager.addHandler(new ScreenCommandManager.ReflectionScreenInjector("heroes", HeroPickScreen.class));
            screenCommandManager.addHandler(new ScreenCommandManager.ReflectionScreenInjector("progress", ProgressScreen.class));
            screenCommandManager.addHandler(new ScreenCommandManager.ReflectionScreenInjector("consent", UserConsentScreen.class));
            screenCommandManager.addHandler(new ScreenCommandManager.ReflectionScreenInjector("cutscene_rach0", Rach0CutsceneScreen.class));
        }

        // Prevents native back key handling on Android
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // The multiplexer is the only processor libGDX sees; pause() removes it and resume() puts
        // it back.
        Gdx.input.setInputProcessor(inputMultiplexer);

        localization.addResourcePath("localization/about");
        localization.addResourcePath("localization/common");
        localization.addResourcePath("localization/heroes");
        localization.addResourcePath("localization/tutorial");
        localization.addResourcePath("localization/messages");
        localization.addResourcePath("localization/game_notifications");
        localization.addResourcePath("localization/progress_descriptions");
        localization.addResourcePath("localization/quests");

        // Precedence is params.language, then the stored language, then LanguageUtil's pick. For
        // example, with no param and nothing stored, the LanguageUtil value is used and then
        // stored, so it persists as the stored choice for later launches.
        Language language = LocalGameDataStorage.getLanguage();
        if (params.language != null) {
            language = params.language;
        }
        else if (language == null) {
            language = LanguageUtil.getLanguage();
        }
        LocalGameDataStorage.setLanguage(language);
        localization.load(language); //load specific language
        // English is loaded alongside the chosen language and set as the default, so it is
        // available as the fallback next to the current language.
        localization.load(Language.EN); //load English always for fallback usage
        localization.setLanguage(language);
        localization.setDefaultLanguage(Language.EN);

        rateUsController = new RateUsController(this);

        // [Purchases]
        if (params.purchaseManager == null) throw new IllegalStateException("Purchase manager is not provided.");
        // create() throws just above if no purchase manager was supplied in params.
        purchaseController = new PurchaseController(params.purchaseManager);
        {
            // One object serves as both the purchase and the restore listener, so bought and
            // restored products both go through handlePurchase.
            SuccessfulPurchaseRestoreListener listener = new SuccessfulPurchaseRestoreListener();
            purchaseController.setSuccessfulPurchaseListener(listener);
            purchaseController.setSuccessfulRestoreListener(listener);
        }

        // [Achievements]
        achievementsController = new AchievementsController();
        cloudServicesWrapper.getAchievementsWrapper().syncLocal();

        // Show initial screen
        if (params.initialScreen != null) {
            // This path skips LoadScreen, so onLoadComplete, the only place assets, parser and the
            // load-time managers are assigned, isn't triggered here.
            Gdx.app.log(TAG, "Initial screen specified in params: " + params.initialScreen);
            if (!screenCommandManager.handle(params.initialScreen)) {
                throw new IllegalStateException("Can't find registered screen command for " + params.initialScreen);
            }
        } else {
            // The load screen gets this App as its Listener and calls onLoadComplete when done. On
            // WebGL a KeyBindingsScreen follows, shown with true where the load screen got false.
            screenManager.showScreen(new LoadScreen(params, this), false);

            if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
                screenManager.showScreen(new KeyBindingsScreen(), true);
            }
        }
    }

    /**
     * Called by {@link LoadScreen}.
     * The assets has been successfully loaded.
     * */
    @Override
    public void onLoadComplete(AssetManager assets) {
        // Entry point after LoadScreen finishes; everything below depends on the AssetManager it
        // hands over.
        this.assets = assets;
        tempAssets = new TempAssetDependencies(assets);

        actionResolver.getUserConsentHandler().showConsentIfNeeded();
        // Restarts the clock so getTimeSinceGameStart measures play after loading.
        timeSinceGameStart = 0f;

        // Setup skin
        final SkinX skin = assets.get("skins/uiskin.json", SkinX.class);

        // Colors are registered into the skin before the parser below is built on it.
        AppColors.registerColors(Gdx.files.internal("colors.txt"), skin);

        // Create lml parser with custom syntax extension
        lmlParser = (CommonLmlParser) new GetReactLmlParserBuilder()
                .localization(localization)
                .syntax(new GetReactLmlSyntax())
                .skin(skin)
                // Add empty actor consumer for ':empty' actions
                .action(":empty", new EmptyActorConsumer())
                .argument("big-screen", ScreenUtils.isBigScreen())
                .build();

        // Init AdHelper.
        adHelper.initialize(false);

        // Setup overlay scene
        overlayScene = new OverlayScene(assets);
        // Sized right away because resize() calls made before this point skipped the overlay while
        // it was null.
        overlayScene.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Setup other managers
        msgHelper = new MsgHelper(assets, screenManager, gameLogic, lmlParser);
        soundManager = new SoundManager(assets, gameLogic.getSettings());
        musicController = new MusicController(soundManager);
        vibroManager = new VibroManager(gameLogic.getSettings(), actionResolver.getVibrationHandler());

        // Show start screen
        if (params.postLoadScreen != null) {
            Gdx.app.log(TAG, "Post load screen specified in params: " + params.postLoadScreen);
            if (!screenCommandManager.handle(params.postLoadScreen)) {
                throw new IllegalStateException("Can't find registered screen command for " + params.postLoadScreen);
            }
        } else {
            if (!LocalGameDataStorage.isIntroCutsceneSeen()) {
                // The flag is saved before the cutscene is shown, so it won't replay even if the
                // app quits mid-cutscene.
                LocalGameDataStorage.setIntroCutsceneSeen(true);
                screenManager.showScreen(new Rach0CutsceneScreen()
                        .setOnCompletionRunnable(() -> screenManager.showScreen(new GameScreen())));

            } else {
                screenManager.showScreen(new GameScreen(), false);
            }
        }

        // Try initial login to cloud services
        cloudServicesWrapper.tryInitialLogin();
    }

    @Override
    public void resume() {
        Gdx.input.setInputProcessor(inputMultiplexer);
        screenManager.resume();
    }

    @Override
    public void pause() {
        // With no input processor set, no input reaches the screens while the app is paused.
        Gdx.input.setInputProcessor(null);
        screenManager.pause();
    }

    @Override
    public void render() {
        // The frame time is capped at 1/20 s. A 0.3 s hitch, for example, advances logic by only
        // 0.05 s. Screens receive the pause-adjusted delta, while game logic, the overlay and the
        // game-time counter use the capped but unpaused value.
        final float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 20f);
        final float pausedDelta = pauseManager.affect(delta);
        timeSinceGameStart += delta;

        gameLogic.update(delta);
        screenManager.render(pausedDelta);

        // Drawn after the screen stack so it appears above every screen.
        if (overlayScene != null) {
            overlayScene.render(delta);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the big-screen flag current for views parsed after this resize.
        if (lmlParser != null) {
            lmlParser.getData().addArgument("big-screen", ScreenUtils.isBigScreen());
        }
        screenManager.resize(width, height);
        // Dispatched after the screen manager has resized, so listeners see screens already at the
        // new size.
        ResizeEvent.dispatch(width, height);
        if (overlayScene != null) {
            overlayScene.resize(width, height);
        }
    }

    @Override
    public void dispose() {
        // Listeners are cleared first, screens are disposed before the assets they use, and the
        // singleton is dropped last. Services built in the constructor are kept for a following
        // create().
        eventManager.clear();

        // Dispose Screen Manager
        screenManager.dispose();
        screenManager = null;

        if (soundManager != null) {
            soundManager.dispose();
            soundManager = null;
        }
        if (overlayScene != null) {
            overlayScene.dispose();
            overlayScene = null;
        }

        // Dispose assets
        if (assets != null) {
            assets.dispose();
            assets = null;
        }

        instance = null;
    }

    public AppParams getParams() {
        return params;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public MsgHelper getMsgs() {
        return msgHelper;
    }

    public SoundManager getSounds() {
        return soundManager;
    }

    public MusicController getMusicController() {
        return musicController;
    }

    public RegularEventManager getEvents() {
        return eventManager;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public TempAssetDependencies getTempAssets() {
        return tempAssets;
    }

    public CommonLmlParser getLmlParser() {
        return lmlParser;
    }

    public ActionResolver getActionResolver() {
        return actionResolver;
    }

    public StackScreenManager getScreenManager() {
        return screenManager;
    }

    public PurchaseController getPurchaseController() {
        return purchaseController;
    }

    public PauseManager getPauseManager() {
        return pauseManager;
    }

    public Localization getLocalization() {
        return localization;
    }

    /**
     * Uses priority 0, between the global back handler and the debug handler.
     */
    public void addInputProcessor(InputProcessor processor) {
        inputMultiplexer.addProcessor(processor, 0);
    }

    public void addInputProcessor(InputProcessor processor, int priority) {
        inputMultiplexer.addProcessor(processor, priority);
    }

    public void removeInputProcessor(InputProcessor processor) {
        inputMultiplexer.removeProcessor(processor);
    }

    public CloudServicesWrapper getCloudServicesWrapper() {
        return cloudServicesWrapper;
    }

    public AnalyticsWrapper getAnalyticsWrapper() {
        return analyticsWrapper;
    }

    public void setScreenSafeInsets(ScreenInsets screenSafeInsets) {
        // Equal insets are ignored. Otherwise the field is replaced and
        // ScreenSafeInsetsChangedInfo carries both the old and the new value, e.g. ZERO to a new
        // top inset.
        if (this.screenSafeInsets.equals(screenSafeInsets)) return;

        Gdx.app.log(TAG, "Screen insets have changed: " + screenSafeInsets);

        ScreenInsets oldScreenInsets = this.screenSafeInsets;
        this.screenSafeInsets = screenSafeInsets;
        eventManager.dispatchEvent(new ScreenSafeInsetsChangedInfo(oldScreenInsets, screenSafeInsets));
    }

    public ScreenInsets getScreenSafeInsets() {
        return screenSafeInsets;
    }

    public boolean isDebug() {
        return params.debug;
    }

    public VibroManager getVibroManager() {
        return vibroManager;
    }

    public float getTimeSinceGameStart() {
        return timeSinceGameStart;
    }

    public void saveGameStateLocal() {
        // Writes only to local storage; saveGameState also pushes through the cloud wrapper.
        LocalGameDataStorage.saveData(gameLogic.getGameData());
    }

    public void saveGameState() {
        saveGameStateLocal();
        cloudServicesWrapper.save();
    }

    public GameLogic getDataProvider() {
        return gameLogic;
    }

    public AdHelper getAdHelper() {
        return adHelper;
    }

    public void restartGame() {
        // Tears down and rebuilds the create() state; the constructor-built services (game logic,
        // localization, input multiplexer, ads, pause manager) are reused. Held pauses are
        // released so the fresh screens don't start paused.
        dispose();
        pauseManager.releaseAll();
        create();
    }

    public void restartCurrentScreen() {
        // A screen that implements ResetScreenInstanceProvider supplies its own replacement.
        // Otherwise reflection needs a no-argument constructor, and on failure the error is only
        // logged and the current screen stays.
        Screen currentScreen = screenManager.getCurrentScreen();

        // Check for ResetScreenInstanceProvider implementation and use it if it's implemented by the screen.
        if (currentScreen instanceof ResetScreenInstanceProvider) {
            Gdx.app.debug(TAG, "Restarting " + currentScreen.getClass().getSimpleName() + " through new instance using ResetScreenInstanceProvider.");
            Screen screenNew = ((ResetScreenInstanceProvider) currentScreen).createResetScreenInstance();
            screenManager.showScreen(screenNew);
            return;
        }

        // As a fallback use plain reflection magic to create new instance of the current screen.
        Class<? extends Screen> screenClass = currentScreen.getClass();
        try {
            Gdx.app.debug(TAG, "Restarting " + currentScreen.getClass().getSimpleName() + " through new instance using reflection.");
            Screen screenNew = ClassReflection.newInstance(screenClass);
            screenManager.showScreen(screenNew, false);
        } catch (ReflectionException e) {
            Gdx.app.error(TAG, "Can't instantiate new " + screenClass.getSimpleName()
                    + " through reflection.", e);
        }
    }

    /**
     * BACK and ESCAPE close the top screen and are consumed; since create() catches BACK,
     * Android's own back handling doesn't run. Other keys fall through to InputAdapter, which
     * returns false.
     */
    private class GlobalInputHandler extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    screenManager.closeCurrentScreen();
                    return true;
            }

            return super.keyDown(keycode);
        }
    }

    /**
     * Debug-only shortcuts, registered only when params.debug is set.
     */
    private class GlobalDebugInputHandler extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            switch (keycode) {
                case Input.Keys.F4: {
                    GameLogic dataProvider = getDataProvider();
                    ShopService shopService = dataProvider.getShopService();
                    ProgressModel progressModel = dataProvider.getProgressModel();
                    int unlockCount = 0;

                    // Adds each unowned item's price as gold and then buys it, in list order. A
                    // big item stops the loop once two or more items were bought this press: with
                    // small, small, big the count is 2 at the big item and it breaks, while with
                    // small, big the count is 1 and the big item is bought too.
                    inspect: for (ProgressModel.Item item : progressModel.getItems()) {
                        if (item.state == ProgressModel.Item.State.OWN) {
                            continue;
                        }

                        if (item.big) {
                            if (unlockCount > 1) break inspect;
                        }

                        dataProvider.addGold(item.price);
                        shopService.buyProgressItem(item.key);
                        unlockCount++;
                    }
                    return true;
                }
                // Consumed without doing anything.
                case Input.Keys.F5:
                case Input.Keys.F6:
                    return true;
                case Input.Keys.F7:
                    restartCurrentScreen();
                    return true;
                case Input.Keys.F8:
                    restartGame();
                    return true;
                case Input.Keys.NUM_5:
                    Gdx.app.log(TAG, "Quest add command");
                    gameLogic.getQuestService().debugAddQuest();
                    return true;
                case Input.Keys.NUM_6:
                    Gdx.app.log(TAG, "Quest remove command");
                    gameLogic.getQuestService().debugConsumeQuest();
                    return true;
                case Input.Keys.F11:
                    saveGameStateLocal();
                    Gdx.app.log(TAG, "Game data files have been updated.");
                    return true;
                case Input.Keys.F9: {
                    // Progress descriptions are reloaded too, so they pick up the reloaded text.
                    localization.reload();
                    gameLogic.getProgressModel().loadDescriptions();
                    Gdx.app.log(TAG, "Localization reloaded.");
                    return true;
                }
                case Input.Keys.F10: {
                    // Cycles to the next language, stores it, loads and applies it, then
                    // dispatches LanguageChangedEvent so listeners can refresh their text.
                    Language currLang = localization.getCurrentLanguage();
                    Language newLang = Language.getNextLanguage(currLang);

                    LocalGameDataStorage.setLanguage(newLang);
                    localization.load(newLang);
                    localization.setLanguage(newLang);
                    LanguageChangedEvent.dispatch();
                    Gdx.app.log(TAG, "Localization language changed to " + newLang);
                    return true;
                }
            }
            return super.keyDown(keycode);
        }
    }

    /**
     * Static, so it reaches game state through App.inst() rather than an outer instance.
     */
    private static class SuccessfulPurchaseRestoreListener implements PurchaseListener, RestoreListener {

        @Override
        public void onPurchaseDone(PurchaseKey key, boolean success) {
            // Registered only as the successful-purchase listener, so a false success is treated
            // as a programming error.
            if (!success) throw new IllegalStateException("It must be fired only on successful purchase");
            handlePurchase(key);
        }

        private void handlePurchase(PurchaseKey key) {
            // The product's reward is added as gold, then the game state is saved locally and to
            // the cloud before the analytics event is logged.
            App.inst().getDataProvider().addGoldAndSaveState(key.reward);
            App.inst().saveGameState();

            logPurchase(key);
        }

        private void logPurchase(PurchaseKey key) {
            Analytics.logger().name("in_app_purchase")
                    .param("product_id", key.sku)
                    .log();
        }

        @Override
        public void purchasesRestored(Array<String> skus) {
            // Each restored SKU is handled like a new purchase and grants its reward once per
            // entry; an empty array does nothing.
            for (int i = 0; i < skus.size; i++) {
                handlePurchase(PurchaseKey.fromSku(skus.get(i)));
            }
        }
    }
}
