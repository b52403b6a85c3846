/*
 * Drives one live game, started once for the whole class at its hub, through each hero's spell,
 * hub boosts, pick-ups and objects met in a run, chest bonuses and the saving of run loot. All
 * tests share that one GameRunner, so each begins from a rebuilt hub (quietHub or newHub) and
 * enters play through startRun. Gold, owned progress items, unlocked heroes and boost state left
 * by one test carry into the next. Work on game objects goes through game.call on the render
 * thread, while waits and sleeps stay on the test thread. Events the screen dispatches are
 * gathered by record into a concurrent set, which meet polls after putting an object in the hero's
 * way.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.data.HeroVisibilityInfo;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.boosts.BoostInfo;
import com.soldatix.magnetter.screens.game.boosts.BoostJsonInfo;
import com.soldatix.magnetter.screens.game.boosts.BoostType;
import com.soldatix.magnetter.screens.game.boosts.BoostsModel;
import com.soldatix.magnetter.screens.game.common.Bonus;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.lever.LeverIcon;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.Batster;
import com.soldatix.magnetter.screens.game.entities.BladeTrap;
import com.soldatix.magnetter.screens.game.entities.Lever;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.Spider;
import com.soldatix.magnetter.screens.game.events.BatsterDestroyRewardEvent;
import com.soldatix.magnetter.screens.game.events.BatteryCollectedInfo;
import com.soldatix.magnetter.screens.game.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.BoostStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.CoinComboInfo;
import com.soldatix.magnetter.screens.game.events.DynamiteBarrelExplodedEvent;
import com.soldatix.magnetter.screens.game.events.EggJugglingInfo;
import com.soldatix.magnetter.screens.game.events.LeverTriggeredEvent;
import com.soldatix.magnetter.screens.game.events.MoneyBagJugglingInfo;
import com.soldatix.magnetter.screens.game.events.RevealBonusInfo;
import com.soldatix.magnetter.screens.game.events.SpiderDestroyRewardEvent;
import com.soldatix.magnetter.screens.game.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.CrushSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.DashSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.LightningSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.MusifySpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.SpideramaSpellInfo;
import com.soldatix.magnetter.screens.game.events.spells.TwistSpellInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.spells.Spell;
import com.soldatix.magnetter.screens.game.spells.SpellState;
import com.soldatix.magnetter.screens.game.spells.SpellType;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem.PlatformItemType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** In one running game: the heroes and their spells, pre-run boosts, pick-ups and objects. */
public class RunItemsTest {
    /**
     * The one game all tests use; stays null when startAtHub fails, because startAtHub stops its
     * game and rethrows, which is why stopGame checks for null.
     */
    private static GameRunner game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Starts on a fresh prefs folder for a player past the intro and tutorial, and waits up to
        // 90 s for the hub.
        game = startAtHub();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (game != null) game.stop();
    }

    @Test
    public void everyHeroStartsARunAndCastsItsSpell() throws Exception {
        // Each spell type maps to the event whose dispatch shows the cast took effect; DEMOLITION
        // is recognised by a camera shake rather than a spell event of its own. A spell type
        // without an entry here leaves nothing that can pass the effect check.
        Map<SpellType, Class<? extends EventInfo>> effects = new EnumMap<>(SpellType.class);
        effects.put(SpellType.BURST, BurstSpellInfo.class);
        effects.put(SpellType.MUSIFY, MusifySpellInfo.class);
        effects.put(SpellType.TWIST, TwistSpellInfo.class);
        effects.put(SpellType.SPIDERAMA, SpideramaSpellInfo.class);
        effects.put(SpellType.CRUSH, CrushSpellInfo.class);
        effects.put(SpellType.DEMOLITION, CameraShakeInfo.class);
        effects.put(SpellType.LIGHTNING, LightningSpellInfo.class);
        effects.put(SpellType.DASH, DashSpellInfo.class);

        // Heroes are unlocked one after another and never locked again, and the last one stays
        // selected for the tests that follow.
        for (HeroType type : HeroType.values()) {
            // Unlock and select the hero as the hero roster does, then come back to the hub.
            game.call(() -> {
                GameLogic logic = logic();
                // Random mode is switched off so that the hub built next is expected to carry
                // exactly this hero, as the check after quietHub asserts.
                logic.getBlueprints().heroUnlocked(type, Blueprints.HeroUnlockSource.Blueprint);
                logic.setAndSaveSelectedHeroType(type);
                logic.setAndSaveRandomMode(false);
                return null;
            });
            // The hub is rebuilt after the selection is saved, so the new screen reads the new
            // hero.
            GameScreen s = quietHub();
            assertEquals(type, game.call(() -> Mappers.HERO.get(s.getHero()).heroInfo.getHeroType()));
            startRun(game);

            Spell spell = game.call(() -> s.getSpellManager().getSpell());
            // The handler is attached before the cast so the effect event cannot be missed.
            Set<Class<?>> seen = record(s, effects.get(spell.getType()));
            // A new spell starts charged; Space casts it.
            assertEquals(SpellState.READY, spell.getState());
            // Only keyDown is sent; the checks that follow do not wait, so they rely on the cast
            // and its event happening within this one render-thread call.
            game.call(() -> input().keyDown(Input.Keys.SPACE));
            assertEquals(type.name(), SpellState.RECHARGING, spell.getState());
            assertTrue(type + " spell effect", seen.contains(effects.get(spell.getType())));
            // The spell plays for a while without failing.
            Thread.sleep(1500);
            // The result is ignored: this call only shows that the render thread still answers
            // after 1.5 s of the spell playing.
            game.call(() -> s.getSpellManager().hasSpell());
            // Hidden, as inside a secret box, the hero takes its jet flames along.
            assertFalse(type + " flame shown", game.call(() -> {
                HeroVisibilityInfo.dispatch(s, false);
                boolean shown = false;
                // Looks at entities with both a bone joint and a bound-deletion component whose
                // bound parent is the hero; any of them still visible while the hero is hidden
                // counts as shown.
                for (Entity e : s.getEngine().getEntitiesFor(Family.all(BoneJointComponent.class, BoundDeletionComponent.class).get())) {
                    shown |= Mappers.BOUND_DELETION.get(e).parent == s.getHero() && Mappers.VISIBILITY.get(e).visible;
                }
                // Visibility is restored before returning, so the next hero's round starts with a
                // visible hero.
                HeroVisibilityInfo.dispatch(s, true);
                return shown;
            }));
        }
    }

    @Test
    public void aBoostBoughtInTheHubHelpsTheNextRun() throws Exception {
        // Boosts come with the first game-complexity item of the progress tree.
        game.call(() -> {
            GameLogic logic = logic();
            ProgressModel model = logic.getProgressModel();
            // own buys the parents on the way first, without paying, so this works however far the
            // tree is from that item.
            own(model, model.findItemByKey("game_complexity0"));
            // Gold is set after owning, so the later check starts from exactly 500: a free boost
            // leaves 500, a paid one at 100 leaves 400.
            logic.getGameData().setGold(500);
            return null;
        });
        // The hub must be rebuilt to show the boosts just unlocked.
        GameScreen s = newHub(game);
        // Their help comes up once.
        game.waitFor("the boost help", () -> all(root(), Actor.class, named("BoostButtonsHelpMsg")).size() == 1, 10);
        closeMessages(s);

        BoostInfo burst = s.getBoostsModel().getInfo(BoostType.BURST);
        // Read before the click, since the expected gold depends on it.
        boolean free = burst.isFree();
        game.call(() -> {
            // The boost buttons are taken as siblings of the first actor named BoostButton; the
            // one at BURST's index in the model's list is used, which assumes the buttons are laid
            // out in model order. Its first child receives the click.
            Actor button = find(root(), Actor.class, named("BoostButton")).getParent().getChildren().get(s.getBoostsModel().getBoosts().indexOf(burst, true));
            return click(((Group) button).getChildren().first());
        });
        assertTrue(burst.isActive());
        assertEquals(free ? 500 : 400, (int) game.call(() -> logic().getGoldAmount()));
        // saved reads local storage, so the switch-on must already be written there.
        assertTrue(game.call(() -> saved(BoostType.BURST).active));

        startRun(game);
        // Starting the run gives the hero a burst-boost component.
        assertTrue(game.call(() -> Mappers.BURST_BOOST.has(s.getHero())));
        // Used up by the run.
        assertFalse(burst.isActive());

        newHub(game);
        // Two seconds give the help message time to appear if it were going to; none may show on
        // this second hub.
        Thread.sleep(2000);
        assertEquals(0, (int) game.call(() -> all(root(), Actor.class, named("BoostButtonsHelpMsg")).size()));
    }

    @Test
    public void pickUpsAndObjectsOnTheWayDoTheirWork() throws Exception {
        GameScreen s = quietHub();
        startRun(game);
        // The hero smashes what stands in its way (the debug destroyer mode), so the level's own rocks don't end the run.
        game.call(() -> { s.reverseDebugDestroyerMode(); return null; });

        // A column of coins: each is collected, and a long enough streak makes a combo.
        int loot = game.call(() -> s.getSessionData().loot.getGoldAmount());
        meet(s, CoinComboInfo.class, (h) -> {
            // Seventeen coins 0.5 apart, the first 0.6 above the hero; meet may spawn the column
            // up to three times, and the check below only asks loot to rise by at least 15.
            for (int i = 0; i < 17; i++) s.getEngine().addEntity(PickableItems.createCoin(h.x, h.y + 0.6f + i * 0.5f, s));
        });
        assertTrue(game.call(() -> s.getSessionData().loot.getGoldAmount()) >= loot + 15);

        // A battery charges the spell.
        game.call(() -> { s.getSpellManager().unloadSpell(); return null; });
        meet(s, BatteryCollectedInfo.class, (h) -> s.getEngine().addEntity(PickableItems.createBattery(h.x, h.y + 0.8f, s)));
        assertTrue(game.call(() -> s.getSpellManager().getSpell().getCurrentCharge()) >= 1);

        // Things on a wooden platform fly up when the hero breaks it, and come down on the hero.
        meet(s, RevealBonusInfo.class, (h) -> platform(s, h, PlatformItemType.NORMAL_CHEST));
        meet(s, EggJugglingInfo.class, (h) -> platform(s, h, PlatformItemType.JUGGLING_EGG));
        meet(s, MoneyBagJugglingInfo.class, (h) -> platform(s, h, PlatformItemType.MONEY_BAG));
        meet(s, DynamiteBarrelExplodedEvent.class, (h) -> platform(s, h, PlatformItemType.DYNAMITE_BARREL));

        meet(s, LeverTriggeredEvent.class, (h) -> s.getEngine().addEntity(Lever.create(h.x, h.y + 0.8f, LeverIcon.GOLD, s)));
        // A platform without an item serves as the anchor the spider hangs from; the batster below
        // is placed on one the same way.
        meet(s, SpiderDestroyRewardEvent.class, (h) -> Spider.createAndAdd(s, platform(s, h, null), SpiderType.POINTS_STEAL, SpiderLength.SHORT));
        meet(s, BatsterDestroyRewardEvent.class, (h) -> Batster.createAndAdd(s, platform(s, h, null), BatsterType.GAIN_SPEED));
        meet(s, BladeTrapDestroyedInfo.class, (h) -> s.getEngine().addEntity(BladeTrap.create(h.x, h.y + 1.2f, null, null, s)));
        // None of the hazards met above may have ended the run.
        assertEquals(StateManager.State.PLAY, game.call(() -> s.getStateManager().getState()));
    }

    @Test
    public void boostsCostTheirPriceWhileOnAndGetDearerWithUseUnlessFree() throws Exception {
        GameScreen s = quietHub();
        game.call(() -> {
            GameLogic logic = logic();
            logic.getGameData().setGold(1000);
            BoostsModel model = s.getBoostsModel();
            // A new day: prices go back to 100 and one boost is free.
            LocalGameDataStorage.setLastBoostsResetTime(0);
            model.refreshPrices();
            BoostInfo free = null, paid = null;
            for (BoostInfo b : model.getBoosts()) {
                // Boosts left on by earlier tests are switched off through the same event, which
                // returns a paid boost's price, so gold is read only after this loop.
                if (b.isActive()) BoostStateChangedInfo.dispatch(s, b.getType(), false);
                // The test needs at least one free and one paid boost; paid ends as the last
                // non-free boost in list order.
                if (b.isFree()) free = b; else paid = b;
            }
            int price = paid.getPrice();
            int gold = logic.getGoldAmount();

            // Switching a paid boost on takes its price, switching it off gives it back.
            BoostStateChangedInfo.dispatch(s, paid.getType(), true);
            assertEquals(gold - price, logic.getGoldAmount());
            BoostStateChangedInfo.dispatch(s, paid.getType(), false);
            assertEquals(gold, logic.getGoldAmount());

            // The free boost costs nothing; a run uses both up.
            BoostStateChangedInfo.dispatch(s, paid.getType(), true);
            BoostStateChangedInfo.dispatch(s, free.getType(), true);
            assertEquals(gold - price, logic.getGoldAmount());
            // Consuming clears both boosts; the used paid boost gets dearer by 100 in memory and
            // in storage (100 becomes 200 after a reset), and the free one stops being free.
            model.consumeBoosts();
            assertFalse(paid.isActive() || free.isActive());
            assertEquals(price + 100, paid.getPrice());
            assertEquals(price + 100, saved(paid.getType()).price);
            assertFalse(free.isFree());
            return null;
        });
    }

    @Test
    public void runLootCountsTheCoinMultiplierAndIsSavedWhenTheRunEnds() throws Exception {
        GameScreen s = quietHub();
        startRun(game);
        int gold = game.call(() -> {
            // The multiplier scales addRawGold only, not addGold.
            s.getSessionData().setCoinMultiplier(1.5f);
            // Clears gold from any coins met since startRun so the total is exactly the sum below.
            s.getSessionData().loot.reset();
            s.getSessionData().loot.addRawGold(7);
            s.getSessionData().loot.addGold(2);
            // 7 x 1.5 + 2 = 12.5, counted as 12.
            assertEquals(12, s.getSessionData().loot.getGoldAmount());
            // Read in the same render-thread call as the restart, so no other gold change can fall
            // between them.
            int before = logic().getGoldAmount();
            // Leaving the game screen mid-run ends the run.
            s.restartGameScreen();
            return before;
        });
        // The wait runs on the test thread, so the render thread is free to build the new screen;
        // up to 30 s.
        game.waitFor("a new hub", () -> screen() != s, 30);
        assertEquals(gold + 12, (int) game.call(() -> logic().getGoldAmount()));
        GameLogic stored = game.call(() -> {
            // A fresh GameLogic loaded from local storage shows the 12 were saved, not only held
            // in memory.
            GameLogic logic = new GameLogic();
            LocalGameDataStorage.loadData(logic);
            return logic;
        });
        assertEquals(gold + 12, stored.getGoldAmount());
    }

    @Test
    public void aRevealedChestBonusIsApplied() throws Exception {
        GameScreen s = quietHub();
        startRun(game);
        game.call(() -> {
            // Emptied first so that one battery bonus gives a charge of exactly 1.
            s.getSpellManager().unloadSpell();
            int loot = s.getSessionData().loot.getGoldAmount();
            // The bonus is applied within fire, so the loot can be checked straight after.
            reveal(s, Bonus.Type.GOLD, 30);
            assertEquals(loot + 30, s.getSessionData().loot.getGoldAmount());
            reveal(s, Bonus.Type.BATTERY, 0);
            assertEquals(1, s.getSpellManager().getSpell().getCurrentCharge());
            reveal(s, Bonus.Type.FULL_RECHARGE, 0);
            assertTrue(s.getSpellManager().getSpell().isCharged());
            reveal(s, Bonus.Type.ANKH, 0);
            assertTrue(Mappers.ANKH.has(s.getHero()));
            return null;
        });
    }

    // ---- helpers

    /** A new hub with no messages over it. */
    private static GameScreen quietHub() throws Exception {
        // newHub drops the last run's loot and rebuilds the screen; closeMessages then clears
        // whatever the new hub queues.
        GameScreen s = newHub(game);
        closeMessages(s);
        return s;
    }

    /** Closes the queued messages of the hub with Back. */
    private static void closeMessages(GameScreen s) throws Exception {
        // At most ten rounds of 1.5 s, about 15 s in all; the method returns without failing even
        // if messages remain after that.
        for (int i = 0; i < 10; i++) {
            // A message takes input only after a short while, and is gone after its fade-out.
            Thread.sleep(1500);
            if (game.call(() -> MsgHelper.msgHolderGroupEmpty(s.getGameUi().getStage()))) return;
            // Back goes to the top message; the next round sleeps again before checking, giving it
            // time to fade out.
            game.call(() -> { back(); return null; });
        }
    }

    /** Starts noting which of the events the game screen dispatches. */
    @SafeVarargs
    private static Set<Class<?>> record(GameScreen s, Class<? extends EventInfo>... types) throws Exception {
        // A concurrent set, since the handler adds on the render thread while the test thread
        // reads.
        Set<Class<?>> seen = ConcurrentHashMap.newKeySet();
        game.call(() -> { s.getEvents().addHandler((info, params) -> seen.add(info.getClass()), types); return null; });
        return seen;
    }

    /** Puts something in the hero's way until the event comes (physics may let the hero miss it). */
    private static void meet(GameScreen s, Class<? extends EventInfo> event, Consumer<SpatialComponent> spawn) throws Exception {
        Set<Class<?>> seen = record(s, event);
        // Up to three spawns, each followed by up to 4 s of polling in 100 ms steps, so about 12 s
        // at most before the assertion fails.
        for (int i = 0; i < 3 && seen.isEmpty(); i++) {
            // The spawn gets the hero's spatial component as it is at that moment, so each retry
            // places the object ahead of where the hero now is.
            game.call(() -> { spawn.accept(Mappers.SPATIAL.get(s.getHero())); return null; });
            for (int t = 0; t < 40 && seen.isEmpty(); t++) Thread.sleep(100);
        }
        assertTrue(event.getSimpleName(), seen.contains(event));
    }

    /** A small wooden platform just above the hero, with the item on it, made as the level makes them. */
    private static Entity platform(GameScreen s, SpatialComponent hero, PlatformItemType item) {
        PlatformAngleEvaluator evaluator = new PlatformAngleEvaluator();
        // Straight points at hero.y + 1 give a level platform one unit above the hero.
        evaluator.generateStraightPoints(hero.y + 1f);
        PlatformManagementSystem platforms = s.getSystems().platformManagementSystem;
        // With no item the overload without one is used; either way the platform entity is
        // returned, for callers that anchor a spider or batster to it.
        return item == null
                ? platforms.createPlatform(hero.x, PlatformType.WOODEN_SMALL, evaluator).platform
                : platforms.createPlatform(hero.x, PlatformType.WOODEN_SMALL, evaluator, item).platform;
    }

    /** Reveals a chest's bonus, as the end of the chest's opening does. */
    private static void reveal(GameScreen s, Bonus.Type type, int amount) {
        Bonus bonus = new Bonus();
        bonus.type = type;
        bonus.amount = amount;
        // The second argument is null, since no chest actor is involved.
        RevealBonusInfo.fire(bonus, null, s);
    }

    /** Buys the item in the progress tree, and the items on the way to it. */
    private static void own(ProgressModel model, ProgressModel.Item item) {
        // Climbs through parents, the left one preferred, until an owned or available item, then
        // sets each owned on the way back down without paying; for example, a locked item whose
        // left parent is available gets that parent owned first.
        if (item.state == ProgressModel.Item.State.OWN) return;
        if (item.state != ProgressModel.Item.State.AVAILABLE) {
            own(model, item.leftParent != null ? item.leftParent : item.rightParent);
        }
        model.setItemOwned(item);
    }

    /**
     * Finds the stored boost entry whose key maps to the type; fails the test if none is stored.
     */
    private static BoostJsonInfo saved(BoostType type) {
        for (BoostJsonInfo info : LocalGameDataStorage.getBoosts()) {
            if (BoostType.fromKey(info.type) == type) return info;
        }
        throw new AssertionError("No saved boost " + type);
    }
}
