/*
 * Decides whether a dead hero is offered a paid revival and, if so, dispatches the offer with a
 * listener for the player's answer. No offer is made on EASY complexity, during the tutorial, or
 * below a height that depends on complexity. While the offer is open, the hero body gets a
 * collision mask for that state. Accepting restores the default mask, raises the revival counter
 * and announces the resurrection. Cancelling records the explosion flag and announces the death.
 */
package com.soldatix.magnetter.screens.game.common.hero;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.events.HeroDiedInfo;
import com.soldatix.magnetter.screens.game.events.HeroResurrectedInfo;
import com.soldatix.magnetter.screens.game.events.HeroRevivalProposalInfo;

public class HeroRevivalHandler {

    private static final float MIN_HEIGHT_FOR_REVIVAL_MED = 300f;
    private static final float MIN_HEIGHT_FOR_REVIVAL_HARD = 200f;

    private final GameContext ctx;

    /**
     * Held in a field and read only when the cancel callback runs, so a later tryShowRevivalMsg
     * call made before that answer replaces the value that gets used.
     */
    private boolean needDeathExplosion;

    public HeroRevivalHandler(GameContext ctx) {
        this.ctx = ctx;
    }

    @SuppressWarnings("Duplicates")
    public boolean tryShowRevivalMsg(boolean needExplosion) {
        needDeathExplosion = needExplosion;

        // No revival proposal for low progress.
        if (isLowProgress()) return false;

        // Check min allowed height for revival.
        float heroHeight = ctx.getSessionData().getHeight();
        // For example, a height of 150 returns false here on HARD, while on MEDIUM any height
        // under 300 returns false.
        if (heroHeight < getMinHeight()) return false;

        // Disable collisions with a hero.
        Box2dUtil.setMask(getHeroBody(), Masks.HERO_WHILE_REVIVAL_PROPOSAL);

        int revivalPrice = calculateRevivalPrice(heroHeight);

        HeroRevivalProposalInfo.dispatch(ctx, revivalPrice, new HeroRevivalProposalInfo.Listener() {
            @Override
            public void onRevivalCompleted() {
                // Increment revival counter to affect the next revival price.
                ctx.getSessionData().setRevivalCounter(ctx.getSessionData().getRevivalCounter() + 1);

                HeroResurrectedInfo.dispatch(ctx);

                // Enable collisions with a hero.
                Box2dUtil.setMask(getHeroBody(), Masks.DEFAULT);
            }

            @Override
            public void onRevivalCanceled() {
                // A cancel stores the requested death explosion flag in session data, then
                // dispatches the hero death.
                ctx.getSessionData().setNeedDeathExplosion(needDeathExplosion);
                HeroDiedInfo.dispatch(ctx.getHero(), ctx);
            }
        });

        // True only once the offer has been dispatched; a false return leaves the body mask
        // unchanged and sends no event.
        return true;
    }

    private float getMinHeight() {
        switch (ctx.getGameLogic().getGameComplexity()) {
            case MEDIUM:
                return MIN_HEIGHT_FOR_REVIVAL_MED;
            case HARD:
                return MIN_HEIGHT_FOR_REVIVAL_HARD;
            default:
                // EASY also reaches this branch, but isLowProgress has already returned before the
                // height check in that case.
                return 0;
        }
    }

    private Body getHeroBody() {
        return Mappers.PHYSICS.get(ctx.getHero()).body;
    }

    // Get coins for a revival.
    private int calculateRevivalPrice(float heroHeight) {
        int revivalCounter = ctx.getSessionData().getRevivalCounter();
        // The price doubles with each revival already used: height 305 with one earlier revival
        // gives ceil(30.5) = 31, times 25 is 775, times 2 is 1550 coins.
        return MathUtils.ceil(heroHeight / 10) * 25 * powerOfTwo(revivalCounter);
    }

    private boolean isLowProgress() {
        return ctx.getGameLogic().getGameComplexity() == GameComplexity.EASY
                || ctx.getSessionData().isTutorial();
    }

    private int powerOfTwo(int exp) {
        int result = 1;
        for (int i = 0; i<exp; i++) {
            result *= 2;
        }
        return result;
    }

}
