/*
 * Drives one game, started at the hub for the whole class, through the hero roster. The tests buy
 * a hero blueprint, unlock heroes behind an ad or a music link, choose a hero, turn on random
 * heroes from the secret box and upgrade a spell. Two more tests read blueprint and spell prices
 * straight from the shop service. The tests share the game, so helpers reopen the roster from the
 * hub each time, tap parts of skeleton buttons by their bounding boxes and confirm the message box
 * on top. The price tests restore every hero state and spell level they change.
 */
package com.soldatix.magnetter.screens.heropick;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.soldatix.common.scene2d.spine.BBAttachArea;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.msgbox.SimpleMsgBox;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.HeroUnlockType;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.desktop.UiSteps;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.heropick.heroribbon.HeroRosterButton;
import com.soldatix.magnetter.screens.heropick.heroribbon.HeroRosterSecretBoxButton;
import com.soldatix.magnetter.screens.heropick.heroribbon.HeroesRibbon;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import com.soldatix.magnetter.spellmsg.SpellInfoMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** The hero roster and the spell upgrade, with the prices they rest on. */
public class HeroRosterTest {
    private static GameRunner game;

    @BeforeClass
    public static void startGame() throws Exception {
        // One game serves all tests and is stopped once in the AfterClass hook.
        game = startAtHub();
        // The hub shows the heroes button once a second hero is open.
        game.call(() -> { logic().getBlueprints().heroUnlocked(HeroType.DVENY, Blueprints.HeroUnlockSource.Blueprint); return null; });
        newHub(game);
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (game != null) game.stop();
    }

    private static void setGold(int gold) throws Exception {
        // Coins are set on the game thread, like every other change to the logic.
        game.call(() -> { logic().getGameData().setGold(gold); return null; });
    }

    /** Opens the roster from the hub's heroes button; returns whether its help came up, which it closes. */
    private static boolean openRoster() throws Exception {
        game.waitFor("the hub", () -> hub() != null, 30);
        tapWhenSettled(game, "the heroes button", () -> root().findActor("btnHeroes"));
        // The roster counts as open once its screen is current and no fade widget from the
        // transition remains.
        game.waitFor("the roster", () -> screen() instanceof HeroPickScreen && find(FadeWidget.class) == null, 10);
        // A later visit shows no help, so false comes back without waiting.
        if (game.call(() -> find(HeroPickHelpMsg.class)) == null) return false;
        game.waitFor("the help", () -> settled(find(HeroPickHelpMsg.class)), 10);
        // A tap closes it after its first second.
        Thread.sleep(1100);
        game.call(() -> { tap(find(HeroPickHelpMsg.class)); return null; });
        game.waitFor("the help to close", () -> find(HeroPickHelpMsg.class) == null, 10);
        return true;
    }

    private static HeroRosterButton heroButton(HeroType type) {
        // Called inside game.call, like the other UI lookups.
        return find(HeroesRibbon.class).findHeroButton(type);
    }

    /** Scrolls the roster to the button and taps its hero or spell part. */
    private static void tapPart(SkeletonActor button, String part) throws Exception {
        game.call(() -> {
            HeroesScrollPane scroller = find(HeroesScrollPane.class);
            // The pane is scrolled to the button first, and updateVisualScroll moves the visible
            // scroll there at once instead of animating; the short sleep then lets the stage catch
            // up.
            scroller.scrollTo(button.getX(), button.getY(), button.getWidth(), button.getHeight(), true, false);
            scroller.updateVisualScroll();
            return null;
        });
        Thread.sleep(200);
        game.call(() -> {
            // The bounding box named from the part, such as "btn-hero-bb" or "btn-spell-bb", gives
            // the centre to tap.
            Vector2 c = new BBAttachArea("btn-" + part + "-bb", "btn-" + part + "-bb", "btn-" + part, button.getSkeleton()).getAreaCenter();
            // The area is in the skeleton's coordinates, which start at the actor's position.
            tap(button, c.x - button.getSkeleton().getX(), c.y - button.getSkeleton().getY());
            return null;
        });
    }

    private static SimpleMsgBox msgBox() {
        return find(SimpleMsgBox.class);
    }

    /** Taps the last (confirming) button of the message box on top once it has settled. */
    private static void confirmMsg() throws Exception {
        // The last button of the box is the one taken to confirm.
        tapWhenSettled(game, "a message box", () -> last(msgBox(), Button.class));
    }

    private static HeroType firstClosedHero() {
        // ITNIA is never returned, as the test locks it behind music separately; null comes back
        // when no other hero is still closed.
        for (HeroType type : HeroType.values()) {
            if (type != HeroType.ITNIA && logic().getHeroInfo(type).getHeroState() == HeroInfo.HeroState.CLOSED) return type;
        }
        return null;
    }

    /** Makes the hero locked behind the given unlock, as a blueprint does for such a hero. */
    private static void lock(HeroType type, HeroUnlockType unlockType) throws Exception {
        game.call(() -> { logic().getHeroInfo(type).setHeroState(HeroInfo.HeroState.LOCKED).setUnlockType(unlockType); return null; });
    }

    @Test
    public void rosterHelpsOnFirstVisitThenSellsUnlocksAndChoosesHeroes() throws Exception {
        game.call(() -> {
            // Clearing the flag makes the roster show its help again, so openRoster reports true.
            LocalGameDataStorage.putCommonBoolean("first_hero_pick_shown", false);
            // The secret box of the progress tree brings the random-hero mode.
            ProgressModel.Item secretBox = logic().getProgressModel().findItemByKey("secret_box0");
            secretBox.state = ProgressModel.Item.State.AVAILABLE;
            // Gold is set to exactly the box's price for the purchase, then raised to 10,000 so
            // the blueprint price can be read off the amount left.
            logic().getGameData().setGold(secretBox.price);
            logic().getShopService().buyProgressItem(secretBox.key);
            logic().getGameData().setGold(10_000);
            return null;
        });
        assertTrue(openRoster());

        // A closed hero sells a random blueprint, which opens the next hero.
        int price = game.call(() -> logic().getShopService().getHeroBlueprintPrice());
        long opened = game.call(() -> logic().getHeroesInfo().stream().filter(h -> h.getHeroState() == HeroInfo.HeroState.OPENED).count());
        tapPart(game.call(() -> heroButton(firstClosedHero())), "hero");
        confirmMsg();
        game.waitFor("the blueprint", () -> logic().getGoldAmount() == 10_000 - price, 10);
        assertEquals(opened + 1, (long) game.call(() -> logic().getHeroesInfo().stream().filter(h -> h.getHeroState() == HeroInfo.HeroState.OPENED).count()));
        // A second message box follows the purchase and is confirmed as well.
        confirmMsg();

        // A hero locked behind an ad opens when the ad has been watched.
        HeroType adHero = game.call(HeroRosterTest::firstClosedHero);
        // The next closed hero is locked behind an ad by hand; confirming its message opens it.
        lock(adHero, HeroUnlockType.AD);
        tapPart(game.call(() -> heroButton(adHero)), "hero");
        confirmMsg();
        game.waitFor("the ad hero", () -> logic().getHeroInfo(adHero).getHeroState() == HeroInfo.HeroState.OPENED, 10);

        // The musician hero opens with the composer's link.
        List<String> links = game.call(UiSteps::recordOpenedLinks);
        lock(HeroType.ITNIA, HeroUnlockType.MUSIC);
        tapPart(game.call(() -> heroButton(HeroType.ITNIA)), "hero");
        confirmMsg();
        game.waitFor("Itnia", () -> logic().getHeroInfo(HeroType.ITNIA).getHeroState() == HeroInfo.HeroState.OPENED, 10);
        assertEquals("https://composer.example/music", game.call(() -> links.get(0)));

        // An open hero is chosen and the roster closes (no coins left, so the hub offers nothing).
        setGold(0);
        // The tap waits until no message box is left and the button takes touches again.
        game.waitFor("the hero button", () -> heroButton(adHero).isTouchable() && msgBox() == null, 10);
        tapPart(game.call(() -> heroButton(adHero)), "hero");
        game.waitFor("the hub", () -> hub() != null, 30);
        assertEquals(adHero, game.call(() -> logic().getSelectedHeroType()));
        assertFalse(game.call(() -> logic().isRandomMode()));

        // The secret box turns the random-hero mode on; the first time it says so.
        assertFalse(openRoster());
        tapPart(game.call(() -> find(HeroRosterSecretBoxButton.class)), "hero");
        // Either the hub returns at once or a message box settles, because only the first switch
        // to random heroes explains itself.
        game.waitFor("the mode", () -> hub() != null || settled(msgBox()), 10);
        if (game.call(() -> msgBox() != null)) confirmMsg();
        game.waitFor("the hub", () -> hub() != null, 30);
        assertTrue(game.call(() -> logic().isRandomMode()));
    }

    @Test
    public void spellInfoUpgradesWithCoinsUpToLevelThree() throws Exception {
        // The result is ignored, since whether help shows depends on which test ran before.
        openRoster();
        HeroInfo.SpellInfo spell = game.call(() -> logic().getHeroInfo(HeroType.RACH).getSpellInfo());
        assertEquals(1, spell.getLevel());
        // 500 coins is below the level-two price, so the upgrade button opens the shop.
        setGold(500);
        tapPart(game.call(() -> heroButton(HeroType.RACH)), "spell");
        game.waitFor("the spell info", () -> settled(find(SpellInfoMsg.class)), 10);

        // Short of coins, the shop opens instead.
        tapWhenSettled(game, "the upgrade button", () -> find(SpellInfoMsg.class).findActor("btnUpgrade"));
        game.waitFor("the shop", () -> settled(find(ShopMsg.class)), 10);
        assertEquals(1, spell.getLevel());
        // back closes the shop and leaves the spell info open.
        game.call(() -> { back(); return null; });
        game.waitFor("the shop to close", () -> find(ShopMsg.class) == null, 10);

        setGold(5000);
        tapWhenSettled(game, "the upgrade button", () -> find(SpellInfoMsg.class).findActor("btnUpgrade"));
        game.waitFor("level 2", () -> spell.getLevel() == 2, 10);
        // The level-two upgrade costs 1000: 5000 − 1000 = 4000.
        assertEquals(4000, (int) game.call(logic()::getGoldAmount));
        tapWhenSettled(game, "the upgrade button", () -> find(SpellInfoMsg.class).findActor("btnUpgrade"));
        game.waitFor("level 3", () -> spell.getLevel() == 3, 10);
        // The level-three upgrade costs 2500: 4000 − 2500 = 1500, the same prices the spell price
        // test reads from the shop.
        assertEquals(1500, (int) game.call(logic()::getGoldAmount));
        // At level three the max-level group shows and the upgrade button group is hidden.
        assertTrue(game.call(() -> find(SpellInfoMsg.class).findActor("groupMaxLevel").isVisible()));
        assertFalse(game.call(() -> find(SpellInfoMsg.class).findActor("groupUpgradeButton").isVisible()));
        game.call(() -> { back(); return null; });
        game.waitFor("the spell info to close", () -> find(SpellInfoMsg.class) == null, 10);
        // The first back closed the spell info; this one leaves the roster for the hub.
        game.call(() -> { back(); return null; });
        game.waitFor("the hub", () -> hub() != null, 30);
    }

    @Test
    public void heroBlueprintPriceRisesWithEveryUnlockedHero() throws Exception {
        // All states are saved, changed, read and restored within one game.call.
        int[] prices = game.call(() -> {
            HeroType[] types = HeroType.values();
            HeroInfo.HeroState[] saved = new HeroInfo.HeroState[types.length];
            int[] result = new int[types.length];
            for (int i = 0; i < types.length; i++) saved[i] = logic().getHeroInfo(types[i]).getHeroState();
            for (int unlocked = 1; unlocked <= types.length; unlocked++) {
                for (int i = 0; i < types.length; i++) {
                    // A locked hero counts as unlocked as well.
                    HeroInfo.HeroState state = i >= unlocked ? HeroInfo.HeroState.CLOSED : i % 2 == 0 ? HeroInfo.HeroState.OPENED : HeroInfo.HeroState.LOCKED;
                    logic().getHeroInfo(types[i]).setHeroState(state);
                }
                // One price for each count from 1 up to the number of hero types.
                result[unlocked - 1] = logic().getShopService().getHeroBlueprintPrice();
            }
            for (int i = 0; i < types.length; i++) logic().getHeroInfo(types[i]).setHeroState(saved[i]);
            return result;
        });
        // Prices rise by 500 up to 2500, then by 1000 to 4500, and the last step stays at 4500;
        // the array's length must match the number of hero types.
        assertArrayEquals(new int[]{500, 1000, 1500, 2000, 2500, 3500, 4500, 4500}, prices);
    }

    @Test
    public void spellUpgradeCostsByLevelAndStopsAtTheMaximum() throws Exception {
        int[] prices = game.call(() -> {
            HeroInfo.SpellInfo spell = logic().getHeroInfo(HeroType.DVENY).getSpellInfo();
            // The starting level is saved so finally can put it back.
            int level = spell.getLevel();
            int[] result = new int[3];
            for (int i = 1; i <= 3; i++) {
                spell.setLevel(i);
                // Level three reads as 0, the maximum having no further price.
                result[i - 1] = logic().getShopService().getSpellBlueprintPrice(HeroType.DVENY);
            }
            try {
                // The loop leaves the spell at level three, so buying has to throw; finally
                // restores the level either way.
                logic().getShopService().buySpellBlueprint(HeroType.DVENY);
                fail("A spell at its maximum level was upgraded");
            } catch (RuntimeException expected) {
            } finally {
                spell.setLevel(level);
            }
            return result;
        });
        assertArrayEquals(new int[]{1000, 2500, 0}, prices);
    }
}
