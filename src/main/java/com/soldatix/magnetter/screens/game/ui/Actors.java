/*
 * Builds the in-game UI layer under one fill-parent root on the stage. Actors are added in draw
 * order: notifications, intro, HUD, tutor manager, then a group reserved for revive messages. The
 * postcard controller is given the root. On demand, the class shows a revive offer and a pause
 * menu, then routes their results to the revival listener or to the session's pause manager.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.HeroRevivalProposalInfo;
import com.soldatix.magnetter.screens.game.ui.ascnotifications.NotifHolder;
import com.soldatix.magnetter.screens.game.ui.postcards.PostCardController;
import com.soldatix.magnetter.screens.game.ui.tutors.TutorManager;

class Actors {
    
    private final GameContext ctx;
    final WidgetGroup root;

    final NotifHolder gameNotifications;
    final Intro intro;
    final Hud hud;
    final TutorManager tutorManager;
    private WidgetGroup groupReviveMsg;

    final PostCardController postCards;

    PauseMenu pauseMenu;

    public Actors(final GameContext ctx, Stage stage) {
        this.ctx = ctx;
        
        root = new WidgetGroup();
        root.setFillParent(true);
        // childrenOnly lets touches that miss every child pass through the full-screen root.
        root.setTouchable(Touchable.childrenOnly);
        stage.addActor(root);

        gameNotifications = new NotifHolder(ctx) {

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The HUD's alpha is copied on every draw, so notifications fade together with the
                // HUD. The hud field is read at draw time, after the constructor has assigned it.
                getColor().a = hud.getColor().a;
                super.draw(batch, parentAlpha);
            }
        };
        root.addActor(gameNotifications);

        intro = new Intro(ctx);
        root.addActor(intro);

        hud = new Hud(ctx);
        root.addActor(hud);

        tutorManager = new TutorManager(ctx);
        root.addActor(tutorManager);

        // This group is added after the tutor manager, so revive messages draw above it.
        groupReviveMsg = new WidgetGroup();
        groupReviveMsg.setTouchable(Touchable.childrenOnly);
        groupReviveMsg.setTransform(false);
        groupReviveMsg.setFillParent(true);
        root.addActor(groupReviveMsg);

        postCards = new PostCardController(ctx, root);
    }

    public void showReviveMsg(HeroRevivalProposalInfo revivalInfo) {
        final HeroRevivalProposalInfo.Listener revivalListener = revivalInfo.getListener();

        ReviveMsg reviveactor = new ReviveMsg(ctx, revivalInfo.getPrice());
        reviveactor.setResultListener(new ReviveMsg.ResultListener() {
            @Override
            public void onReviveMsgResult(boolean revived) {
                // Yes adds a countdown and reports completion only when it finishes. No cancels
                // the revival at once.
                if (revived) {
                    // Yes button was pressed in Revive Msg. Show countdown.
                    PauseCountdown pauseCountdown = new PauseCountdown(ctx);
                    pauseCountdown.setCompletionAction(new Runnable() {
                        @Override
                        public void run() {
                            revivalListener.onRevivalCompleted();
                        }
                    });
                    root.addActor(pauseCountdown);
                } else {
                    // No button was pressed in Revive Msg.
                    revivalListener.onRevivalCanceled();
                }
            }
        });

        groupReviveMsg.addActor(reviveactor);
    }

    public void showPauseMenu() {
        // Only one pause menu may be open at a time. The field is cleared in the hide listener, so
        // a second call before the menu hides throws.
        if (this.pauseMenu != null) throw new IllegalStateException("Pause menu already shown");

        pauseMenu = new PauseMenu(ctx);
        pauseMenu.setHideListener(new PauseMenu.HideListener() {
            @Override
            public void onPauseMenuHide(boolean withCountdownAnim) {
                // The game is unpaused and the field cleared before the optional countdown is
                // added, so a new pause menu can be opened right away.
                ctx.getSessionData().gamePauseManager.setPause(false);
                pauseMenu = null;

                if (withCountdownAnim) {
                    // Show resume countdown.
                    PauseCountdown pauseCountdown = new PauseCountdown(ctx);
                    root.addActor(pauseCountdown);
                }
            }
        });
        root.addActor(pauseMenu);
    }
}
