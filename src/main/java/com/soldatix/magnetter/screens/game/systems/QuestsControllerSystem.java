/*
 * Keeps one QuestController alive for each active quest while the game screen runs, except in
 * tutorial sessions. When added to the engine, it builds controllers for the quest service's
 * current quests if the progress bonuses allow quests. It then listens on the app event bus: an
 * unlock event builds controllers for the whole quest list, an appear event adds one, and
 * completed or deleted events remove one. Each controller gets onGameScreenShow when created and
 * onGameScreenHide when dropped. All remaining controllers are hidden and cleared when the system
 * leaves the engine.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.RegularEventManager;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.data.quests.CollectBatteriesQuest;
import com.soldatix.magnetter.data.quests.CollectPiggyBanksQuest;
import com.soldatix.magnetter.data.quests.CollectQuest;
import com.soldatix.magnetter.data.quests.DestroySpidersQuest;
import com.soldatix.magnetter.data.quests.ExplodeBarrelsQuest;
import com.soldatix.magnetter.data.quests.GainHeightQuest;
import com.soldatix.magnetter.data.quests.GainScoreQuest;
import com.soldatix.magnetter.data.quests.JuggleEggQuest;
import com.soldatix.magnetter.data.quests.JuggleMoneyBagQuest;
import com.soldatix.magnetter.data.quests.OpenChestsQuest;
import com.soldatix.magnetter.data.quests.TriggerLeversQuest;
import com.soldatix.magnetter.events.data.QuestLifecycleEvent;
import com.soldatix.magnetter.events.data.QuestsUnlockedEvent;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.quests.CollectBatteriesQuestController;
import com.soldatix.magnetter.screens.game.quests.CollectPiggyBanksQuestController;
import com.soldatix.magnetter.screens.game.quests.DestroySpidersQuestController;
import com.soldatix.magnetter.screens.game.quests.ExplodeBarrelsQuestController;
import com.soldatix.magnetter.screens.game.quests.GainHeightQuestController;
import com.soldatix.magnetter.screens.game.quests.GainScoreQuestController;
import com.soldatix.magnetter.screens.game.quests.JuggleEggQuestController;
import com.soldatix.magnetter.screens.game.quests.JuggleMoneyBagQuestController;
import com.soldatix.magnetter.screens.game.quests.OpenChestsQuestController;
import com.soldatix.magnetter.screens.game.quests.QuestController;
import com.soldatix.magnetter.screens.game.quests.TriggerLeversQuestController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QuestsControllerSystem extends EntitySystem implements EventHandler<RegularEventManager.EmptyEventParams> {

    /**
     * Keyed by quest instance; adding a quest that is already present replaces its controller
     * entry in the map.
     */
    private final Map<BaseQuest, QuestController> questControllers = new HashMap<>();

    private final GameContext ctx;

    public QuestsControllerSystem(GameContext ctx) {
        this.ctx = ctx;
        // With processing off the engine never calls update; all work is driven by engine
        // add/remove and by events.
        setProcessing(false);
    }

    @Override
    public void addedToEngine(Engine engine) {
        // The same check guards removedFromEngine, so in tutorial sessions no handlers are
        // registered and none are removed.
        if (ctx.getSessionData().isTutorial()) return; // the system should be disabled for tutorial

        // Without the quests bonus no controllers are created now, but the event handlers below
        // are still registered, so a later QuestsUnlockedEvent can create them.
        if (ctx.getGameLogic().getProgressBonuses().hasQuests) {
            registerQuestHandlers();
        }

        RegularEventManager events = App.inst().getEvents();
        events.addHandler(this, QuestLifecycleEvent.class);
        events.addHandler(this, QuestsUnlockedEvent.class);
    }

    private void registerQuestHandlers() {
        // Builds a controller for every quest the service currently holds, including quests that
        // may already have one in the map; each element is cast to BaseQuest.
        Iterator iterator = ctx.getGameLogic().getQuestService().getQuests().iterator();
        while (iterator.hasNext()) {
            addHandler((BaseQuest) iterator.next());
        }
    }

    private void addHandler(BaseQuest quest) {
        QuestController controller = produceQuestController(quest);
        questControllers.put(quest, controller);
        // Controllers are shown with the game context as soon as they are created; removeHandler
        // and removedFromEngine make the matching hide calls.
        controller.onGameScreenShow(ctx);
    }

    /**
     * Chooses the controller by the quest's runtime class. The CollectQuest subtypes are each
     * passed as a CollectQuest. Any quest that matches none of the listed classes, for example a
     * CollectQuest that is none of the eight subtypes, reaches the IllegalStateException.
     */
    private QuestController produceQuestController(BaseQuest quest) {
        if (quest instanceof GainHeightQuest) {
            return new GainHeightQuestController((GainHeightQuest)quest);
        } else if (quest instanceof GainScoreQuest) {
            return new GainScoreQuestController((GainScoreQuest)quest);
        } else if (quest instanceof CollectQuest) {
            CollectQuest questCast = (CollectQuest) quest;
            if (questCast instanceof CollectBatteriesQuest) {
                return new CollectBatteriesQuestController(questCast);
            } else if (questCast instanceof CollectPiggyBanksQuest) {
                return new CollectPiggyBanksQuestController(questCast);
            } else if (questCast instanceof ExplodeBarrelsQuest) {
                return new ExplodeBarrelsQuestController(questCast);
            } else if (questCast instanceof JuggleEggQuest) {
                return new JuggleEggQuestController(questCast);
            } else if (questCast instanceof JuggleMoneyBagQuest) {
                return new JuggleMoneyBagQuestController(questCast);
            } else if (questCast instanceof OpenChestsQuest) {
                return new OpenChestsQuestController(questCast);
            } else if (questCast instanceof DestroySpidersQuest) {
                return new DestroySpidersQuestController(questCast);
            } else if (questCast instanceof TriggerLeversQuest){
                return new TriggerLeversQuestController(questCast);
            }
        }

        throw new IllegalStateException("Unregistered quest: " + quest);
    }

    private void removeHandler(BaseQuest quest) {
        // A quest with no controller does nothing here, for example a COMPLETED event for a quest
        // that never appeared.
        QuestController controller = questControllers.remove(quest);
        if (controller != null) {
            controller.onGameScreenHide();
        }
    }

    @Override
    public void handle(EventInfo info, RegularEventManager.EmptyEventParams params) {
        if (info instanceof QuestsUnlockedEvent) {
            // Builds controllers for the whole current quest list rather than only the newly
            // unlocked quests.
            registerQuestHandlers();
        } else if (info instanceof QuestLifecycleEvent) {
            QuestLifecycleEvent event = (QuestLifecycleEvent) info;
            // Lifecycle types other than APPEAR, COMPLETED and DELETED fall through the switch
            // with no action.
            switch (event.getType()) {
                case APPEAR:
                    addHandler(event.getQuest());
                    break;
                case COMPLETED:
                case DELETED:
                    removeHandler(event.getQuest());
                    break;
            }
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        // Matches the early return in addedToEngine, since nothing was registered for tutorials.
        if (ctx.getSessionData().isTutorial()) return;

        // Every remaining controller is hidden before the map is cleared, so none stays attached
        // after the system leaves the engine.
        for (QuestController controller : questControllers.values()) {
            controller.onGameScreenHide();
        }
        questControllers.clear();

        App.inst().getEvents().removeHandler(this);
    }

}
