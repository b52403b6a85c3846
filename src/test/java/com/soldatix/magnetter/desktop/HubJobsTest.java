/*
 * Tests jobs of the hub, the menu and their dialogs, and the quest, purchase and sign-in rules
 * behind them, in one game that starts on the menu from empty preferences. Log lines are recorded
 * once loading is done, so tests can wait for a line the game writes. Most UI tests set data and
 * show a screen through open, then click widgets looked up by their field names. The rule tests
 * build their own QuestService on the quest storage or drive the PurchaseController straight, and
 * restore what the game relies on afterwards. Purchases fail unless payNextPurchase was called
 * just before.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.AppConstants;
import com.soldatix.magnetter.common.scene2d.msgbox.SimpleMsgBox;
import com.soldatix.magnetter.dailyquestsmsg.DailyQuestsMsg;
import com.soldatix.magnetter.dailyquestsmsg.QuestListItemWidget;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.logic.UserConsentService;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.heropick.HeroPickScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.menu.OutdatedWarningMsg;
import com.soldatix.magnetter.screens.progress.GridItem;
import com.soldatix.magnetter.screens.progress.ProgressItemMsg;
import com.soldatix.magnetter.screens.progress.ProgressScreen;
import com.soldatix.magnetter.screens.userconsent.UserConsentMsg;
import com.soldatix.magnetter.screens.userconsent.UserConsentScreen;
import com.soldatix.magnetter.shopmsg.ShopMsg;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.magnetter.external.purchases.PurchaseController;
import com.soldatix.magnetter.external.purchases.PurchaseKey;
import com.soldatix.magnetter.logic.QuestService;
import com.soldatix.magnetter.logic.QuestServiceStorage;
import com.soldatix.magnetter.logic.QuestsConfiguration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs of the hub, its menu and dialogs (daily quests, shop, affordable prompts, leaderboard from
 * the menu, outdated version, consent) and the rules they rest on, in one running game.
 */
public class HubJobsTest {
    private static final AppParams params = debugParams("menu");
    private static GameRunner game;

    @BeforeClass
    public static void start() throws Exception {
        // The params object is kept, since its purchase manager is cast to UnpaidPurchaseManager
        // and told when to pay.
        game = new GameRunner(GameRunner.newPrefsDir()).start(params);
        // Tests below wait on this log for the shop's failure line and the leaderboard's line.
        recordLogWhenLoaded(game);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Guarded, since a failed start leaves game unset.
        if (game != null) game.stop();
    }

    // The progress item unlocks the quests; the list, its timer and a reroll.
    @Test
    public void dailyQuestsUnlockByTheirItemThenShowTimerAndReroll() throws Exception {
        open(game, () -> {
            GameLogic logic = logic();
            // Both items are owned first, as the test expects the quests item to be unlockable
            // only after them.
            for (String key : new String[]{"score_mul_add0", "iron_chest0"}) own(key);
            // 120 coins are set and 0 must remain, so the quests item is expected to cost exactly
            // 120.
            logic.getGameData().setGold(120);
            return show(new ProgressScreen());
        });
        clickWhenShown(game, "the quests item", () -> gridItem("daily_quests_unlock0"));
        clickWhenShown(game, "the unlock button", () -> unlockButton(find(ProgressItemMsg.class)));
        game.waitFor("the daily quests", () -> find(DailyQuestsMsg.class) != null, 30);
        assertTrue(game.call(() -> logic().getProgressBonuses().hasQuests));
        assertEquals(0, (int) game.call(() -> logic().getGoldAmount()));
        // The first three quests fill the list: no timer, no reroll.
        assertEquals(3, (int) game.call(() -> all(QuestListItemWidget.class).size()));
        assertFalse(game.call(() -> timerLabel().hasParent() && isShown(timerLabel())));
        assertTrue(game.call(() -> visibleRerollButtons().isEmpty()));

        // Debug keys 6 and 5 pass the dialog: one quest goes, a new one comes with a reroll.
        game.call(() -> input().keyDown(Input.Keys.NUM_6));
        game.waitFor("two quests and the timer", () -> all(QuestListItemWidget.class).size() == 2 && isShown(timerLabel()), 20);
        // The timer label refreshes every 5 s.
        game.waitFor("the time to the next quest", () -> String.valueOf(timerLabel().getText()).matches("[23]h \\d+m"), 20);
        game.call(() -> input().keyDown(Input.Keys.NUM_5));
        game.waitFor("the reroll button", () -> visibleRerollButtons().size() == 1, 20);
        // The quest is read through the widget that visibleRerollButtons set as the button's user
        // object.
        BaseQuest rerolled = game.call(() -> ((QuestListItemWidget) visibleRerollButtons().get(0).getUserObject()).getModel());
        clickWhenShown(game, "the reroll button", () -> visibleRerollButtons().get(0));
        // contains with true compares by identity, so only this quest object must be gone.
        game.waitFor("the rerolled quest", () -> !logic().getQuestService().getQuests().contains(rerolled, true), 20);
        assertEquals(3, (int) game.call(() -> all(QuestListItemWidget.class).size()));
        assertTrue(game.call(() -> visibleRerollButtons().isEmpty()));
    }

    // The store answers unpaid, the shop stays and takes the next purchase; a paid one
    // credits its pack.
    @Test
    public void shopPurchaseUnpaidKeepsCoinsAndPaidCreditsThePack() throws Exception {
        open(game, () -> show(new MenuScreen()));
        game.call(() -> {
            logic().getGameData().setGold(10);
            return null;
        });
        // The menu's shop item is reached through private fields, by their names.
        clickWhenShown(game, "the shop item", () -> (Actor) field(field(menuScene(), "menuItemsGroup"), "itemShop"));
        clickWhenShown(game, "the small pack", () -> packButton(0));
        // The failed purchase is seen only in the log, so the wait is on that line.
        game.waitFor("the unpaid answer", () -> log.contains("Shop: Purchase failed for:SMALL_PACK"), 20);
        assertNotNull(game.call(() -> find(ShopMsg.class)));
        // The failed purchase leaves the 10 coins as they were.
        assertEquals(10, (int) game.call(() -> logic().getGoldAmount()));

        ((UnpaidPurchaseManager) params.purchaseManager).payNextPurchase();
        clickWhenShown(game, "the large pack", () -> packButton(1));
        // The large pack adds 125,000 to the 10 coins.
        game.waitFor("the large pack", () -> logic().getGoldAmount() == 10 + 125_000, 20);
        game.waitFor("the shop to close", () -> find(ShopMsg.class) == null, 20);
    }

    // Buying a progress item without the coins opens the shop.
    @Test
    public void shortOfCoinsOpensTheShop() throws Exception {
        open(game, () -> {
            logic().getGameData().setGold(0);
            return show(new ProgressScreen());
        });
        clickWhenShown(game, "the item", () -> gridItem("coins_generation0"));
        clickWhenShown(game, "the unlock button", () -> unlockButton(find(ProgressItemMsg.class)));
        game.waitFor("the shop", () -> find(ShopMsg.class) != null, 20);
        // A failed buy leaves the item AVAILABLE, not owned.
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("coins_generation0").state));
    }

    // With coins enough, the hub proposes a progress item, then a hero; NEXT leads there.
    @Test
    public void affordablePromptsLeadToTheProgressTreeAndTheHeroRoster() throws Exception {
        open(game, () -> {
            // Ample coins and an empty record of seen items let the hub propose an item.
            logic().getGameData().setGold(100_000);
            logic().getGameData().getDiscoveredItems().clear();
            logic().getGameData().setMostExpensiveDiscoveredItemPrice(0);
            // The hero prompt counter is reset, so a hero can be proposed after the item.
            LocalGameDataStorage.setLastProposedAffordableHeroUnlockAtHeroCount(0);
            // Items bought by other tests would make the new game screen replace itself.
            App.inst().getScreenManager().getBundle().remove(ProgressScreen.BUNDLE_NEW_ITEM_OWNED);
            return show(new GameScreen());
        });
        // The last button of the prompt is NEXT.
        clickWhenShown(game, "NEXT on the item prompt", () -> last(find(SimpleMsgBox.class), Button.class));
        game.waitFor("the progress tree with the item", () -> screen() instanceof ProgressScreen && find(ProgressItemMsg.class) != null, 30);

        // The tree has seen every affordable item, so the next hub proposes a hero.
        open(game, () -> show(new GameScreen()));
        clickWhenShown(game, "NEXT on the hero prompt", () -> last(find(SimpleMsgBox.class), Button.class));
        game.waitFor("the hero roster", () -> screen() instanceof HeroPickScreen, 30);
    }

    // The menu's leaders button (the high-score card is in RunEndJobsTest) signs in, submits the
    // high score and shows the board.
    @Test
    public void leaderboardFromTheMenuSignsInSubmitsAndShows() throws Exception {
        open(game, () -> show(new MenuScreen()));
        game.call(() -> {
            // A known high score is set, so the leaderboard line in the log can be matched
            // exactly.
            logic().getGameData().setHighScore(4321);
            return null;
        });
        clickWhenShown(game, "the leaders item", () -> (Actor) field(field(menuScene(), "menuItemsGroup"), "itemLeaders"));
        game.waitFor("the leaderboard", () -> log.contains("LocalCloudServices: Leaderboard: best score 4321"), 20);
        // Opening the board signs in and marks cloud services as established.
        assertTrue(game.call(() -> LocalGameDataStorage.isCloudServicesEstablished()));

        // Signed in, a save submits a higher score.
        game.call(() -> {
            logic().getGameData().setHighScore(5000);
            App.inst().getCloudServicesWrapper().save();
            return null;
        });
        // Read right after the save with no wait, so the local cloud must take the score at once.
        assertEquals(5000L, ((LocalCloudServices) game.resolver.getCloudServices()).getBestScore());
    }

    // The menu warns of an outdated version once; its button opens the store.
    @Test
    public void outdatedVersionWarningLeadsToTheAppUpdate() throws Exception {
        // The original Net is kept, since recording opened links replaces Gdx.net and finally puts
        // it back.
        Net original = game.call(() -> Gdx.net);
        List<String> opened = game.call(UiSteps::recordOpenedLinks);
        open(game, () -> {
            LocalGameDataStorage.setOutdatedVersion(true);
            return show(new MenuScreen());
        });
        try {
            // Cancel on the left, install update on the right.
            clickWhenShown(game, "the update button", () -> last(find(OutdatedWarningMsg.class), Button.class));
            // Choosing the update clears the outdated flag, so the warning shows only once.
            assertFalse(game.call(LocalGameDataStorage::isOutdatedVersion));
            // Exactly one link opens: the Play Store.
            assertEquals(List.of(AppConstants.LINK_PLAY_STORE), opened);
            game.waitFor("the warning to close", () -> find(OutdatedWarningMsg.class) == null, 20);
        } finally {
            // Restored even when an assertion fails, so later tests get the real Net.
            game.call(() -> Gdx.net = original);
        }
    }

    // The debug command "consent" shows the consent screen; Agree keeps the choices and
    // goes on to the game.
    @Test
    public void consentScreenKeepsTheChoicesAndGoesToTheGame() throws Exception {
        game.call(() -> {
            // The command manager is reached through a private field and its handle method by
            // reflection, as the F8 path would.
            Object commands = field(App.inst(), "screenCommandManager");
            return commands.getClass().getMethod("handle", String.class).invoke(commands, "consent");
        });
        game.waitFor("the consent screen", () -> screen() instanceof UserConsentScreen, 30);
        // Clicking the ads choice unchecks it, so it must start checked; target ads are expected
        // off after agreeing.
        clickWhenShown(game, "the ads choice", () -> (Actor) field(find(UserConsentMsg.class), "chbTargetAds"));
        // The analytics choice is left alone and must stay checked.
        assertTrue(game.call(() -> ((CheckBox) field(find(UserConsentMsg.class), "chbPersonalAnalytics")).isChecked()));
        clickWhenShown(game, "agree", () -> (Actor) field(find(UserConsentMsg.class), "btnAgree"));
        UserConsentService consent = game.call(() -> logic().getUserConsent());
        assertTrue(game.call(consent::isConsentAccepted));
        assertFalse(game.call(consent::isTargetAdsEnabled));
        assertTrue(game.call(consent::isPersonalAnalyticsEnabled));
        game.waitFor("the game screen", () -> screen() instanceof GameScreen, 30);
    }

    // --- rules the jobs rest on ---

    private static final long QUEST_INTERVAL = 3 * 3600 * 1000L;

    /** A new quest service, as at launch, on the stored quests (the first `stored` of a fresh set). */
    private static QuestService launchQuests(int stored, long newQuestTime, boolean reroll) {
        // A fresh first set, cut to the first `stored` quests and written to storage, stands for
        // what was saved before a launch.
        Array<BaseQuest> quests = QuestsConfiguration.configureFirstQuests(logic());
        quests.truncate(stored);
        QuestServiceStorage.rewriteAllQuests(quests, 3);
        QuestServiceStorage.saveNewQuestTime(newQuestTime);
        QuestServiceStorage.setRerollAvailable(reroll);
        // init reads storage, so it must come after the writes above.
        QuestService service = new QuestService();
        service.init(logic());
        // Taken off the event bus, so game events reach only the game's own service and not this
        // test one.
        App.inst().getEvents().removeHandler(service);
        return service;
    }

    @Test
    public void questTimerAddsMissedQuestsAtLaunchAndGivesARerollAfterAFullInterval() throws Exception {
        open(game, () -> show(new MenuScreen()));
        game.call(() -> {
            long now = TimeUtils.millis();
            // Away 1.5 intervals with one quest: two quests came, the next one is half an interval away.
            QuestService service = launchQuests(1, now - QUEST_INTERVAL * 3 / 2, false);
            assertEquals(3, service.getQuests().size);
            assertTrue(service.rerollAvailable());
            assertFalse(service.hasNextQuestTimer());
            // Checked to within 1 s of now plus half an interval, as traced above.
            assertEquals(now + QUEST_INTERVAL / 2, QuestServiceStorage.getNewQuestTime(), 1000);

            // With the list full, a whole missed interval gives a reroll; half of one does not.
            assertTrue(launchQuests(3, now - QUEST_INTERVAL * 3 / 2, false).rerollAvailable());
            assertEquals(now - QUEST_INTERVAL / 2, QuestServiceStorage.getNewQuestTime(), 1000);
            // Only half an interval has passed, so no reroll.
            assertFalse(launchQuests(3, now - QUEST_INTERVAL / 2, false).rerollAvailable());

            // With a free slot the timer counts down to the stored time.
            service = launchQuests(2, now + 600_000, false);
            assertEquals(2, service.getQuests().size);
            assertTrue(service.hasNextQuestTimer());
            // update computes the remaining time from the stored time.
            service.update();
            // Within 5 s of the 600,000 ms set, to allow the time since it was stored.
            assertEquals(600_000, service.getTimeRemainedForNextQuest(), 5_000);
            return null;
        });
    }

    @Test
    public void rerollReplacesTheQuestOnceAndOnlyACompletedQuestPays() throws Exception {
        open(game, () -> show(new MenuScreen()));
        game.call(() -> {
            // The same 1.5-interval launch gives a full list of 3 and a reroll.
            QuestService service = launchQuests(1, TimeUtils.millis() - QUEST_INTERVAL * 3 / 2, false);
            // peek is the last quest: the rerollable one, while the first is not.
            BaseQuest old = service.getQuests().peek();
            assertTrue(old.isRerollable() && service.rerollAvailable());
            assertFalse(service.getQuests().first().isRerollable());
            service.rerollQuest(old);
            assertFalse(service.getQuests().contains(old, true));
            assertEquals(3, service.getQuests().size);
            BaseQuest added = service.getQuests().peek();
            // The new quest goes to storage slot 2, the last of three.
            assertEquals(added.getQuestType(), QuestServiceStorage.getQuest(2).getQuestType());
            // The reroll is used up by this one change.
            assertFalse(service.rerollAvailable());

            logic().getGameData().setGold(0);
            BaseQuest open = service.getQuests().first();
            // The open quest is not completed, so consuming it pays nothing.
            service.consumeQuest(open);
            assertEquals(0, logic().getGoldAmount());
            BaseQuest done = service.getQuests().first();
            // The game's own service logs this quest as not one of its own.
            done.onCompleted();
            service.consumeQuest(done);
            // Only the completed quest pays its reward, on 0 coins.
            assertEquals(done.getReward(), logic().getGoldAmount());
            // Two of the three quests were consumed, leaving 1.
            assertEquals(1, service.getQuests().size);
            return null;
        });
        // Give the storage back to the game's own quests.
        game.call(() -> {
            // The storage was rewritten by this test's own service, so the game's quests are
            // written back.
            QuestServiceStorage.rewriteAllQuests(logic().getQuestService().getQuests(), 3);
            return null;
        });
    }

    @Test
    public void purchasesGoOneAtATimeAndOnlyAPaidOneCreditsItsPack() throws Exception {
        UnpaidPurchaseManager store = (UnpaidPurchaseManager) params.purchaseManager;
        List<Boolean> first = new CopyOnWriteArrayList<>();
        List<Boolean> second = new CopyOnWriteArrayList<>();
        game.call(() -> {
            logic().getGameData().setGold(0);
            // Only the first of the two purchases below is paid.
            store.payNextPurchase();
            PurchaseController purchases = App.inst().getPurchaseController();
            purchases.handlePurchase(PurchaseKey.SMALL_PACK, (key, ok) -> first.add(ok));
            // Both purchases are started in one render call; second is checked without a wait, so
            // the refusal of a second purchase while one is pending must be given at once.
            purchases.handlePurchase(PurchaseKey.LARGE_PACK, (key, ok) -> second.add(ok));
            return null;
        });
        assertEquals(List.of(false), second);
        game.waitFor("the paid small pack", () -> first.size() == 1, 20);
        assertEquals(List.of(true), first);
        // The small pack gives 25,000 on 0 coins.
        assertEquals(25_000, (int) game.call(() -> logic().getGoldAmount()));

        List<Boolean> unpaid = new CopyOnWriteArrayList<>();
        game.call(() -> { App.inst().getPurchaseController().handlePurchase(PurchaseKey.ULTIMATE_PACK, (key, ok) -> unpaid.add(ok)); return null; });
        game.waitFor("the unpaid answer", () -> unpaid.size() == 1, 20);
        assertEquals(List.of(false), unpaid);
        // The unpaid answer has come, so the next purchase is paid.
        store.payNextPurchase();
        game.call(() -> { App.inst().getPurchaseController().handlePurchase(PurchaseKey.ULTIMATE_PACK, (key, ok) -> { }); return null; });
        // 25,000 + 300,000 = 325,000, the ultimate pack on top of the small one.
        game.waitFor("the ultimate pack", () -> logic().getGoldAmount() == 325_000, 20);
    }

    @Test
    public void cloudSignInIsOfferedAtTwoRunsThenEveryFiveWhileSignedOut() throws Exception {
        List<Integer> offeredAt = game.call(() -> {
            // Signed out, so offers depend only on the games played.
            App.inst().getCloudServicesWrapper().logout();
            List<Integer> offers = new ArrayList<>();
            int start = logic().getTotalGamesPlayed();
            // The check comes before each gameOver, which counts one more game.
            for (int games = start; games < start + 12; games++) {
                if (App.inst().getCloudServicesWrapper().canOfferLoginToServices()) offers.add(games);
                logic().gameOver(0);
            }
            return offers;
        });
        // With no offer, start is 0 and the check below fails.
        int start = offeredAt.isEmpty() ? 0 : offeredAt.get(0);
        // The first offer comes at 2 runs (or the first look after), then at 7, 12, 17...
        assertTrue(start >= 2);
        List<Integer> expected = new ArrayList<>();
        expected.add(start);
        for (int games = start + 1; games < game.call(() -> logic().getTotalGamesPlayed()); games++) {
            // Example: a first offer at 10 gives [10, 12, 17] for games 10 to 21.
            if ((games - 2) % 5 == 0) expected.add(games);
        }
        assertEquals(expected, offeredAt);
        // Twelve runs span at least two offers.
        assertTrue(offeredAt.size() >= 2);
    }

    private static Object menuScene() {
        return field(screen(), "menuScene");
    }

    private static GridItem gridItem(String key) {
        // Finds the grid item by its model's key.
        return find(GridItem.class, item -> item.getModel().key.equals(key));
    }

    private static Actor unlockButton(ProgressItemMsg msg) {
        return (Actor) field(field(msg, "content"), "btnUnlock");
    }

    private static Button packButton(int index) {
        // The index follows the order of the ShopPurchaseItem actors in the shop.
        return find(all(find(ShopMsg.class), Actor.class, named("ShopPurchaseItem")).get(index), Button.class);
    }

    private static Label timerLabel() {
        Object content = field(find(DailyQuestsMsg.class), "messageContent");
        // The time label sits two private fields down inside the dialog's content.
        return (Label) field(field(content, "nextQuestTimer"), "lblTime");
    }

    /** Reroll buttons shown, each with its quest widget as user object. */
    private static List<Button> visibleRerollButtons() {
        List<Button> buttons = new ArrayList<>();
        for (QuestListItemWidget widget : all(QuestListItemWidget.class)) {
            Button button = (Button) field(widget, "btnReroll");
            // The user object is set on every button, shown or not, so a test can reach the quest
            // from the button it clicks.
            button.setUserObject(widget);
            if (button.isVisible()) buttons.add(button);
        }
        return buttons;
    }
}
