/*
 * Static helpers for Box2D bodies and their game entities. They rewrite fixture collision masks,
 * read chest and barrel state through the entity mappers, push a body away from another with a
 * random spin, and strip every fixture off a body. The mask helpers change only maskBits on each
 * fixture's filter and then write it back with setFilterData. libGDX applies filter changes to the
 * native fixture only through that call.
 */
package com.soldatix.magnetter.screens.game.common.box2d;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.common.ChestState;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;

public class Box2dUtil {
    private static final short ZERO = 0;

    /**
     * A fixture is changed only when its categoryBits equal category exactly. A fixture whose
     * category is HERO combined with another bit would not match HERO.
     */
    public static void setMask(Body body, short mask, short category) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            Fixture fixture = fixtures.get(i);
            Filter filter = fixture.getFilterData();
            if (filter.categoryBits == category) {
                filter.maskBits = mask;
                fixture.setFilterData(filter);
            }
        }
    }

    /**
     * Matches by identity, so at most the one given fixture changes. If that fixture is not on the
     * body, nothing happens.
     */
    public static void setMask(Body body, short mask, Fixture fixtureMatcher) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            Fixture fixture = fixtures.get(i);
            if (fixture == fixtureMatcher) {
                Filter filter = fixture.getFilterData();
                filter.maskBits = mask;
                fixture.setFilterData(filter);
            }
        }
    }

    public static void setMask(Body body, short mask) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            Fixture fixture = fixtures.get(i);
            Filter filter = fixture.getFilterData();
            filter.maskBits = mask;
            fixture.setFilterData(filter);
        }
    }

    /**
     * A mask of zero makes every fixture on the body collide with nothing.
     */
    public static void setEmptyMask(Body body) {
        setMask(body, ZERO);
    }

    public static boolean isPlatformDangerCorner(Fixture fixture) {
        Filter filter = fixture.getFilterData();
        return filter.categoryBits == Categories.PLATFORM_DANGER_CORNER;
    }

    public static boolean isChestBroken(Entity entity) {
        return Mappers.CHEST.get(entity).chestState == ChestState.BROKEN;
    }

    public static boolean isDynamiteBarrelExploded(Entity entity) {
        return Mappers.DYNAMITE_BARREL.get(entity).isExploded;
    }

    public static void bounce(Entity source, Body destination, float factor) {
        Body sourceBody = Mappers.PHYSICS.get(source).body;
        // The push scales with one third of the source body's vertical velocity. For example, vy =
        // -9 and factor 2 give a speed of -6 along the unit vector from source to destination, so
        // the destination moves toward the source. If both positions are equal, nor() leaves a
        // zero vector.
        float power = sourceBody.getLinearVelocity().y / 3;

        Vector2 v = destination.getPosition();
        v.sub(sourceBody.getPosition()).nor().scl(factor * power);
        destination.setLinearVelocity(v);

        rotate(destination);
    }

    public static void rotate(Body body) {
        rotate(body, 1);
    }

    public static void rotate(Body body, float factor) {
        float vel = body.getAngularVelocity();
        // MathUtils.random(1.5f) returns a value in [0, 1.5), so the added spin is in [1, 2.5)
        // times factor, with a random sign. For example, a draw of 0.5 with factor 2 adds either
        // +3 or -3 to the current angular velocity.
        float newVel = (1f + MathUtils.random(1.5f)) * factor;
        newVel = MathUtils.randomBoolean() ? newVel * -1 : newVel;
        body.setAngularVelocity(vel + newVel);
    }

    public static void destroyFixtures(Body body) {
        Array<Fixture> fixtures = body.getFixtureList();
        // destroyFixture removes the fixture from the body's list and shrinks it, so the loop
        // always takes the first entry until none are left. Walking an index would skip fixtures.
        while (fixtures.size > 0) {
            body.destroyFixture(fixtures.first());
        }
    }
}
