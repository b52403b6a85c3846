/*
 * Carries out the player's purchases of progress items, hero revivals, hero unlocks, and hero and
 * spell blueprints, and prices the blueprints. Gold is taken from the GameLogic passed in (for
 * revivals, first from the current run's loot), then the change is applied and game state is
 * saved. Purchases that dispatch PurchaseCompleteInfo or log analytics do so after the save.
 * Blueprint prices come from fixed tables indexed by the number of unlocked heroes or by the
 * spell's current level.
 */
package com.soldatix.magnetter.logic;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;
import com.soldatix.magnetter.events.data.PurchaseCompleteInfo;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.external.analytics.AnalyticsEvents;
import com.soldatix.magnetter.screens.game.GameContext;

public class ShopService {
    private GameLogic provider;

    public ShopService(GameLogic provider) {
        this.provider = provider;
    }

    public void buyProgressItem(String itemKey) {
        ProgressModel progressModel = provider.getProgressModel();
        ProgressModel.Item item = progressModel.findItemByKey(itemKey);

        // Gold is taken before ownership is set, and the single save below persists both.
        provider.subGold(item.price);

        progressModel.setItemOwned(item);

        // Save data
        App.inst().saveGameState();

        // Dispatch event
        PurchaseCompleteInfo.dispatch(item.price);

        logProgressItemBought(itemKey);
    }

    private void logProgressItemBought(String itemKey) {
        Analytics.logger().name("progress_item_purchase")
                .param("item_key", itemKey)
                .param("items_opened", ProgressModelUtils.getOwnSlotsAmount())
                .log();
    }

    public void buyHeroRevival(GameContext gameContext, int price) {
        // Spend gold: firstly obtained from the current run and then from the player's account.
        int inSessionGold = gameContext.getSessionData().loot.getGoldAmount();
        // Example: for a price of 300 with 120 gold in the run, run loot drops by 120 and the
        // account by 180; with 400 in the run, only the run pays.
        if (price <= inSessionGold) {
            gameContext.getSessionData().loot.subGold(price);
        } else {
            int accountGoldNeeded = price - inSessionGold;
            gameContext.getSessionData().loot.subGold(inSessionGold);
            provider.subGold(accountGoldNeeded);
        }

        // Save data
        App.inst().saveGameState();
    }

    public void unlockHero(HeroType heroType) {
        // No gold is spent here; it only records the unlock and saves.
        provider.getBlueprints().heroUnlocked(heroType, Blueprints.HeroUnlockSource.Purchase);

        // Save data
        App.inst().saveGameState();
    }

    public HeroInfo buyNextHeroBlueprint() {
        // The price is read first, from the current count of unlocked heroes, before the new
        // blueprint is applied.
        final int price = getHeroBlueprintPrice();

        // Produce a hero blueprint
        final HeroBlueprint blueprint = provider.getBlueprints().nextHeroBlueprint();

        // Spend gold
        provider.subGold(price);

        // Apply the blueprint
        provider.getBlueprints().applyHeroBlueprint(blueprint, false);

        // Save data
        App.inst().saveGameState();

        // Dispatch event
        PurchaseCompleteInfo.dispatch(price);

        // Log analytics event
        AnalyticsEvents.heroUnlock(provider, blueprint.heroType, true);

        return provider.getHeroInfo(blueprint.heroType);
    }

    public HeroInfo buySpellBlueprint(HeroType heroType) {
        final HeroInfo heroInfo = provider.getHeroInfo(heroType);
        final HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        // This check runs before any blueprint is produced or gold is spent.
        if (spellInfo.hasMaxLevel()) {
            throw new RuntimeException("The spell already has max level: " + spellInfo.getSpellType());
        }

        // Produce a spell blueprint
        final SpellBlueprint blueprint = provider.getBlueprints().produceSpellBlueprint(heroType);

        // Priced from the spell's level before the blueprint is applied.
        final int price = getSpellBlueprintPrice(blueprint.heroType);

        // Spend gold
        provider.subGold(price);

        // Apply the blueprint
        provider.getBlueprints().applySpellBlueprint(blueprint, false, null);

        // Save data
        App.inst().saveGameState();

        // Dispatch event
        PurchaseCompleteInfo.dispatch(price);
        AnalyticsEvents.spellPurchase(provider, heroType, spellInfo.getLevel());

        return heroInfo;
    }

    /**
     * Indexed by the number of unlocked heroes minus one.
     */
    private static final int[] HERO_BLUEPRINT_PRICES = {
            500, 1_000, 1_500, 2_000, 2_500, 3_500, 4_500
    };
    public int getHeroBlueprintPrice() {
        int unlockedHeroesAmount = 0;
        for (HeroInfo heroInfo : provider.getHeroesInfo()) {
            boolean heroUnlocked = heroInfo.getHeroState() != HeroInfo.HeroState.CLOSED;
            if (heroUnlocked) {
                unlockedHeroesAmount++;
            }
        }

        // Example: 3 unlocked heroes give index 2 and a price of 1,500. 0 heroes clamp to index 0
        // and cost 500, and 10 heroes clamp to index 6 and cost 4,500.
        final int index = MathUtils.clamp(unlockedHeroesAmount - 1, 0, HERO_BLUEPRINT_PRICES.length - 1);
        return HERO_BLUEPRINT_PRICES[index];
    }

    private static final int[] SPELL_BLUEPRINT_PRICES = {
            1_000, 2_500,
    };
    public int getSpellBlueprintPrice(HeroType heroType) {
        final HeroInfo.SpellInfo spellInfo = provider.getHeroInfo(heroType).getSpellInfo();
        final int spellLevel = spellInfo.getLevel();
        // At or above max level the price is 0; buySpellBlueprint throws before it reaches that
        // case.
        if (spellLevel >= spellInfo.getMaxLevel()) {
            return 0;
        }

        // Level 1 costs 1,000 and level 2 costs 2,500. The clamp keeps higher levels below max at
        // 2,500 and sends level 0 to 1,000.
        final int index = MathUtils.clamp(spellLevel - 1, 0, SPELL_BLUEPRINT_PRICES.length - 1);
        return SPELL_BLUEPRINT_PRICES[index];
    }
}
