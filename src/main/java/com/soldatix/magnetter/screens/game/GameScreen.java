/*
 * Runs one game session: the constructor builds the shared services (asset caches, pooled Ashley
 * engine, batch, camera, events, state, physics wrapper, UI, spells, systems), create() fills the
 * world through initWorld() and picks the starting state, and render() drives every update from
 * one frame delta. Many collaborators are built with this screen as their GameContext and reach
 * each other through its getters. Call order matters: hero stays null until create() runs, show()
 * attaches input only when no restart is needed, and restartGameScreen() replaces the whole screen
 * with a fresh instance instead of resetting state in place.
 */
package com.soldatix.magnetter.screens.game;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.core.PooledEngineX;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.assets.links.TempAssetDependencies;
import com.soldatix.common.eventmanager.ashley.EntityEventManager;
import com.soldatix.common.particleeffect.ParticleEffectCache;
import com.soldatix.common.spine.SpineSkeletonCache;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroInfoFactory;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.boosts.BoostsModel;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.Systems;
import com.soldatix.magnetter.screens.game.common.Utils;
import com.soldatix.magnetter.screens.game.common.entity.LayerFactory;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;
import com.soldatix.magnetter.screens.game.control.GameControlWrapper;
import com.soldatix.magnetter.screens.game.entities.SecretBox;
import com.soldatix.magnetter.screens.game.entities.enclose.WorldEnclose;
import com.soldatix.magnetter.screens.game.entities.hero.Hero;
import com.soldatix.magnetter.screens.game.events.HeroCreatedInfo;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.session.SessionData;
import com.soldatix.magnetter.screens.game.spells.SpellManager;
import com.soldatix.magnetter.screens.game.systems.GameSoundManager;
import com.soldatix.magnetter.screens.game.systems.TimeFactorSystem;
import com.soldatix.magnetter.screens.game.systems.render.custom.BlackHoleRenderer;
import com.soldatix.magnetter.screens.game.tutorial.TutorialData;
import com.soldatix.magnetter.screens.game.ui.GameUi;
import com.soldatix.magnetter.screens.game.ui.InputPriorities;
import com.soldatix.screenmanager.Bundle;
import com.soldatix.screenmanager.ScreenAdapter;
import com.soldatix.screenmanager.ScreenManager;

public class GameScreen extends ScreenAdapter implements GameContext {
    public static final String LOG_TAG = "GameScreen";

    /**
     * Passed in this order to the PooledEngineX constructor as initial and maximum pool sizes: 20
     * and 100 for entities, 15 and 100 for components.
     */
    public static final int ENTITY_POOL_INITIAL_SIZE = 20;
    public static final int ENTITY_POOL_MAX_SIZE = 100;
    public static final int COMPONENT_POOL_INITIAL_SIZE = 15;
    public static final int COMPONENT_POOL_MAX_SIZE = 100;
    /**
     * Colour each frame is cleared to in render(), given as an RGBA8888 int.
     */
    public static final Color CLEAR_COLOR = new Color(0x0D0D21FF);

    /**
     * Both are handed to CameraState; VISIBLE_HEIGHT is also subtracted when initWorld() computes
     * the starting camera Y.
     */
    private static final float UPP = 0.01904762f;
    private static final float VISIBLE_HEIGHT = 6f;

    private final SessionData sessionData;

    private final AssetManager assets;
    private final TempAssetDependencies tempAssetDependencies;
    private ActionResolver actionResolver;
    private final GameLogic gameLogic;
    private final GameSoundManager soundManager;

    private final ParticleEffectCache particleEffectCache;
    private final SpineSkeletonCache spineSkeletonCache;

    private final PooledEngine engine;
    private final Batch batch;
    private final ShapeRenderer shapeRenderer;
    private final CameraState cameraState;
    private final Utils utils;
    /** Default/global event manager. */
    private EntityEventManager eventManager;

    private final StateManager stateManager;
    private final WorldWrapper worldWrapper;
    private final BoostsModel boostsModel;
    private final PrioritizedInputMultiplexer inputMultiplexer;
    private final GameUi gameUi;

    private Entity hero;
    private SpellManager spellManager;
    private final Systems systems;

    private GameControlWrapper gameControl;

    /**
     * Deltas of the latest render() call: game time after debug, time-factor and pause scaling,
     * and independent time scaled only by the debug factor.
     */
    private float deltaTimeGame, deltaTimeInd;

    /**
     * Multiplies the raw frame delta before any other scaling, so it speeds or slows both game and
     * independent time.
     */
    private float debugTimeFactor = 1f;
    /**
     * Random-mode flag captured when initWorld() ran; show() restarts the screen if the current
     * mode no longer matches it.
     */
    private boolean createdInRandomMode = false;

    /**
     * When false, pause() leaves the game running instead of turning on the pause manager while
     * the app is in the background.
     */
    private boolean showPauseMenuOnAppPause = true;

    /** If true, render() loop won't be executed. */
    private boolean screenRestarting = false;

    public GameScreen() {
        App app = App.inst();

        // Built first so tutorial data can be attached to it before the other services are
        // constructed.
        this.sessionData = new SessionData(this);

        // A fresh TutorialData marks this session as the tutorial; restartGameScreen() then
        // overwrites it with the previous screen's value.
        if (!LocalGameDataStorage.tutorialHasCompleted()) {
            sessionData.setTutorialData(new TutorialData());
        }

        this.assets = app.getAssets();
        this.tempAssetDependencies = app.getTempAssets();
        this.actionResolver = app.getActionResolver();
        this.gameLogic = app.getDataProvider();
        this.soundManager = new GameSoundManager(this);

        this.particleEffectCache = new ParticleEffectCache(this.assets);
        this.spineSkeletonCache = new SpineSkeletonCache(this.assets);

        this.engine = new PooledEngineX(
                ENTITY_POOL_INITIAL_SIZE, ENTITY_POOL_MAX_SIZE,
                COMPONENT_POOL_INITIAL_SIZE, COMPONENT_POOL_MAX_SIZE);

        this.batch = new PolygonSpriteBatch(4096);
        this.shapeRenderer = new ShapeRenderer();
        this.cameraState = new CameraState(VISIBLE_HEIGHT, UPP);
        this.utils = new Utils(this);
        this.eventManager = new EntityEventManager();
        this.stateManager = new StateManager(this);
        this.worldWrapper = new WorldWrapper();
        this.boostsModel = new BoostsModel(this);

        this.inputMultiplexer = new PrioritizedInputMultiplexer();
        // The debug handler joins the multiplexer only when the app params have the debug flag
        // set.
        this.inputMultiplexer.setMaxPointers(Integer.MAX_VALUE);
        if (app.getParams().debug) {
            this.inputMultiplexer.addProcessor(new DebugInputHandler(this), InputPriorities.GAME_DEBUG);
        }

        this.gameUi = new GameUi(this);
        this.spellManager = new SpellManager(this);

        // Built after UI and spells, so at this point every field except gameControl and hero is
        // set; getHero() returns null until create() runs initWorld().
        this.systems = new Systems(this);
        this.systems.addSystemsToEngine(this.engine);

        // Initialised last, once every other service this screen hands out exists.
        this.gameControl = new GameControlWrapper(this);
        this.gameControl.init();
    }

    @Override
    public void create(ScreenManager screenManager) {
        super.create(screenManager);

        // The world is filled before the state is set, so the hero and layers already exist when
        // the first state takes effect.
        initWorld();

        // The tutorial skips INTRO, which also means show() always takes its short branch and
        // never runs the restart checks for it.
        if (this.sessionData.isTutorial()) {
            this.stateManager.setState(StateManager.State.PLAY);
        } else {
            this.stateManager.setState(StateManager.State.INTRO);
        }

        if (App.inst().getParams().debug && this.sessionData.isTutorial()) {
            // The value is used as an index into TutorMsgInfo.Type.values(): 0 dispatches the
            // first declared type, and an index outside the enum throws
            // ArrayIndexOutOfBoundsException.
            Integer debug_tutor = this.sessionData.getTutorialData().info.debug_tutor;
            if (debug_tutor != null) {
                TutorMsgInfo.dispatch(this, TutorMsgInfo.Type.values()[debug_tutor]);
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // Outside INTRO the session is already under way, so input and UI are attached without
        // checking whether the screen is out of date.
        if (this.stateManager.getState() != StateManager.State.INTRO) {
            App.inst().addInputProcessor(this.inputMultiplexer);
            this.gameUi.onScreenShow();
            return;
        }

        // Restart if a new item has been obtained
        Bundle bundle = App.inst().getScreenManager().getBundle();
        // The flag is removed before restarting because the replacement screen reads the same
        // bundle in its own show() and would otherwise restart again in a loop.
        boolean newItemOwned = bundle.get("new_item_owned", false);
        if (newItemOwned) {
            bundle.remove("new_item_owned");
            restartGameScreen();
            return;
        }

        // Restart if the random mode has changed
        if (this.gameLogic.isRandomMode() != this.createdInRandomMode) {
            restartGameScreen();
            return;
        }

        // Reads the type of the hero actually created, for comparison with the player's current
        // selection.
        HeroType heroType = Mappers.HERO.get(this.getHero()).heroInfo.getHeroType();

        // Random mode is left out because there the hero comes from getRandomHeroInfo(), so a
        // mismatch with the selection is expected.
        if (!this.gameLogic.isRandomMode() && this.getGameLogic().getSelectedHeroType() != heroType) {
            restartGameScreen();
            return;
        }

        // Reached only when no restart was triggered; each restart branch returns first, so a
        // screen that is being replaced never registers for input.
        App.inst().addInputProcessor(this.inputMultiplexer);
        this.gameUi.onScreenShow();
    }

    @Override
    public void resume() {
        super.resume();

        // Prices may have changed while the app was in the background, so they are recomputed on
        // return.
        this.boostsModel.refreshPrices();
    }

    @Override
    public void pause() {
        super.pause();

        // if game was paused by the system (and not the player)
        if (App.inst().getParams().pauseHandling) {
            // Only a running session is paused; in any other state, or after
            // setShowPauseMenuOnAppPause(false), the call does nothing.
            if (this.showPauseMenuOnAppPause && this.stateManager.getState() == StateManager.State.PLAY) {
                this.sessionData.gamePauseManager.setPause(true);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();

        // Mirrors show(): the UI is notified and the multiplexer is removed so a hidden screen
        // gets no input.
        this.gameUi.onScreenHide();
        App.inst().removeInputProcessor(this.inputMultiplexer);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Loot is committed and saved only while still in PLAY; other states are left to the
        // game-over flow.
        if (this.stateManager.getState() == StateManager.State.PLAY) { // if game is not over or being finalized
            this.gameLogic.addSessionLoot(this.sessionData.loot);

            App.inst().saveGameStateLocal();
        }

        // Disable all systems in-order to finalize them
        Array<EntitySystem> systemsToRemove = new Array<EntitySystem>(engine.getSystems().toArray(EntitySystem.class));
        for (EntitySystem system : systemsToRemove) {
            engine.removeSystem(system);
        }

        this.utils.dispose();
        this.gameControl.dispose();
        this.spellManager.dispose();
        this.batch.dispose();
        this.shapeRenderer.dispose();
        this.gameUi.dispose();
        this.worldWrapper.dispose();
        this.boostsModel.dispose();
    }

    @Override @Deprecated
    public Entity createEntity() {
        // Delegates straight to the pooled engine, so the entity comes from its pool.
        return engine.createEntity();
    }

    @Override @Deprecated
    public void removeEntity(Entity entity) {
        engine.removeEntity(entity);
    }

    @Override @Deprecated
    public <T extends Component> T createComponent(Class<T> componentClass) {
        return engine.createComponent(componentClass);
    }

    /**
     * Builds the session world in dependency order: general layer, hero, hero-dependent extras
     * (secret box, spell, black hole), environment and walls, then camera placement and
     * session-wide values.
     */
    private void initWorld() {
        // Recorded here so show() can later detect a change of random mode.
        createdInRandomMode = gameLogic.isRandomMode();

        {// General layer
            Entity layer = LayerFactory.createGeneralLayer(this);
            engine.addEntity(layer);
        }

        HeroInfo heroInfo;
        // The tutorial always uses a RACH hero with spell level 1, whatever the player has
        // selected or owns.
        if (this.sessionData.isTutorial()) {
            heroInfo = HeroInfoFactory.initInfo(HeroType.RACH);
            heroInfo.getSpellInfo().setLevel(1);
        } else if (gameLogic.isRandomMode()) {
            heroInfo = gameLogic.getRandomHeroInfo();
        } else {
            heroInfo = gameLogic.getSelectedHeroInfo();
        }

        // The hero field is set before anything below runs, since the secret box, spell init and
        // black-hole joint all take this.hero.
        this.hero = Hero.create(this, heroInfo, 4f, .75f);
        engine.addEntity(this.hero);

        // Dispatched after the hero is both stored and added to the engine, so listeners calling
        // getHero() find a live entity.
        HeroCreatedInfo.dispatch(this);

        // Only random mode gets a secret box, created with the hero entity.
        if (gameLogic.isRandomMode()) {
            Entity secretBox = SecretBox.create(this, this.hero);
            engine.addEntity(secretBox);
        }

        // Init spells
        {
            this.spellManager.initSpell(this.hero);
        }

        // Init level stuff
        {
            GameUtil.initializeEnvironment(this);
        }

        {//Black hole effect
            // A layer of its own with order LayerOrder.BLACK_HOLE (100), placed relative to the
            // other layers by that value.
            Entity blackHoleLayer = LayerFactory.createLayer(this, LayerKeys.BLACK_HOLE, 1f, 1f, LayerOrder.BLACK_HOLE);
            Mappers.INFO.get(blackHoleLayer).setName("Black hole");
            engine.addEntity(blackHoleLayer);

            // A renderer-only entity drawn by BlackHoleRenderer with a fixed tint and joined
            // through SimpleJointComponent to the hero entity.
            Entity blackHole = engine.createEntity()
                    .add(engine.createComponent(CustomPoolableRendererComponent.class).init(BlackHoleRenderer.class))
                    .add(engine.createComponent(InfoComponent.class).init("Black hole effect"))
                    .add(engine.createComponent(SpatialComponent.class).init())
                    .add(engine.createComponent(DrawOrderComponent.class).init())
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(LayerRefComponent.class).init(blackHoleLayer))
                    .add(engine.createComponent(TintComponent.class).init(new Color(0x260E30FF)))
                    .add(engine.createComponent(SimpleJointComponent.class).init(this.hero))
                    .add(engine.createComponent(RefTextureHashComponent.class).init());
            engine.addEntity(blackHole);
        }

        {// World enclosures
            // WorldEnclose can return several wall entities; each is added on its own.
            Array<Entity> entities = WorldEnclose.create(this);
            for (Entity walls : entities) {
                engine.addEntity(walls);
            }
        }

        // Init cam position
        {
            cameraState.setX(4f); // The middle of the map
            // Half of the height left after VISIBLE_HEIGHT is removed: if getHeight() /
            // getBaseUpp() is 10, y = (10 - 6) / 2 = 2 and the camera Y becomes 3 + 2 = 5.
            float y = ((float) Gdx.graphics.getHeight() / cameraState.getBaseUpp() - VISIBLE_HEIGHT) / 2f;
            cameraState.setY(3 + y); // Just a little below the viewport
        }

        // Initialization complete - setting additional global props.
        {
            // Coins multiplier
            this.sessionData.setCoinMultiplier(GameDataUtil.getCoinMultiplier(App.inst().getDataProvider()));
            this.boostsModel.refreshPrices();

            // Progress bonuses
            if (this.sessionData.isTutorial()) {
                this.gameLogic.getProgressBonuses().reset();
            } else {
                this.gameLogic.getProgressBonuses().refresh(this.gameLogic.getProgressModel());
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Camera and UI are resized together so the viewport and overlay use the same size.
        this.cameraState.resize(width, height);
        gameUi.resize(width, height);
    }

    @Override
    public void render(float delta) {
        // Once a restart is posted, this screen stops updating until the replacement screen is
        // shown.
        if (this.screenRestarting) return;

        // The debug factor is applied before the split, so it affects both game and independent
        // time.
        delta *= this.debugTimeFactor;

        float deltaIndependent = delta;
        // Game time is the pause-filtered delta times the time factor: with delta 0.016, time
        // factor 0.5 and no pause, game delta is 0.008 while independent delta stays 0.016.
        delta = this.systems.timeFactor.getTimeFactor() * this.systems.pauseSystem.affect(delta);

        deltaTimeGame = delta;
        deltaTimeInd = deltaIndependent;

        // Two schedulers: one follows game time and stops with pause or slow motion, the other
        // follows real (debug-scaled) time.
        this.utils.scheduler.update(delta);
        this.utils.independentScheduler.update(deltaIndependent);

        // The clear runs before engine.update because the render systems run inside the engine
        // update.
        Gdx.gl20.glClearColor(CLEAR_COLOR.r, CLEAR_COLOR.g, CLEAR_COLOR.b, CLEAR_COLOR.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Engine and spells advance in game time; UI and sounds below use independent time so they
        // keep running while the game is paused or slowed.
        this.engine.update(delta);
        this.spellManager.update(delta);
        this.gameUi.update(deltaIndependent);

        this.soundManager.update(deltaIndependent);
    }

    @Override
    public void finishTutorial(boolean isInitialTutorial) {
        // Only valid during a tutorial session; otherwise a GdxRuntimeException is thrown.
        if (!this.sessionData.isTutorial()) {
            throw new GdxRuntimeException("Attempt to finish the tutorial, when it's not a tutorial :O");
        }

        // The data is kept locally before it is cleared, because the UI needs it to finish the
        // tutorial after the session has stopped being a tutorial.
        TutorialData tutor = this.sessionData.getTutorialData();
        this.sessionData.setTutorialData(null);

        Gdx.app.log(LOG_TAG, "Tutorial has completed");
        LocalGameDataStorage.tutorialCompleted(); // Mark tutorial as completed.
        // Stabilize hero on the initial position
        this.systems.heroControlSystem.stabilizeHeroX();
        this.gameUi.getTutorialCommands().finishTutorial(tutor, isInitialTutorial);
    }

    @Override
    public GameSoundManager getSounds() {
        return soundManager;
    }

    @Override
    public GameLogic getGameLogic() {
        return gameLogic;
    }

    @Override
    public BoostsModel getBoostsModel() {
        return boostsModel;
    }

    @Override
    public TimeFactorSystem getTimeManager() {
        return systems.timeFactor;
    }

    @Override
    public StateManager getStateManager() {
        return stateManager;
    }

    @Override
    public WorldWrapper getWorldWrapper() {
        return worldWrapper;
    }

    @Override
    public Systems getSystems() {
        return systems;
    }

    @Override
    public void restartGameScreen() {
        this.screenRestarting = true;
        Gdx.app.log(LOG_TAG, "Game screen is restarting...");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameScreen newGameScreen = new GameScreen();
                // The new screen inherits the current tutorial data, overriding what its
                // constructor chose from local storage.
                newGameScreen.sessionData.setTutorialData(
                        GameScreen.this.sessionData.getTutorialData());
                App.inst().getScreenManager().showScreen(newGameScreen, false);
            }
        });
    }

    @Override
    public PrioritizedInputMultiplexer getInput() {
        return inputMultiplexer;
    }

    @Override
    public World getWorld() {
        return worldWrapper.getWorld();
    }

    @Override
    public Utils getUtils() {
        return utils;
    }

    @Override
    public Entity getHero() {
        // Null until create() has run initWorld().
        return hero;
    }

    @Override
    public float getDebugTimeFactor() {
        return this.debugTimeFactor;
    }

    @Override
    public void setDebugTimeFactor(float debugTimeFactor) {
        this.debugTimeFactor = debugTimeFactor;
    }

    @Override
    public void reverseDebugDestroyerMode() {
        // Requires the hero to carry a destroyer-mode component, read through
        // Mappers.DESTROYER_MODE.
        Mappers.DESTROYER_MODE.get(this.hero).reverseDebugDestroyerMode();
    }

    @Override
    public void switchSpeedMode() {
        this.systems.velocityController.switchSpeedMode();
    }

    @Override
    public CameraState getCamState() {
        return cameraState;
    }

    @Override
    public Batch getBatch() {
        return batch;
    }

    @Override
    public ShapeRenderer getShapes() {
        return shapeRenderer;
    }

    @Override
    public AssetManager getAssets() {
        return assets;
    }

    @Override
    public TempAssetDependencies getTempAssetDependencies() {
        return tempAssetDependencies;
    }

    @Override
    public PooledEngine getEngine() {
        return engine;
    }

    @Override
    public EntityEventManager getEvents() {
        return eventManager;
    }

    @Override
    public SpellManager getSpellManager() {
        return spellManager;
    }

    @Override
    public GameUi getGameUi() {
        return gameUi;
    }

    @Override
    public SessionData getSessionData() {
        return sessionData;
    }

    @Override
    public ParticleEffectCache getParticlesCache() {
        return particleEffectCache;
    }

    @Override
    public SpineSkeletonCache getSpineSkeletonCache() {
        return spineSkeletonCache;
    }

    @Override
    public float getDeltaTimeGame() {
        // Value set by the latest render(); before the first frame it is 0.
        return deltaTimeGame;
    }

    @Override
    public float getDeltaTimeInd() {
        return deltaTimeInd;
    }

    @Override
    public GameControlWrapper getGameControl() {
        return this.gameControl;
    }

    @Override
    public void setShowPauseMenuOnAppPause(boolean showPauseMenuOnAppPause) {
        this.showPauseMenuOnAppPause = showPauseMenuOnAppPause;
    }
}
