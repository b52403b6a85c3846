/*
 * Lays out the hero-pick roster as a horizontal row of buttons built from the current game data.
 * An optional secret box comes first, then one button per hero in comparator order. Button presses
 * go through a shared inner listener, which saves the selection, opens the matching message box or
 * tells the outer listener that a hero was chosen. While attached to a stage it subscribes to game
 * events. A data refresh rebuilds every button, and hero or spell changes go to the affected
 * button.
 */
package com.soldatix.magnetter.screens.heropick.heroribbon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonAction;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.data.HeroStateChangedInfo;
import com.soldatix.magnetter.events.data.SpellUpgradedInfo;
import com.soldatix.magnetter.logic.GameLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeroesRibbon extends HorizontalGroup implements EventHandler {
    private static final String TAG = HeroesRibbon.class.getSimpleName();

    /**
     * Static, so the random mode explanation is shown at most once per process, across every
     * ribbon instance.
     */
    private static boolean RANDOM_MODE_INFO_SHOWN = false;

    private final AssetManager assets;
    private final ParticleEffectsGroup topEffectsGroup;

    /**
     * Keyed by hero type so event handling and findHeroButton can reach a hero's button directly.
     * The secret box is not in this map, so setSwingState never affects it.
     */
    private final ArrayMap<HeroType, HeroRosterButton> buttonsMap;
    private final HeroButtonListener heroButtonListener;

    private HeroRosterSecretBoxButton btnSecretBox;

    private Listener listener;

    public interface Listener {
        void onHeroSelected();
    }

    public HeroesRibbon(AssetManager assets, ParticleEffectsGroup topEffectsGroup) {
        this.assets = assets;
        this.topEffectsGroup = topEffectsGroup;

        buttonsMap = new ArrayMap<HeroType, HeroRosterButton>();
        heroButtonListener = new HeroButtonListener();

        initializeHeroButtons();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public HeroRosterButton findHeroButton(HeroType heroType) {
        return buttonsMap.get(heroType);
    }

    public void setSwingState(HeroRosterButton.SwingState swingState) {
        for (int i = 0; i < buttonsMap.size; i++) {
            buttonsMap.getValueAt(i).setSwingState(swingState);
        }
    }

    private void initializeHeroButtons() {
        // Removing the old actors and mappings first lets this rebuild run again on a data refresh
        // without leaving duplicate buttons behind.
        clear();
        buttonsMap.clear();

        final GameLogic logic = App.inst().getDataProvider();
        // The notification list is read here and cleared at the end of the rebuild, so a new token
        // is shown for a hero only on the first build after its notification arrives.
        Array<HeroType> heroNotifications = logic.getBlueprints().getHeroUpdateNotifications();
        HeroType selectedHeroType = logic.getSelectedHeroType();

        // Create buttons for each hero.
        List<HeroInfo> heroesList = new ArrayList<HeroInfo>(logic.getHeroesInfo());
        Collections.sort(heroesList, new HeroInfoComparator());

        // Instantiate secret box button.
        btnSecretBox = new HeroRosterSecretBoxButton(assets);
        btnSecretBox.setListener(button -> onSecretBoxClicked());
        if (logic.getProgressBonuses().hasRandomMode) {
            addActor(btnSecretBox);
        }
        btnSecretBox.setSelected(logic.isRandomMode());

        for (HeroInfo heroInfo : heroesList) {
            HeroRosterButton heroButton = new HeroRosterButton(assets, heroInfo, topEffectsGroup);
            addActor(heroButton);
            buttonsMap.put(heroInfo.getHeroType(), heroButton);

            // In random mode no hero button is highlighted, so only the secret box can appear
            // selected.
            if (!logic.isRandomMode() && heroInfo.getHeroType() == selectedHeroType) {
                heroButton.setSelected(true);
            }
            // The true flag asks for identity comparison, which works for enum constants such as
            // hero types.
            heroButton.setNewTokenVisible(heroNotifications.contains(heroInfo.getHeroType(), true));
            heroButton.setListener(heroButtonListener);
        }

        logic.getBlueprints().clearHeroUpdateNotifications();
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GameDataRefreshedInfo) {
            initializeHeroButtons();
        } else if (info instanceof HeroStateChangedInfo) {
            HeroStateChangedInfo eventInfo = (HeroStateChangedInfo) info;
            HeroInfo heroInfo = eventInfo.heroInfo;
            // This assumes the event's hero type has a button. The map holds only heroes that
            // getHeroesInfo returned at the last rebuild.
            HeroRosterButton button = buttonsMap.get(heroInfo.getHeroType());
            button.onHeroStateChanged();
        } else if (info instanceof SpellUpgradedInfo) {
            SpellUpgradedInfo eventInfo = (SpellUpgradedInfo) info;
            HeroInfo heroInfo = eventInfo.getHeroInfo();
            HeroRosterButton button = buttonsMap.get(heroInfo.getHeroType());
            button.onSpellUpgraded();
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The handler is registered on attach and removed on detach, so a ribbon taken off the
        // stage stops receiving game events.
        if (stage != null) {
            App.inst().getEvents().addHandler(this, GameDataRefreshedInfo.class,
                    HeroStateChangedInfo.class, SpellUpgradedInfo.class);
        } else {
            App.inst().getEvents().removeHandler(this);
        }
    }

    private void onSecretBoxClicked() {
        // Random mode is saved before any message is shown, so it is on even if the info dialog's
        // action is never triggered.
        App.inst().getDataProvider().setAndSaveRandomMode(true);
        if (RANDOM_MODE_INFO_SHOWN) {
            if (listener != null) {
                listener.onHeroSelected();
            }
        } else {
            App.inst().getMsgs().randomModeInfo(getStage(), new MsgButtonAction() {
                @Override
                public void performAction() {
                    if (listener != null) {
                        listener.onHeroSelected();
                    }
                }
            });
            // The flag is set as soon as the dialog is requested, so a second click skips the info
            // even if the first dialog's action never ran.
            RANDOM_MODE_INFO_SHOWN = true;
        }
    }

    private class HeroButtonListener implements HeroRosterButton.Listener {
        @Override
        public void onHeroPressed(HeroRosterButton button) {
            // Without an outer listener nothing happens, including the locked and undiscovered
            // messages.
            if (listener == null) return;

            HeroInfo heroInfo = button.getHeroInfo();
            switch (heroInfo.getHeroState()) {
                case OPENED:
                    onHeroSelected(heroInfo.getHeroType());
                    break;
                case LOCKED:
                    onLockedHeroClicked(heroInfo.getHeroType());
                    break;
                case CLOSED:
                    onUndiscoveredHeroClicked(heroInfo.getHeroType());
                    break;
                default:
                    Gdx.app.error("HeroPickButton", "Unexpected hero state: " + heroInfo.getHeroState());
                    break;
            }
        }

        @Override
        public void onSpellPressed(HeroRosterButton button) {
            // The spell info dialog opens for any hero whose spell area accepts touches. It
            // ignores the outer listener.
            App.inst().getMsgs().spellInfo(getStage(), button.getHeroInfo());
        }

        private void onHeroSelected(HeroType heroType) {
            GameLogic gameLogic = App.inst().getDataProvider();
            gameLogic.setAndSaveSelectedHeroType(heroType);
            // Choosing a specific hero also switches random mode off, so one saved choice replaces
            // the other.
            gameLogic.setAndSaveRandomMode(false);
            if (listener != null) {
                listener.onHeroSelected();
            }
        }

        private void onLockedHeroClicked(HeroType heroType) {
            GameLogic logic = App.inst().getDataProvider();
            HeroInfo heroInfo = logic.getHeroInfo(heroType);

            // Locked heroes open a different message depending on how they unlock. Any other
            // unlock type is only logged.
            switch (heroInfo.getUnlockType()) {
                case MUSIC:
                    App.inst().getMsgs().unlockItnia(getStage());
                    break;

                case AD:
                    App.inst().getMsgs().unlockHeroAd(getStage(), heroType);
                    break;

                default:
                    Gdx.app.error(TAG, "Unexpected hero unlock type: " + heroType);
            }
        }

        private void onUndiscoveredHeroClicked(HeroType heroType) {
            App.inst().getMsgs().heroGamble(getStage());
        }
    }

    /**
     * Orders heroes by state ordinal first. Among OPENED heroes it then compares unlock timestamps
     * through CommonUtils.compare, and finally falls back to hero type ordinal. Two heroes in
     * another shared state skip the timestamp and are ordered by type. Ordinal subtraction cannot
     * overflow because ordinals are small non-negative ints.
     */
    public static class HeroInfoComparator implements Comparator<HeroInfo> {
        @Override
        public int compare(HeroInfo o1, HeroInfo o2) {
            // 1) Sort by hero state.
            int result = CommonUtils.compare(o1.getHeroState().ordinal(), o2.getHeroState().ordinal());
            if (result != 0) {
                return result;
            }

            // 2) Sort by unlocking time if both are unlocked.
            if (o1.getHeroState() == HeroInfo.HeroState.OPENED) {
                result = CommonUtils.compare(o1.getUnlockTimestamp(), o2.getUnlockTimestamp());
            }
            if (result != 0) {
                return result;
            }
            // 3) Otherwise sort by hero type order.
            return o1.getHeroType().ordinal() - o2.getHeroType().ordinal();
        }
    }

}
