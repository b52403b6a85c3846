/*
 * Box2D contact filter that picks a BaseContactFilter by the unordered pair of both fixtures'
 * category bits and delegates to it, or applies Box2D's default group and mask rule when no filter
 * is registered for that pair.
 */
package com.soldatix.magnetter.screens.game.common.contacts.filter;

import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.screens.game.GameContext;

import java.util.HashMap;
import java.util.Map;

public class ContactFilterFactory implements ContactFilter {

    private final GameContext ctx;

    private final Map<ShortPair, BaseContactFilter> filters = new HashMap<ShortPair, BaseContactFilter>();
    /**
     * Reused lookup key, refilled on every call; it must never be put into filters, since the next
     * call would change a stored key.
     */
    private final ShortPair key = new ShortPair();

    public ContactFilterFactory(GameContext ctx) {
        this.ctx = ctx;

        initResolvers();
    }

    private void initResolvers() {

    }

    @Override
    public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
        Filter filter0 = fixtureA.getFilterData();
        Filter filter1 = fixtureB.getFilterData();

        key.init(filter0.categoryBits, filter1.categoryBits);
        BaseContactFilter filter = filters.get(key);
        if (filter != null) {
            return filter.shouldCollide(fixtureA, fixtureB, filter0, filter1);
        } else {
            return shouldCollideOriginal(filter0, filter1);
        }
    }

    private boolean shouldCollideOriginal(Filter filter0, Filter filter1) {
        // Equal nonzero groups decide alone: a positive group always collides and a negative one
        // never does.
        if (filter0.groupIndex == filter1.groupIndex && filter0.groupIndex != 0) {
            return filter0.groupIndex > 0;
        }

        // Otherwise each mask must accept the other category: category 1 with mask 2 against
        // category 2 with mask 1 gives nonzero 2&2 and 1&1, so true.
        boolean collide = (filter0.maskBits & filter1.categoryBits) != 0 && (filter0.categoryBits & filter1.maskBits) != 0;
        return collide;
    }
}
