/*
 * Shows a modal list of every language as buttons stacked upward from the menu's language button,
 * with the current language last so it lands on the spot where that button sits. Picking the
 * current language only closes the overlay. Picking another one loads and saves it, dispatches the
 * change event, reloads progress descriptions and restarts the current screen on the next frame.
 * While the list is built, every button except the current one pops in with a staggered elastic
 * scale animation.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.Localization;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.events.LanguageChangedEvent;
import com.soldatix.magnetter.logic.LocalGameDataStorage;

import java.util.Comparator;

public class LanguageChooseOverlay extends ModalHolder {

    /**
     * The button that opened the overlay: its position anchors the list, and its language marks
     * the current choice.
     */
    private final LanguageButton btnCurrentLanguage;

    public LanguageChooseOverlay(AssetManager assets, LanguageButton btnCurrentLanguage) {
        this.btnCurrentLanguage = btnCurrentLanguage;
        dimTint(0x20132a80);
        consumeInput(true);
        cancelable(true);
        dismissOnBack(true);
        fadeOutDuration(0.15f);

        ignoreKeys(Input.Keys.F8, Input.Keys.NUM_5, Input.Keys.NUM_6);

        content(new Content(this, assets, btnCurrentLanguage.getLanguage()));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The button's bottom-left corner in this overlay's coordinates. Padding the content by it
        // puts the list's bottom-left corner on that spot, so the list grows upward from the
        // button. This is redone on each size change because the button's position depends on the
        // screen size.
        Vector2 position = btnCurrentLanguage.localToActorCoordinates(this, new Vector2());
        align(Align.bottomLeft);
        padLeft(position.x).padBottom(position.y);
        // Changed padding only takes effect after a new layout pass.
        invalidate();
    }

    private static class Content extends VerticalGroup {

        private final Array<LanguageButton> buttons = new Array<>();

        private final AssetManager assets;

        public Content(final ModalHolder modalHolder, AssetManager assets, final Language currentLanguage) {
            this.assets = assets;

            // Sort the language list so the current language will be the last in the list.
            Array<Language> languages = new Array<>(Language.values());
            // Any comparison involving the current language puts it after the other one, and every
            // other pair compares equal. The stable sort therefore only moves the current language
            // to the end: A, B, C with B current becomes A, C, B.
            languages.sort(new Comparator<Language>() {
                @Override
                public int compare(Language o1, Language o2) {
                    if (o1 == currentLanguage) return 1;
                    if (o2 == currentLanguage) return -1;
                    return 0;
                }
            });

            space(4f);

            TextureAtlas atlas = assets.get("atlases/main_menu.atlas");
            for (final Language language : languages) {
                final LanguageButton item = new LanguageButton(atlas);
                item.setLanguage(language);
                buttons.add(item);
                addActor(item);
                item.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The listener compares against the language captured when the list was
                        // built, so tapping the current entry never reloads anything.
                        if (language == currentLanguage) {
                            modalHolder.dismiss();
                        }
                        else {
                            UiUtils.playClickSound();

                            // Switch the language in Localization...
                            Localization localization = App.inst().getLocalization();
                            localization.load(language);
                            localization.setLanguage(language);

                            LocalGameDataStorage.setLanguage(language);

                            // ...and update all dynamic descriptions accordingly.
                            LanguageChangedEvent.dispatch();
                            App.inst().getDataProvider().getProgressModel().loadDescriptions();

                            // Posting the restart defers it to the next frame, so the screen is
                            // not replaced while its stage is still delivering this change event.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    App.inst().restartCurrentScreen();
                                }
                            });
                        }
                    }
                });
            }

            // The current language keeps full size and never animates, so it seems to stay in
            // place. Delays grow with the index: with four buttons and the current one last,
            // indexes 0, 1 and 2 start at 0.10, 0.15 and 0.20 s, top first.
            for (int i = buttons.size - 1; i >= 0; i--) {
                LanguageButton item = buttons.get(i);
                if (item.getLanguage() == currentLanguage) {
                    continue;
                }

                item.setOrigin(Align.center);
                // Scale is only drawn with transform on, and scale 0 hides the button until its
                // delayed action runs. The last action in the sequence passes false to clear this
                // flag once the button has reached full size.
                item.setTransform(true);
                item.setScale(0f);
                item.addAction(Actions.delay(0.10f + 0.05f * i,
                        Actions.sequence(
                                Actions.scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut),
                                ActionsExt.transform(false))));
            }
        }
    }
}
