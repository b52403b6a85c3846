/*
 * Offers a store review at most twice, checking on each intro state event. The constructor
 * registers for IntroStateInfo unless the second offer is already recorded. onIntro tries the
 * first offer until it is recorded, then the second, and once both are recorded it removes itself
 * as a handler. Each attempt records its offer in LocalGameDataStorage before asking the store
 * review handler, and the run and progress thresholds come from GameConfig.
 */
package com.soldatix.magnetter.controllers;

import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.GameConfig;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;
import com.soldatix.magnetter.events.IntroStateInfo;
import com.soldatix.magnetter.logic.LocalGameDataStorage;

public class RateUsController implements EventHandler {

    private final GameConfig gameConfig;

    public RateUsController(App app) {
        gameConfig = app.getGameConfig();

        // With both offers recorded the controller never subscribes and does nothing.
        if (LocalGameDataStorage.isSecondRateUsProposed()) return;
        app.getEvents().addHandler(this, IntroStateInfo.class);
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        if (eventInfo instanceof IntroStateInfo) {
            onIntro();
        }
    }

    private void onIntro(){
        if (!LocalGameDataStorage.isFirstRateUsProposed()){
            tryFirstProposal();
        } else if (!LocalGameDataStorage.isSecondRateUsProposed()){
            trySecondProposal();
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    private void tryFirstProposal(){
        int totalGamesPlayed = App.inst().getDataProvider().getTotalGamesPlayed();

        // Both minimums must be met; with rateUsFirstMinRuns at 10 the tenth game qualifies, but
        // only once owned slots also reach their minimum.
        if (totalGamesPlayed >= gameConfig.rateUsFirstMinRuns && ProgressModelUtils.getOwnSlotsAmount() >= gameConfig.rateUsFirstMinProgressItems) {
            LocalGameDataStorage.firstRateUsProposed();
            displayRateUs();
        }
    }

    private void trySecondProposal(){
        int totalGamesPlayed = App.inst().getDataProvider().getTotalGamesPlayed();

        // The second proposal fires once games played past the first threshold is above zero
        // and reaches rateUsSecondExtraRuns. With 10 and 5, totals from 15 on pass.
        if (totalGamesPlayed - gameConfig.rateUsFirstMinRuns <= 0) return;
        if (totalGamesPlayed - gameConfig.rateUsFirstMinRuns < gameConfig.rateUsSecondExtraRuns) return;

        // Recorded before showing, so the next intro goes straight to handler removal.
        LocalGameDataStorage.secondRateUsProposed();
        displayRateUs();
    }

    private void displayRateUs(){
        App.inst().getActionResolver().getStoreReviewHandler().tryShowStoreReviewOffer();
    }
}
