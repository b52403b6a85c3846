package com.soldatix.magnetter.screens.game;

import static com.soldatix.magnetter.desktop.UiSteps.*;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.PlatformTypeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.BatteryComponent;
import com.soldatix.magnetter.screens.game.components.objects.BeaconComponent;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.tutors.TutorManager;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the game as a person would: it holds the left or the right half of the screen through the
 * app's input, to fly under the gaps between hard platforms and to the tutorial's stars and
 * batteries, taps tutor pop-ups away, and casts the spell when a row has no gap.
 */
class Pilot {
    /** Hero half width plus a margin, in world units. */
    private static final float CLEARANCE = 0.75f;
    private static final float WORLD_WIDTH = 8f;

    private final GameRunner game;
    private int heldPointer = -1;
    private int lastSide = -1;
    private long lastPress;
    private long lastTutorTap;

    /** When set, the pilot flies under the nearest platform instead of around it. */
    boolean crash;
    /** A run that ends before the goal fails the flight, unless dying is allowed (the tutorial repeats the part). */
    boolean mayDie;

    Pilot(GameRunner game) {
        this.game = game;
    }

    static void tap(int x, int y) {
        input().touchDown(x, y, 0, Input.Buttons.LEFT);
        input().touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    /**
     * Flies until the condition holds, steering on every frame of the render thread, so that a slow
     * machine's long frames don't leave the hero unsteered between checks.
     */
    void flyUntil(String what, Callable<Boolean> condition, float seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        AtomicBoolean flying = new AtomicBoolean(true);
        game.call(() -> { steerEachFrame(flying); return null; });
        try {
            while (System.currentTimeMillis() < end) {
                if (Boolean.TRUE.equals(game.call(condition))) return;
                if (!mayDie && game.call(() -> gameScreen() != null && gameScreen().getStateManager().getState() == StateManager.State.DEATH)
                        && !Boolean.TRUE.equals(game.call(condition))) {
                    throw new AssertionError("The run ended before " + what);
                }
                Thread.sleep(100);
            }
            throw new AssertionError("Timed out flying until " + what);
        } finally {
            flying.set(false);
            game.call(() -> { release(); return null; });
        }
    }

    private void steerEachFrame(AtomicBoolean flying) {
        if (!flying.get()) return;
        steer();
        Gdx.app.postRunnable(() -> steerEachFrame(flying));
    }

    private void steer() {
        GameScreen s = gameScreen();
        if (s == null || s.getStateManager().getState() != StateManager.State.PLAY) {
            release();
            return;
        }
        TutorManager tutors = find(s.getGameUi().getStage().getRoot(), TutorManager.class);
        if (tutors != null && tutors.hasChildren()) {
            release();
            // Tapped away no more than every 0.1 s, as the pop-up fades.
            if (System.currentTimeMillis() - lastTutorTap > 100) {
                tapCentre();
                lastTutorTap = System.currentTimeMillis();
            }
            return;
        }
        SpatialComponent hero = Mappers.SPATIAL.get(s.getHero());
        float target = target(s, hero.x, hero.y);
        if (target < hero.x - 0.15f) hold(0);
        else if (target > hero.x + 0.15f) hold(1);
        else release();
    }

    private float target(GameScreen s, float x, float y) {
        // The nearest row of hard platforms ahead.
        ImmutableArray<Entity> platforms = s.getEngine().getEntitiesFor(Family.all(PlatformTypeComponent.class, SpatialComponent.class).get());
        float rowY = Float.MAX_VALUE;
        for (Entity p : platforms) {
            float py = Mappers.SPATIAL.get(p).y;
            if (!p.getComponent(PlatformTypeComponent.class).platformType.isWooden && py > y + 0.3f && py < rowY) rowY = py;
        }
        float wanted = nearestPickup(s, y);
        if (rowY > y + 3.5f) return wanted;

        float best = Float.NaN;
        float under = Float.NaN;
        for (Entity p : platforms) {
            SpatialComponent ps = Mappers.SPATIAL.get(p);
            if (Math.abs(ps.y - rowY) <= 0.6f && (Float.isNaN(under) || Math.abs(ps.x - x) < Math.abs(under - x))) under = ps.x;
        }
        if (crash) return under;
        for (float cx = CLEARANCE; cx <= WORLD_WIDTH - CLEARANCE; cx += 0.05f) {
            boolean free = true;
            for (Entity p : platforms) {
                SpatialComponent ps = Mappers.SPATIAL.get(p);
                float half = p.getComponent(PlatformTypeComponent.class).platformType.halfWidth;
                if (Math.abs(ps.y - rowY) <= 0.6f && Math.abs(cx - ps.x) < half + CLEARANCE) free = false;
            }
            if (free && (Float.isNaN(best) || Math.abs(cx - wanted) < Math.abs(best - wanted))) best = cx;
        }
        if (Float.isNaN(best)) {
            // No gap: the spell breaks through.
            if (s.getSpellManager().hasSpell() && s.getSpellManager().getSpell().isCharged()) {
                input().keyDown(Input.Keys.SPACE);
                input().keyUp(Input.Keys.SPACE);
            }
            return x;
        }
        return best;
    }

    private float nearestPickup(GameScreen s, float y) {
        float best = 4f;
        float bestDist = Float.MAX_VALUE;
        for (Entity e : s.getEngine().getEntitiesFor(Family.all(SpatialComponent.class).one(BeaconComponent.class, BatteryComponent.class).get())) {
            SpatialComponent p = Mappers.SPATIAL.get(e);
            float dist = p.y - y;
            if (dist > -0.2f && dist < bestDist) {
                bestDist = dist;
                best = p.x;
            }
        }
        return best;
    }

    /** Holds the left (0) or right (1) half; a side is never tapped twice within 0.2 s (that casts). */
    private void hold(int side) {
        if (heldPointer == side) return;
        if (side == lastSide && System.currentTimeMillis() - lastPress < 300) return;
        release();
        int x = side == 0 ? Gdx.graphics.getWidth() / 6 : Gdx.graphics.getWidth() * 5 / 6;
        input().touchDown(x, Gdx.graphics.getHeight() / 2, side, Input.Buttons.LEFT);
        heldPointer = side;
        lastSide = side;
        lastPress = System.currentTimeMillis();
    }

    private void release() {
        if (heldPointer < 0) return;
        int x = heldPointer == 0 ? Gdx.graphics.getWidth() / 6 : Gdx.graphics.getWidth() * 5 / 6;
        input().touchUp(x, Gdx.graphics.getHeight() / 2, heldPointer, Input.Buttons.LEFT);
        heldPointer = -1;
    }
}
