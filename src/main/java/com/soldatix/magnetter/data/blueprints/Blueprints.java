/*
 * Tracks which closed heroes can still be unlocked and which opened heroes' spells can still be
 * upgraded, hands out blueprints for them, and applies those blueprints to the shared GameData
 * hero infos. Producing a blueprint records it as pending. Applying it removes it from pending,
 * and the apply is ignored only when it was not pending and is no longer eligible. Blueprints
 * applied with alreadyOpened are collected for the current game and may raise hero update
 * notifications. Those notifications are mirrored into LocalGameDataStorage, so initialize can
 * restore them.
 */
package com.soldatix.magnetter.data.blueprints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.common.CommonUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroInfo.HeroState;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.HeroUnlockType;
import com.soldatix.magnetter.events.data.HeroStateChangedInfo;
import com.soldatix.magnetter.events.data.SpellUpgradedInfo;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.spells.SpellType;

import java.util.Comparator;

public class Blueprints {
    private static final String LOG_TAG = Blueprints.class.getSimpleName();

    private final GameData gameData;

    /**
     * Heroes in CLOSED state, sorted by the configured unlock order; the head is what
     * nextHeroBlueprint offers.
     */
    private final Array<HeroType> heroesToOpen = new Array<HeroType>();
    /**
     * Opened heroes whose spell is below max level; a hero leaves this list once spellUpgraded
     * brings it to max.
     */
    private final Array<HeroInfo> spellsToOpen = new Array<HeroInfo>();

    /**
     * Blueprints produced but not yet applied. Being listed here lets an apply go ahead even after
     * eligibility has changed.
     */
    private final Array<HeroBlueprint> pendingHeroBlueprints = new Array<HeroBlueprint>();
    private final Array<SpellBlueprint> pendingSpellBlueprints = new Array<SpellBlueprint>();

    /**
     * Filled only by applies with alreadyOpened set; cleared by clearOpenedBlueprints, not by
     * invalidateOldGameData.
     */
    private final Array<HeroBlueprint> heroBlueprintsOpenedInGame = new Array<HeroBlueprint>();
    private final Array<SpellBlueprint> spellBlueprintsOpenedInGame = new Array<SpellBlueprint>();
    private final Array<HeroType> heroUpdateNotifications = new Array<HeroType>();

    public Blueprints(GameData gameData) {
        this.gameData = gameData;
        initialize();
    }

    public Array<HeroType> getHeroUpdateNotifications() {
        return heroUpdateNotifications;
    }

    /**
     * The contains check uses identity, so repeated notifications for one hero are neither listed
     * nor saved twice.
     */
    private void addHeroUpdateNotification(HeroType heroType) {
        if (heroUpdateNotifications.contains(heroType, true)) return;
        heroUpdateNotifications.add(heroType);
        LocalGameDataStorage.saveHeroUpdateNotification(heroType);
    }

    public void clearHeroUpdateNotifications() {
        heroUpdateNotifications.clear();
        LocalGameDataStorage.clearHeroUpdateNotifications();
    }

    /**
     * The notification list is cleared first because initialize appends the stored notifications,
     * which would otherwise be duplicated.
     */
    public void invalidateOldGameData() {
        pendingHeroBlueprints.clear();
        pendingSpellBlueprints.clear();
        heroesToOpen.clear();
        spellsToOpen.clear();
        heroUpdateNotifications.clear();

        initialize();
    }

    private void initialize() {
        for (HeroInfo heroInfo : gameData.getHeroesInfo()) {
            if (isHeroCanBeApplied(heroInfo)) {
                heroesToOpen.add(heroInfo.getHeroType());
            }
            addSpellIfSuitable(heroInfo);
        }

        HeroType[] heroOrder = HeroType.fromKeyArray(App.inst().getGameConfig().heroUnlockOrder);
        // Sorting puts the configured unlock order at the head of heroesToOpen, which
        // nextHeroBlueprint reads.
        heroesToOpen.sort(new HeroOrderComparator(heroOrder));

        // Restore stored hero update notifications.
        this.heroUpdateNotifications.addAll(LocalGameDataStorage.getHeroUpdateNotifications());
    }

    private void addSpellIfSuitable(HeroInfo heroInfo) {
        if (isSpellSuitable(heroInfo)) {
            spellsToOpen.add(heroInfo);
        }
    }

    public void heroUnlocked(HeroType heroType, HeroUnlockSource unlockSource) {
        HeroInfo heroInfo = getInfo(heroType);
        heroInfo.setHeroState(HeroState.OPENED);
        heroInfo.setUnlockTimestamp(TimeUtils.millis());
        HeroStateChangedInfo.dispatch(heroInfo);
        addSpellIfSuitable(heroInfo);
    }

    /**
     * Upgrading first lets isSpellSuitable see the new level, so a spell that reaches max level
     * drops out of spellsToOpen.
     */
    private void spellUpgraded(HeroInfo heroInfo) {
        heroInfo.getSpellInfo().upgrade();
        SpellUpgradedInfo.dispatch(heroInfo);

        if (!isSpellSuitable(heroInfo)) {
            spellsToOpen.removeValue(heroInfo, true);
        }
    }

    public void clearOpenedBlueprints() {
        heroBlueprintsOpenedInGame.clear();
        spellBlueprintsOpenedInGame.clear();
    }

    public Array<HeroBlueprint> getHeroBlueprintsOpenedInGame() {
        return heroBlueprintsOpenedInGame;
    }

    public Array<SpellBlueprint> getSpellBlueprintsOpenedInGame() {
        return spellBlueprintsOpenedInGame;
    }

    /**
     * A blueprint that is not pending is ignored when its hero is no longer CLOSED. A pending one
     * in that state is still applied, after an error is logged.
     */
    public void applyHeroBlueprint(HeroBlueprint heroBlueprint, boolean alreadyOpened) {
        HeroInfo info = getInfo(heroBlueprint.heroType);
        boolean heroCanNotBeApplied = !isHeroCanBeApplied(info);

        if (!pendingHeroBlueprints.removeValue(heroBlueprint, true) && heroCanNotBeApplied) {
            return;
        }

        if (heroCanNotBeApplied) {
            Gdx.app.error(LOG_TAG, "Hero already unlocked: " + heroBlueprint.heroType);
        }

        // Lock the hero unless it's free (or an ad hero with no rewarded ad ready outside the game)
        if (info.getUnlockType() != HeroUnlockType.FREE
                && (alreadyOpened || info.getUnlockType() != HeroUnlockType.AD
                || App.inst().getAdHelper().isRewardedAdReady())) {
            // LOCKED is not CLOSED, so the hero also stops qualifying for hero blueprints.
            info.setHeroState(HeroState.LOCKED);
            HeroStateChangedInfo.dispatch(info);
        }
        else {
            // Unlocking here also puts the hero's spell into the upgrade pool.
            heroUnlocked(info.getHeroType(), HeroUnlockSource.Blueprint);
        }

        // Cleanup hero unlock pool.
        heroesToOpen.removeValue(heroBlueprint.heroType, true);

        // Only applies made with alreadyOpened are collected for the game and flagged with a hero
        // update notification.
        if (alreadyOpened) {
            heroBlueprintsOpenedInGame.add(heroBlueprint);
            addHeroUpdateNotification(heroBlueprint.heroType);
        }
    }

    /**
     * A spell blueprint that is not pending is ignored once the hero's spell can no longer be
     * upgraded, but a pending one in that state throws. A suitable blueprint is applied whether or
     * not it is pending.
     */
    public void applySpellBlueprint(SpellBlueprint spellBlueprint, boolean alreadyOpened, GameContext context) {
        HeroInfo info = getInfo(spellBlueprint.heroType);
        boolean heroCanBeUpgraded = isSpellSuitable(info);

        if (!pendingSpellBlueprints.removeValue(spellBlueprint, true) && !heroCanBeUpgraded) {
            return;
        }

        if (!heroCanBeUpgraded) {
            throw new IllegalStateException("Spell's next level cant be unlocked: " + spellBlueprint.heroType);
        }

        spellUpgraded(info);

        if (alreadyOpened) {
            spellBlueprintsOpenedInGame.add(spellBlueprint);

            // No notification is raised for the hero currently played; context is read only on
            // this path, so it must be usable when alreadyOpened is set.
            if (!isSpellForCurrentHero(context, spellBlueprint.heroType)) {
                addHeroUpdateNotification(spellBlueprint.heroType);
            }
        }
    }

    private boolean isSpellForCurrentHero(GameContext context, HeroType heroType) {
        HeroType playerHeroType = Mappers.HERO.get(context.getHero()).heroInfo.getHeroType();
        return heroType.equals(playerHeroType);
    }

    /**
     * The hero is not removed from heroesToOpen here, so two calls before any apply return two
     * blueprints for the same hero.
     */
    public HeroBlueprint nextHeroBlueprint() {
        if (heroesToOpen.size == 0) {
            throw new IllegalStateException("There are no heroes to unlock left.");
        }

        HeroType nextHeroToOpen = heroesToOpen.get(0);

        return produceHeroBlueprint(nextHeroToOpen);
    }

    public HeroBlueprint produceHeroBlueprint(HeroType heroType) {
        HeroBlueprint blueprint = new HeroBlueprint(heroType);

        pendingHeroBlueprints.add(blueprint);
        return blueprint;
    }

    /**
     * Throws if the hero is not in spellsToOpen. The blueprint targets one level above the current
     * one (level 2 gives newLevel 3), and nothing changes on the hero until the blueprint is
     * applied.
     */
    public SpellBlueprint produceSpellBlueprint(HeroType heroType) {
        HeroInfo heroInfo = null;
        for (int i = 0; i < spellsToOpen.size; i++) {
            HeroInfo tmpInfo = spellsToOpen.get(i);
            if (tmpInfo.getHeroType() == heroType) {
                heroInfo = tmpInfo;
                break;
            }
        }
        if (heroInfo == null) {
            throw new RuntimeException("No spell blueprint is available for " + heroType);
        }


        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        SpellType spellType = spellInfo.getSpellType();
        int newLevel = spellInfo.getLevel() + 1;
        SpellBlueprint spellBlueprint = new SpellBlueprint(heroInfo.getHeroType(), spellType, newLevel);
        pendingSpellBlueprints.add(spellBlueprint);
        return spellBlueprint;
    }

    /**
     * Picks the hero with the lowest spell level, keeping the first hero on ties because the
     * comparison is strict. For example, levels [2, 1, 1] pick the second hero.
     */
    public SpellBlueprint getRandomSpellBlueprint() {
        HeroType heroToUpgrade = null;
        int lvl = Integer.MAX_VALUE;

        for (int i = 0; i < spellsToOpen.size; i++) {
            HeroInfo heroInfo = spellsToOpen.get(i);
            int tmpLvl = heroInfo.getSpellInfo().getLevel();
            if (heroToUpgrade == null || tmpLvl < lvl) {
                heroToUpgrade = heroInfo.getHeroType();
                lvl = tmpLvl;
            }
        }
        if (heroToUpgrade == null) {
            throw new RuntimeException("No spell blueprint left.");
        }

        return produceSpellBlueprint(heroToUpgrade);
    }

    public boolean isHeroBlueprintAvailable() {
        return heroesToOpen.size > 0;
    }

    public boolean isSpellBlueprintAvailable() {
        return spellsToOpen.size > 0;
    }

    public float getSpecificSpellBlueprintChance() {
        if (spellsToOpen.size > 0) {
            // This is integer division done before widening to float, so 3 spells give 33.0 and 7
            // give 14.0.
            return 100 / spellsToOpen.size;
        }
        return 0f;
    }

    /**
     * A spell qualifies only when its hero is OPENED, not LOCKED or CLOSED, and its level is below
     * max.
     */
    private boolean isSpellSuitable(HeroInfo heroInfo) {
        if (!isHeroOpened(heroInfo.getHeroState())) return false;

        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        return spellInfo.getLevel() < spellInfo.getMaxLevel();
    }

    private boolean isHeroCanBeApplied(HeroInfo heroInfo) {
        return HeroState.CLOSED == heroInfo.getHeroState();
    }

    private boolean isHeroOpened(HeroState heroState) {
        return HeroState.OPENED == heroState;
    }

    private HeroInfo getInfo(HeroType heroType) {
        return gameData.getHeroInfo(heroType);
    }

    public enum HeroUnlockSource {
        Purchase("purchase"),
        Blueprint("blueprint");

        public final String code;

        HeroUnlockSource(String code) {
            this.code = code;
        }
    }

    private static class HeroOrderComparator implements Comparator<HeroType> {
        private final HeroType[] heroOrder;

        public HeroOrderComparator(HeroType[] heroOrder) {
            this.heroOrder = heroOrder;
        }

        @Override
        public int compare(HeroType o1, HeroType o2) {
            return CommonUtils.compare(evalHeroOrderWeight(o1), evalHeroOrderWeight(o2));
        }

        /**
         * Example: with order [B, A], B weighs 0 and A weighs 1. A hero not in the order at enum
         * index 4 weighs 1004, so listed heroes come first while the order has fewer than 1000
         * entries.
         */
        private int evalHeroOrderWeight(HeroType heroType) {
            int idx = CommonUtils.indexOf(heroOrder, heroType);
            if (idx >= 0) return idx;

            // If hero is not in the heroOrder then evaluates its weight based on the overall order offsetting by a number.
            return CommonUtils.indexOf(HeroType.values(), heroType) + 1000;
        }
    }
}
