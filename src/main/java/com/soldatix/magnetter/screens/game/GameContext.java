/*
 * Declares the single access point game code is given for the running game. It covers the entity
 * engine, physics world, assets, rendering objects, camera state, UI, input, events, timing and
 * session data, plus a few actions on the screen itself. DebugInputHandler, for one, reaches
 * everything it changes through it.
 */
package com.soldatix.magnetter.screens.game;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.assets.links.TempAssetDependencies;
import com.soldatix.common.eventmanager.ashley.EntityEventManager;
import com.soldatix.common.particleeffect.ParticleEffectCache;
import com.soldatix.common.spine.SpineSkeletonCache;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.boosts.BoostsModel;
import com.soldatix.magnetter.screens.game.common.Systems;
import com.soldatix.magnetter.screens.game.common.Utils;
import com.soldatix.magnetter.screens.game.control.GameControlWrapper;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.session.SessionData;
import com.soldatix.magnetter.screens.game.spells.SpellManager;
import com.soldatix.magnetter.screens.game.systems.GameSoundManager;
import com.soldatix.magnetter.screens.game.systems.TimeFactorSystem;
import com.soldatix.magnetter.screens.game.ui.GameUi;

public interface GameContext {

    PooledEngine getEngine();

    Entity createEntity();
    
    <T extends Component> T createComponent (Class<T> componentType);

    void removeEntity(Entity entity);

    AssetManager getAssets();

    Batch getBatch();

    GameLogic getGameLogic();

    GameUi getGameUi();
    /**
     * Gives access to the CameraState, whose resize() must have run before its bounds or ppu are
     * used.
     */
    CameraState getCamState();

    GameControlWrapper getGameControl();

    float getDeltaTimeInd();

    float getDeltaTimeGame();

    /**
     * The debug handler sets the factor to 0 or 1, or doubles or halves the value read back from
     * getDebugTimeFactor(), so it never goes below zero there.
     */
    void setDebugTimeFactor(float timeFactor);
    float getDebugTimeFactor();

    SpellManager getSpellManager();

    Utils getUtils();

    EntityEventManager getEvents();

    PrioritizedInputMultiplexer getInput();

    Systems getSystems();

    TempAssetDependencies getTempAssetDependencies();

    ParticleEffectCache getParticlesCache();
    SpineSkeletonCache getSpineSkeletonCache();

    ShapeRenderer getShapes();

    GameSoundManager getSounds();

    World getWorld();

    WorldWrapper getWorldWrapper();

    /** Active run session data. */
    SessionData getSessionData();

    BoostsModel getBoostsModel();

    StateManager getStateManager();

    TimeFactorSystem getTimeManager();

    void setShowPauseMenuOnAppPause(boolean showPauseMenu);

    /**
     * The debug handler reads a SpatialComponent from this entity to get the hero's height.
     */
    Entity getHero();

    /**
     * The debug handler calls this and reverseDebugDestroyerMode with no argument on each press of
     * S and D, so whatever mode they switch is held by the implementation.
     */
    void switchSpeedMode();

    void reverseDebugDestroyerMode();

    void finishTutorial(boolean hideGrid);

    void restartGameScreen();

}
