/*
 * Builds the flying part and tracks its completion by counting beacon pickups. beforeGeneration
 * resets the counter, starts the control tutorial info with the target, and subscribes to
 * BeaconCollectedInfo. handle then counts each event, reports progress, and at the target
 * unsubscribes and signals the finish. generate places four beacons in random columns. Its
 * destination lies below the last beacon, so the system checks again early and, while fewer than
 * five are collected, rebuilds the part without beforeGeneration, adding four more beacons.
 */
package com.soldatix.magnetter.screens.game.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.events.BeaconCollectedInfo;
import com.soldatix.magnetter.screens.game.events.ControlTutorialInfo;
import com.soldatix.magnetter.screens.game.events.TutorMsgInfo;
import com.soldatix.magnetter.screens.game.systems.tutorial.BasePartGenerator;
import com.soldatix.magnetter.screens.game.systems.tutorial.TutLevelGenerationSystem;

/**
 * @see TutorMsgInfo.Type#HOW_TO_FLY
 */
public class ControlPartGenerator extends BasePartGenerator implements EventHandler {
    /**
     * Each generate places only four beacons, so at least one rebuild happens before this target
     * is reached.
     */
    private static final int BEACONS_TO_COMPLETE = 5;
    private static final float Y_OFFSET = 4f;
    /**
     * Beacon columns; one is picked at random for each beacon.
     */
    private static final float[] positions = new float[] { 2.5f, 4f, 5.5f };

    private int collectedBeacons = 0;

    public ControlPartGenerator(GameContext context) {
        super(context);
    }

    @Override
    public boolean isPartCompleted() {
        return collectedBeacons >= BEACONS_TO_COMPLETE;
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.HOW_TO_FLY);
        // The reset happens here rather than in generate, because rebuilds skip beforeGeneration
        // and must keep the running count.
        collectedBeacons = 0;
        ControlTutorialInfo.start(ctx, BEACONS_TO_COMPLETE);
        ctx.getEvents().addHandler(this, BeaconCollectedInfo.class);
    }

    @Override
    public float generate(float startY, PlatformAngleEvaluator angleEvaluator) {
        float curY = startY;

        createBeacon(curY, ctx);
        curY += Y_OFFSET;
        createBeacon(curY, ctx);
        curY += Y_OFFSET;
        createBeacon(curY, ctx);
        curY += Y_OFFSET;
        createBeacon(curY, ctx);
        curY += Y_OFFSET;

        // For example, a start of 30 gives beacons at 30, 34, 38 and 42, curY 46, and a return of
        // 37. The next batch then starts about 9 above wherever the hero passes 37.
        curY -= TutLevelGenerationSystem.NEXT_GEN_DIST;
        return curY;
    }

    private void createBeacon(float y, GameContext ctx) {
        // MathUtils.random(int) is inclusive, so passing length - 1 = 2 yields an index from 0 to
        // 2.
        Entity e = PickableItems.createBeacon(positions[MathUtils.random(positions.length-1)], y, ctx);
        ctx.getEngine().addEntity(e);
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof BeaconCollectedInfo) {
            // Any BeaconCollectedInfo counts, not only beacons placed by this part.
            collectedBeacons++;
            ControlTutorialInfo.beaconCollected(ctx, BEACONS_TO_COMPLETE, collectedBeacons);
            // Equality fires the finish once, at the fifth beacon.
            if (collectedBeacons == BEACONS_TO_COMPLETE) {
                ctx.getEvents().removeHandler(this);
                ControlTutorialInfo.finished(ctx, BEACONS_TO_COMPLETE);
            }
        }
    }
}
