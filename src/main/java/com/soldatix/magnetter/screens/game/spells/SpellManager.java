/*
 * Owns the hero's current spell, at most one at a time, and guards every access to it. The spell
 * is built from the hero entity's spell info in initSpell, rebuilt when upgrade or progress data
 * change during the intro, and disposed on death. Game-state events keep an isPlayState flag that
 * gates update and cast. A successful common cast may also refill the charge at once as a progress
 * bonus. Handlers are registered on both the app-wide and game event buses in the constructor and
 * removed in dispose.
 */
package com.soldatix.magnetter.screens.game.spells;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.data.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.events.data.SpellUpgradedInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.SpellInitializedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.spells.impls.BurstSpell;
import com.soldatix.magnetter.screens.game.spells.impls.CrushSpell;
import com.soldatix.magnetter.screens.game.spells.impls.DashSpell;
import com.soldatix.magnetter.screens.game.spells.impls.DemolitionSpell;
import com.soldatix.magnetter.screens.game.spells.impls.LightningSpell;
import com.soldatix.magnetter.screens.game.spells.impls.MusifySpell;
import com.soldatix.magnetter.screens.game.spells.impls.SpideramaSpell;
import com.soldatix.magnetter.screens.game.spells.impls.TwistSpell;
import com.soldatix.magnetter.screens.game.ui.ascnotifications.PostAscNotifInfo;

public class SpellManager implements EventHandler, Disposable {

    private GameContext ctx;
    private Spell spell;
    private boolean isPlayState;

    public SpellManager(GameContext ctx) {
        this.ctx = ctx;

        App.inst().getEvents().addHandler(this,
                SpellUpgradedInfo.class,
                GameDataRefreshedInfo.class,
                ProgressBonusesUpdatedInfo.class
        );
        ctx.getEvents().addHandler(this, GameStateChangedInfo.class);
    }

    /**
     * Reads the spell type and level from the hero component's HeroInfo.
     */
    public void initSpell(Entity hero) {
        initSpell(Mappers.HERO.get(hero).heroInfo.getSpellInfo());
    }
    /**
     * The spell is assigned before SpellInitializedInfo is dispatched, so handlers can attach
     * listeners through addListener and then receive the reload's charge and state callbacks.
     * Reload starts the spell full and READY. A null spell from resolveSpell still triggers the
     * event but skips the other steps.
     */
    private void initSpell(HeroInfo.SpellInfo spellInfo) {
        int level = spellInfo.getLevel();
        spell = resolveSpell(ctx, spellInfo.getSpellType(), level);

        // Reduce amount of spell divisions for tutorial
        if (spell != null) {
            if (ctx.getSessionData().isTutorial()) {
                // Overrides whatever max charge the spell set for itself.
                spell.setMaxCharge(3);
            }
        }

        ctx.getEvents().dispatchEvent(new SpellInitializedInfo());

        if (spell != null) {
            spell.reload();
        }
    }

    @Override
    public void handle(EventInfo event, EventParams params) {
        if (event instanceof SpellUpgradedInfo) {
            handleGameDataUpdate();

        } else if (event instanceof GameStateChangedInfo) {
            handleGameStateChanged((GameStateChangedInfo) event);

        } else if (event instanceof GameDataRefreshedInfo) {
            handleGameDataUpdate();

        } else if (event instanceof ProgressBonusesUpdatedInfo) {
            handleGameDataUpdate();
        }
    }

    private void handleGameDataUpdate() {
        // We should refresh spell only during intro
        if (ctx.getStateManager().getState() != StateManager.State.INTRO) return;

        refreshSpell();
    }

    /**
     * Creates a new spell object, so listeners added to the old one are not carried over and must
     * be added again.
     */
    private void refreshSpell() {
        resetSpell();
        initSpell(ctx.getHero());
    }

    /**
     * Any state other than PLAY clears isPlayState, which stops update and cast. DEATH also drops
     * the spell, so every later manager call is a no-op until the spell is rebuilt.
     */
    private void handleGameStateChanged(GameStateChangedInfo info) {
        isPlayState = info.newState == StateManager.State.PLAY;

        switch (info.newState) {
            case DEATH:
                resetSpell();
                break;
        }
    }

    /** Disposes and clears the current spell. */
    public void resetSpell(){
        if (spell != null) {
            spell.dispose();
        }
        spell = null;
    }

    /**
     * Unknown types log an error and return null, which callers treat as having no spell.
     */
    private Spell resolveSpell(GameContext game, SpellType spellType, int level) {
        switch (spellType) {
            case CRUSH:
                return new CrushSpell(game, level);
            case DEMOLITION:
                return new DemolitionSpell(game, level);
            case DASH:
                return new DashSpell(game, level);
            case LIGHTNING:
                return new LightningSpell(game, level);
            case BURST:
                return new BurstSpell(game, level);
            case MUSIFY:
                return new MusifySpell(game, level);
            case TWIST:
                return new TwistSpell(game, level);
            case SPIDERAMA:
                return new SpideramaSpell(game, level);
        }
        Gdx.app.error(SpellManager.class.getSimpleName(), "Unknown spell: " + spellType);
        return null;
    }

    public void update(float delta) {
        if (!hasSpell()) return;
        if (!isPlayState) return;

        spell.update(delta);
    }

    public void cast() {
        cast(CastType.COMMON);
    }

    /**
     * Ignored when there is no spell, outside PLAY, or while the hero has a burst-boost component.
     */
    public void cast(CastType type) {
        if (!hasSpell()) return;

        if (!isPlayState) return;

        if (Mappers.BURST_BOOST.has(ctx.getHero())) { // [PERK] Prevents spell activation while burst boost is active.
            return;
        }

        // The refill only follows a successful COMMON cast. Spell.cast has already emptied the
        // charge, so reload brings it back to max and READY. A chance of 0.25, for example,
        // succeeds about one time in four.
        boolean spellActivated = spell.cast(type);
        if (type == CastType.COMMON && spellActivated) {
            float reloadOnCastChance = ctx.getGameLogic().getProgressBonuses().reloadOnCastChance;
            if (MathUtils.randomBoolean(reloadOnCastChance)) { // [PERK] Chance of spell charge recovery on common spell cast.
                PostAscNotifInfo.build()
                        .setMessage("{notif_reabil}" + "[#27c1a7ff]" + I18n.get("ntf_spell_recharge"))
                        .setSound("recharge0")
                        .dispatch(ctx);

                spell.reload();
            }
        }
    }

    /**
     * Silently dropped when no spell exists, so callers should attach after initSpell, for example
     * when SpellInitializedInfo arrives.
     */
    public void addListener(SpellListener listener) {
        if (!hasSpell()) return;

        spell.addListener(listener);
    }

    /**
     * When a spell exists, removing a listener that was never registered throws from
     * Spell.removeListener.
     */
    public void removeListener(SpellListener listener) {
        if (!hasSpell()) return;

        spell.removeListener(listener);
    }

    public void chargeSpell() {
        if (!hasSpell()) return;

        spell.charge();
    }

    public void reloadSpell() {
        if (!hasSpell()) return;

        spell.reload();
    }

    public void unloadSpell(){
        if (!hasSpell()) return;

        spell.unload();
    }

    public boolean hasSpell() {
        return spell != null;
    }

    public Spell getSpell() {
        return spell;
    }

    @Override
    public void dispose() {
        resetSpell();

        App.inst().getEvents().removeHandler(this);
        ctx.getEvents().removeHandler(this);
    }
}
