/*
 * Sits between raw input and the hero: each input event goes to the current control scheme, which
 * calls back into this wrapper's fly, cast and release actions. Those actions are gated by a phase
 * kept from events. In intro only flying works, and in play both flying and casting work. During a
 * pause countdown, the last fly and any spell request are stored and replayed when the countdown
 * ends. init must run before input arrives; dispose unregisters both handlers.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.InputAdapter;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.events.data.GameControlTypeChangedEvent;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.PauseCountdownEvent;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.HeroControlSystem;

public class GameControlWrapper extends InputAdapter implements GameControlExecutor, EventHandler {

    private enum State {
        INTRO,
        GAME,
        PAUSE,
    }

    private final GameContext ctx;
    private final HeroControlSystem heroControlSystem;

    private GameControl gameControl;
    private State state;
    /**
     * Pending fields are set only during a pause. One direction and one pointer are kept, so a
     * later fly overwrites an earlier one.
     */
    private boolean spellPending;
    private boolean directionPending;
    private boolean leftDirectionPending;
    private int pointerPending;

    public GameControlWrapper(GameContext ctx) {
        this.ctx = ctx;
        this.heroControlSystem = ctx.getSystems().heroControlSystem;
    }

    public void init() {
        state = State.INTRO;

        App.inst().getEvents().addHandler(this,
                GameControlTypeChangedEvent.class);
        ctx.getEvents().addHandler(this,
                GameStateChangedInfo.class,
                PauseCountdownEvent.class);

        gameControl = GameControlResolver.resolve(ctx, this);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof GameControlTypeChangedEvent) {
            // A scheme change builds a fresh control from the resolver, so per-touch state held by
            // the old scheme is lost.
            gameControl = GameControlResolver.resolve(ctx, this);
        } else if (info instanceof GameStateChangedInfo) {
            if (((GameStateChangedInfo) info).newState == StateManager.State.PLAY) {
                state = State.GAME;
            } else {
                state = State.INTRO;
            }
        } else if (info instanceof PauseCountdownEvent) {
            if (((PauseCountdownEvent)info).getType() == PauseCountdownEvent.Type.BEGIN) {
                state = State.PAUSE;
            } else {
                state = State.GAME;
                onPauseEnd();
            }
        }
    }

    /**
     * Replays the stored direction before the spell and clears each flag so the replay happens
     * once. A direction survives only if its touch was still held when the pause ended, since
     * onTouchUp clears it on release.
     */
    private void onPauseEnd() {
        if (directionPending) {
            if (leftDirectionPending) {
                heroControlSystem.leftMagnetPressed(pointerPending);
            } else {
                heroControlSystem.rightMagnetPressed(pointerPending);
            }
            directionPending = false;
        }

        if (spellPending) {
            castSpellInternal();
            spellPending = false;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        return gameControl.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        return gameControl.keyUp(keycode);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return gameControl.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return gameControl.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return gameControl.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public void flyLeft(int pointer) {
        switch (state) {
            case INTRO:
            case GAME:
                // Intro and play press the magnet at once.
                heroControlSystem.leftMagnetPressed(pointer);
                break;
            case PAUSE:
                directionPending = true;
                leftDirectionPending = true;
                pointerPending = pointer;
                break;
        }
    }

    @Override
    public void flyRight(int pointer) {
        switch (state) {
            case INTRO:
            case GAME:
                heroControlSystem.rightMagnetPressed(pointer);
                break;
            case PAUSE:
                directionPending = true;
                leftDirectionPending = false;
                pointerPending = pointer;
                break;
        }
    }

    @Override
    public void onTouchUp(int pointer) {
        // Release always reaches the hero system, even in a pause. It also cancels a stored
        // direction when the same pointer lifts, so a touch that ended during the countdown is not
        // replayed.
        heroControlSystem.OnTouchUp(pointer);

        if (directionPending && pointer == pointerPending) {
            directionPending = false;
        }
    }

    @Override
    public void castSpell() {
        // Spells are dropped in intro, cast in play, and deferred during a pause.
        switch (state) {
            case GAME:
                castSpellInternal();
                break;
            case PAUSE:
                spellPending = true;
                break;
        }
    }

    private void castSpellInternal() {
        ctx.getSpellManager().cast();
    }

    public void dispose() {
        App.inst().getEvents().removeHandler(this);
        ctx.getEvents().removeHandler(this);
    }
}
