/*
 * Starts an active run. It fades the black-hole effect out, sets the camera to look ahead, routes
 * input to the game control and stores the run number from game logic. The ankh and burst boosts
 * are applied when active, and then all boosts are consumed. Ending the state removes the game
 * control from input.
 */
package com.soldatix.magnetter.screens.game.gamestate;

import com.soldatix.magnetter.screens.game.boosts.BoostType;
import com.soldatix.magnetter.screens.game.boosts.BoostsModel;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.screens.game.events.CameraFollowModeInfo;
import com.soldatix.magnetter.screens.game.events.PerformBurstBoostEvent;
import com.soldatix.magnetter.screens.game.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.screens.game.ui.InputPriorities;

class PlayState extends StateHandler {

    @Override
    protected void onStateBegin(StateManager.State state) {
        BlackHoleEffectInfo.dispatch(ctx, BlackHoleEffectInfo.Type.FADE_OUT);
        CameraFollowModeInfo.dispatch(ctx, CameraFollowHeroSystem.Mode.AHEAD);

        // This is the same control object that onStateEnd removes.
        ctx.getInput().addProcessor(ctx.getGameControl(), InputPriorities.GAME_COMMON);

        int runNumber = ctx.getGameLogic().evalFlightRunNumber();
        ctx.getSessionData().setRunNumber(runNumber);

        // Process activated boosts
        BoostsModel boostsModel = ctx.getBoostsModel();
        if (boostsModel.getInfo(BoostType.ANKH).isActive()) {
            EntityUtils.activateHeroAnkh(ctx);
        }
        if (boostsModel.getInfo(BoostType.BURST).isActive()) {
            PerformBurstBoostEvent.dispatchBonusBurst(ctx);
        }
        // Consumption comes after both activation checks, so each check reads the boost before it
        // is used up.
        boostsModel.consumeBoosts();
    }

    @Override
    protected void onStateEnd() {
        ctx.getInput().removeProcessor(ctx.getGameControl());
    }

}
