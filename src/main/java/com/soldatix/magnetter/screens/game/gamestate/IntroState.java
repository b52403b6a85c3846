/*
 * Runs the waiting screen before a run. On entry it registers an input processor, reveals the
 * hero, centers the camera, resets the per-run session flags and may propose one affordable
 * purchase. A tap inside the central area of the general layer's view, or a key accepted by the
 * game control, starts the run: an active ankh is consumed and saved, opened-blueprint tracking is
 * cleared, and the manager switches to PLAY. On exit the processor is removed and the first intro
 * is marked as shown.
 */
package com.soldatix.magnetter.screens.game.gamestate;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.events.IntroStateInfo;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ProgressItemDiscoverUtil;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.control.GameControlWrapper;
import com.soldatix.magnetter.screens.game.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.screens.game.events.CameraFollowModeInfo;
import com.soldatix.magnetter.screens.game.session.SessionData;
import com.soldatix.magnetter.screens.game.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.screens.game.ui.InputPriorities;

class IntroState extends StateHandler {
    /**
     * This is the fraction of the viewport kept on each axis, centered on the camera; a 10 by 20
     * viewport gives a 7 by 14 tap area.
     */
    private static final float TAP_SCREEN_AREA_FACTOR = 0.7f;

    // static helpers for calculations
    private static final Vector3 TMP_VEC3 = new Vector3();
    /**
     * These scratch objects are shared and reused on every call, so their values hold only until
     * the next call.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();
    private static final Rectangle TMP_RECT = new Rectangle();

    /**
     * This is set only between onStateBegin and onStateEnd, and is null otherwise.
     */
    private WaitingInputHandler inputHandler;

    @Override
    protected void onStateBegin(StateManager.State state) {
        // Adding input handler
        inputHandler = new WaitingInputHandler(ctx);
        ctx.getInput().addProcessor(inputHandler, InputPriorities.GAME_INTRO_WAITING);

        BlackHoleEffectInfo.dispatch(ctx, BlackHoleEffectInfo.Type.REVEAL_HERO);
        CameraFollowModeInfo.dispatch(ctx, CameraFollowHeroSystem.Mode.CENTERED);
        IntroStateInfo.dispatch();

        {
            SessionData sessionData = ctx.getSessionData();
            // The per-run flags are cleared here, so the next run starts fresh and DeathState
            // reads values set only during it.
            sessionData.setReviveAdShown(false);
            sessionData.setRevivalCounter(0);
            sessionData.setPlayerPressedGiveUp(false);
            sessionData.setNeedDeathExplosion(false);
        }

        if (state != null) {
            boolean proposeToUnlockSpell = true;

            // The proposals are tried in order, progress item, then hero, and a spell upgrade only
            // when neither was proposed, so at most one of the first two is shown before the spell
            // check.
            if (ProgressItemDiscoverUtil.tryProposeAffordableProgressItem(ctx)) {
                proposeToUnlockSpell = false;
            } else if (GameDataUtil.tryProposeAffordableHero(ctx)) {
                proposeToUnlockSpell = false;
            }
            if (proposeToUnlockSpell) {
                GameDataUtil.tryProposeAffordableSpellUpgrade(ctx);
            }
        }

        // Touch the stage instance, so it will be created.
        ctx.getGameUi().getStage();
    }

    @Override
    protected void onStateEnd() {
        // Mark the first intro state as shown
        LocalGameDataStorage.firstIntroStateShown();

        ctx.getInput().removeProcessor(inputHandler);
        inputHandler = null;
    }

    /**
     * @return  true if provided touch coordinates are within the predefined rectangle,
     *          that represents the absolute "safe" touch area.
     */
    private boolean isWithinTouchArea(int screenX, int screenY) {
        // Touches are measured against the general layer's camera.
        Camera cam = Mappers.LAYER.get(EntityUtils.obtainGeneralLayer(ctx)).cam;

        Vector3 touchPos = TMP_VEC3.set(screenX, screenY, 0);
        // Unprojecting turns screen pixels into world coordinates, the same space as the camera
        // position used for the rectangle.
        cam.unproject(touchPos);

        // With the camera at (5, 10) and a 10 by 20 viewport, the rectangle starts at (1.5, 3) and
        // is 7 wide and 14 high.
        TMP_RECT.set(
                cam.position.x - cam.viewportWidth * TAP_SCREEN_AREA_FACTOR * 0.5f,
                cam.position.y - cam.viewportHeight * TAP_SCREEN_AREA_FACTOR * 0.5f,
                cam.viewportWidth * TAP_SCREEN_AREA_FACTOR,
                cam.viewportHeight * TAP_SCREEN_AREA_FACTOR);

        return TMP_RECT.contains(touchPos.x, touchPos.y);
    }

    private void startGameRun() {
        // The ankh is consumed and saved locally before PLAY begins, where PlayState may activate
        // an ankh boost separately.
        if (EntityUtils.heroHasAnkh(ctx)) {
            // Consume Holy Ankh on run start.
            ctx.getGameLogic().consumeAnkh();
            App.inst().saveGameStateLocal();
        }

        // Clearing the opened blueprints here lets DeathState's opened-in-game lists cover only
        // the run about to start.
        ctx.getGameLogic().getBlueprints().clearOpenedBlueprints();

        // Start game session!
        ctx.getStateManager().setState(StateManager.State.PLAY);
    }

    /**
     * This sits at the GAME_INTRO_WAITING priority and forwards events to the game control only to
     * detect the first accepted input; PlayState later registers the control itself.
     */
    private class WaitingInputHandler extends InputAdapter {
        private GameControlWrapper gameControl;

        public WaitingInputHandler(GameContext ctx) {
            this.gameControl = ctx.getGameControl();
        }
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Returning false for a touch outside the area leaves the event unhandled by this
            // processor.
            if (!isWithinTouchArea(screenX, screenY)) return false;

            if (gameControl.touchDown(screenX, screenY, pointer, button)) {
                startGameRun();
                return true;
            }
            return false;
        }
        @Override
        public boolean keyDown(int keycode) {
            // Keys are not area-checked; any key that the game control accepts starts the run.
            if (gameControl.keyDown(keycode)) {
                startGameRun();
                return true;
            }
            return false;
        }
    }

}
