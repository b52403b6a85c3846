/*
 * Decides what happens when the hero touches a platform. A danger-corner fixture only starts the
 * skirt tracking; destroyer mode smashes the platform with a reward. Otherwise, a hit from below
 * costs the hero an ankh or its life. isHeroHitPlatform tells a hit from below apart from one from
 * above by undoing the platform's rotation about its position and comparing heights.
 */
package com.soldatix.magnetter.screens.game.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.GeomUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.DangerSkirtRawInfo;
import com.soldatix.magnetter.screens.game.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.screens.game.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.screens.game.events.PlatformBrakeRewardInfo;

import java.util.Set;

public class HeroPlatformResolver extends BaseContactResolver {
    /**
     * Scratch vector that every isHeroHitPlatform call overwrites; its value matters only inside
     * that call.
     */
    private final Vector2 pos = new Vector2();

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }

    @Override
    protected void resolve(Entity entityA, final Entity entityB, Vector2 intersectionPoint, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> entitiesToRemove) {
        boolean isDestroyerMode = Mappers.DESTROYER_MODE.get(entityA).isDestroyerMode();

        // This check runs before the platform is queued, so touching a danger corner never adds
        // entityB to entitiesToRemove and never harms the hero.
        if (Box2dUtil.isPlatformDangerCorner(fixtureB)) {
            DangerSkirtRawInfo.dangerSkirtStarted(isDestroyerMode);
            return;
        }

        // From here on the platform is queued in every branch, including a touch from above that
        // returns early below.
        entitiesToRemove.add(entityB);

        // Destroyer mode skips the side check and the ankh-or-kill logic, so the hero is never
        // hurt in this branch.
        if (isDestroyerMode) {
            PlatformBrakeRewardInfo.dispatch(intersectionPoint, context);
            HeroHitPlatformInfo.fireEvent(entityA, entityB, intersectionPoint, context);
            HeroDestroyedItemInfo.dispatch(context, true);
            HeroFaceImpactInfo.dispatch(context);
            return;
        }

        if (!isHeroHitPlatform(entityA, entityB)) return;

        // Handle hero hit the platform.
        HeroHitPlatformInfo.fireEvent(entityA, entityB, intersectionPoint, context);
        HeroFaceImpactInfo.dispatch(context);

        // An ankh is spent first. tryKillHero is tried only when there is no ankh, and heroDead is
        // reported only when tryKillHero returns true.
        if (EntityUtils.consumeAnkhIfExists(entityA, context)) {
            DangerSkirtRawInfo.ankhUsed();
        } else if (GameUtil.tryKillHero(entityA, context, true)){
            DangerSkirtRawInfo.heroDead();
        }
    }

    private boolean isHeroHitPlatform(Entity hero, Entity platform) {
        SpatialComponent heroPos = Mappers.SPATIAL.get(hero);
        SpatialComponent platformPos = Mappers.SPATIAL.get(platform);

        float angleDeg = platformPos.rotation*MathUtils.radiansToDegrees;

        // rotation is in radians and is converted to degrees for GeomUtil.calcRotatedPos. Turning
        // the hero by -angleDeg about the platform position puts it in the platform's unrotated
        // frame. Example with counter-clockwise angles: a platform at (0,0) rotated 90° and a hero
        // at (1,0) give (0,-1), and -1 < 0 counts as a hit from below.
        pos.set(GeomUtil.calcRotatedPos(heroPos.x, heroPos.y, platformPos.x, platformPos.y, -angleDeg));
        return pos.y < platformPos.y;
    }
}
