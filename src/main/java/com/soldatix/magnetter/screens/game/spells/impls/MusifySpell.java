/*
 * Turns coins into notes and raises the coin and score multipliers for a set time. Casting starts
 * the duration timer with the spell itself as listener and starts a fade timer at 60 percent of
 * the duration. It then converts every coin entity currently in the engine, sends the begin event,
 * adds the level's rates to the session multipliers and shows the indicator. When the duration
 * ends, onTimeUp subtracts the same rates, sends the end event, removes the indicator and makes
 * the spell usable again.
 */
package com.soldatix.magnetter.screens.game.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.Timer;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.BuffIndicatorHandler;
import com.soldatix.magnetter.screens.game.components.objects.CoinComponent;
import com.soldatix.magnetter.screens.game.events.TransformCoinIntoNoteInfo;
import com.soldatix.magnetter.screens.game.events.spells.MusifySpellInfo;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellStats;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;

public class MusifySpell extends Spell implements Timer.Listener {
    /**
     * Matches every entity that has a CoinComponent; it is built once and reused on every cast.
     */
    private final Family family = Family.all(CoinComponent.class).get();
    /**
     * A scratch list for the coin snapshot, emptied after each use so nothing is kept between
     * casts.
     */
    private final Array<Entity> tmp = new Array<Entity>();
    private final Timer durationTimer = new Timer();
    private final Timer fadeTimer = new Timer();
    private final SpellFadingListener fadingListener;
    private final BuffIndicatorHandler indicatorHandler;

    private float duration;
    private float coinRate;
    private float scoreRate;
    private float fadeTime;

    public MusifySpell(GameContext gameContext, int level) {
        super(gameContext, level);
        resolveStats(level);
        // Computed after resolveStats sets the duration; for example, a 10-second duration sends
        // the fading event 6 seconds after casting.
        fadeTime = duration * 0.6f;
        fadingListener = new SpellFadingListener(gameContext);
        indicatorHandler = new BuffIndicatorHandler(gameContext, BuffIndicatorManager.IndicatorType.Positive, "buff_ic_musify_keyboard");
    }

    @Override
    public void dispose() {
        // The indicator is still shown only while the duration timer runs; after expiry, onTimeUp
        // has already removed it.
        if (durationTimer.isRunning()) {
            indicatorHandler.remove();
        }
        super.dispose();
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        duration = stats.duration;
        coinRate = stats.coinRate;
        scoreRate = stats.scoreRate;
    }

    @Override
    public SpellType getType() {
        return SpellType.MUSIFY;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        durationTimer.start(duration, this);
        fadeTimer.start(fadeTime, fadingListener);
        transformExistedCoins();
        MusifySpellInfo.begin(ctx);
        // The multipliers are additive, so onTimeUp undoes this by adding the negative rate; a
        // rate of 0.5 is added here and subtracted there.
        ctx.getSessionData().addCoinMultiplier(coinRate);
        ctx.getSessionData().addBaseScoreMultiplier(scoreRate);
        indicatorHandler.create(duration);
    }

    private void transformExistedCoins() {
        // Copied first so dispatching can change the engine's entity list safely
        ImmutableArray<Entity> coinEntities = ctx.getEngine().getEntitiesFor(family);
        for (int i = 0; i < coinEntities.size(); i++) {
            tmp.add(coinEntities.get(i));
        }
        for (int i = 0; i < tmp.size; i++) {
            Entity coinEntity = tmp.get(i);
            TransformCoinIntoNoteInfo.dispatch(ctx, coinEntity);
        }
        // Cleared so the snapshot does not hold coin references until the next cast.
        tmp.clear();
    }

    @Override
    public void update(float delta) {
        durationTimer.update(delta);
        fadeTimer.update(delta);
    }

    @Override
    public void onTimeUp() {
        canBeUsed = true;
        MusifySpellInfo.end(ctx);
        ctx.getSessionData().addCoinMultiplier(-coinRate);
        ctx.getSessionData().addBaseScoreMultiplier(-scoreRate);
        indicatorHandler.remove();
    }

    private static class SpellFadingListener implements Timer.Listener {
        private final GameContext ctx;

        public SpellFadingListener(GameContext gameContext) {
            this.ctx = gameContext;
        }

        @Override
        public void onTimeUp() {
            MusifySpellInfo.fading(ctx);
        }
    }


}
