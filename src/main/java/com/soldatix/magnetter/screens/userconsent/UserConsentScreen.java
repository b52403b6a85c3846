/*
 * A standalone screen that shows the consent dialog with all options preset to checked, plus a
 * language button in the bottom-left corner inside the safe-area insets. When the dialog is
 * dismissed, it logs the chosen consent to analytics, fades out the language button, and after the
 * dialog's fade-out time posts the completion runnable, which defaults to showing a new
 * GameScreen. The stage receives input only between show and hide. createResetScreenInstance
 * rebuilds the screen and keeps the same completion runnable.
 */
package com.soldatix.magnetter.screens.userconsent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.ResetScreenInstanceProvider;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.SafeScreenInsetsWrapper;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.logic.UserConsentService;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.menu.LanguageButton;
import com.soldatix.magnetter.screens.menu.LanguageChooseOverlay;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenAdapter;
import com.soldatix.screenmanager.ScreenManager;

public class UserConsentScreen extends ScreenAdapter implements ResetScreenInstanceProvider {

    private StageX stage;
    private LanguageButton btnLang;

    private Runnable onCompletionRunnable = null;

    @Override
    public void create(ScreenManager manager) {
        super.create(manager);

        float worldWidth = 0;
        // Minimum and maximum height are both 150, so the world height is pinned, while a minimum
        // width of zero and an unbounded maximum let the width follow the window's aspect ratio.
        ExtendViewport viewport = new ExtendViewport(worldWidth, 150, Integer.MAX_VALUE, 150);
        stage = new StageX(viewport);
        if (App.inst().isDebug()) stage.addListener(new DebugInputHandler());
        // setAllAgreed overrides the checkbox states loaded from the model, and cancelable and
        // dismissOnBack switch off the cancel and back dismissal that the dialog's own constructor
        // turns on.
        stage.addActor(new UserConsentMsg()
                .setAllAgreed()
                .cancelable(false)
                .dismissOnBack(false)
                .lifecycleListener(new ModalHolder.LifecycleListener() {
                    @Override
                    public void onShowing(ModalHolder holder) {
                    }
                    @Override
                    public void onDismissing(ModalHolder holder) {
                        UserConsentService userConsent = App.inst().getDataProvider().getUserConsent();
                        Analytics.logger().name("initial_consent_result")
                                .param("target_ads", userConsent.isTargetAdsEnabled())
                                .param("personal_analytics", userConsent.isPersonalAnalyticsEnabled())
                                .log();

                        // btnLang is read when this callback runs rather than when it is built, so
                        // it refers to the button created further down in create.
                        btnLang.addAction(Actions.fadeOut(holder.getFadeOutDuration()));

                        Runnable completionRunnable = onCompletionRunnable != null ? onCompletionRunnable :
                                () -> App.inst().getScreenManager().showScreen(new GameScreen());
                        // The delay matches the dialog's fade-out, so the next step starts once
                        // the dialog has faded. postRunnable then defers the runnable to the next
                        // frame, outside the stage's act pass.
                        stage.addAction(Actions.delay(holder.getFadeOutDuration(),
                        Actions.run(() -> Gdx.app.postRunnable(completionRunnable))));
                    }
                }));
        AssetManager assets = App.inst().getAssets();
        TextureAtlas atlas = assets.get("atlases/main_menu.atlas");
        btnLang = new LanguageButton(atlas);
        btnLang.setLanguage(I18n.getLocale());
        btnLang.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The language chooser opens on this same stage through MsgHelper, and it is given
                // the button.
                MsgHelper.showMsg(stage, new LanguageChooseOverlay(assets, btnLang));
            }
        });
        Container<LanguageButton> container = new Container<>(btnLang);
        container.align(Align.bottomLeft).pad(8);
        SafeScreenInsetsWrapper wrapper = new SafeScreenInsetsWrapper(container);
        wrapper.setExtraOffsets(-5);
        wrapper.setOffsetLeft(true);
        wrapper.setFillParent(true);
        stage.addActor(wrapper);
        // Alpha starts at zero so the button fades in from invisible over half a second when the
        // screen appears.
        btnLang.getColor().a = 0;
        btnLang.addAction(Actions.fadeIn(0.5f));

        // Added last, so it sits above the dialog and the language button in both draw order and
        // hit testing.
        stage.addActor(new MsgHolderGroup());
    }

    @Override
    public void dispose() {
        super.dispose();

        stage.dispose();
    }

    @Override
    public void show() {
        super.show();
        // The stage is registered with priority 100 and removed again in hide, so it gets no input
        // while the screen is hidden.
        App.inst().addInputProcessor(stage, 100);
    }

    @Override
    public void hide() {
        super.hide();
        App.inst().removeInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The cast holds because create always gives the stage an ExtendViewport.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Clears to opaque black each frame before the stage acts and draws.
        Gdx.gl20.glClearColor(0,0,0,1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    //region Screen setup methods

    public UserConsentScreen setOnCompletionRunnable(Runnable onCompletionRunnable) {
        this.onCompletionRunnable = onCompletionRunnable;
        return this;
    }

    //endregion

    @Override
    public Screen createResetScreenInstance() {
        // The fresh instance carries the same completion runnable, so a reset still ends in the
        // same next step.
        return new UserConsentScreen().setOnCompletionRunnable(onCompletionRunnable);
    }

    private class DebugInputHandler extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            switch (keycode) {
                // Display Scene2d debug lines
                case Input.Keys.Q:
                    // Q toggles the debug outlines on every actor; this listener is attached only
                    // when the app runs in debug mode.
                    stage.setDebugAll(!stage.isDebugAll());
                    return true;
            }
            return super.keyDown(event, keycode);
        }
    }
}
