/*
 * Receives Box2D contact callbacks and sends each touching pair of entities to a resolver chosen
 * by their collision types. Begin contacts are copied into pooled objects and queued. They take
 * effect only when resolveContacts drains the queue in arrival order. End contacts are resolved at
 * once, inside the callback. For begin contacts, dispatch tries an exact type pair, then a
 * resolver for entity A's type, then one for entity B's type. All resolvers share
 * resolvedEntities, and any entity placed in it is skipped for the rest of the pass.
 */
package com.soldatix.magnetter.screens.game.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.Pair;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.BatsterHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.BladeTrapHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.BorderDestroyerResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.CannonBallResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.CircularBladeHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.CogHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.DynamiteBarrelResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroBorderResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroChestResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroJugglingEggResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroMoneyBagResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroPickableItemResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroPlatformResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroRareChestResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroSkirtPlatformResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.HeroWoodenPlatformResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.LeverHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.SpiderHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.SpikedBlockHeroResolver;
import com.soldatix.magnetter.screens.game.common.contacts.resolvers.StaticCannonHeroResolver;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContactResolversFactory implements ContactListener {

    /**
     * One key is reused for every lookup, so no Pair is allocated per contact. A lookup finds a
     * map entry only if Pair compares by its two values, because the stored keys are different
     * instances.
     */
    private final Pair<CollisionType, CollisionType> checkKey = new Pair<>();

    private GameContext context;

    /**
     * Begin contacts waiting for resolveContacts, kept in the order Box2D reported them. The
     * wrappers and ContactInfo objects come from Pools and go back there once the queue is
     * drained.
     */
    private final Array<ContactInfoWrapper> orderedContacts;

    /**
     * Begin-contact resolvers keyed by the pair (type of A, type of B). These are checked before
     * commonResolvers.
     */
    private Map<Pair<CollisionType, CollisionType>, ContactResolver> baseResolvers;
    /**
     * Fallback resolvers keyed by one collision type. They are used for a begin contact with no
     * pair entry, whatever the other entity's type is.
     */
    private Map<CollisionType, ContactResolver> commonResolvers;
    /**
     * Resolvers for ending contacts, keyed by type pair. Ending contacts have no single-type
     * fallback.
     */
    private Map<Pair<CollisionType, CollisionType>, ContactResolver> baseEndResolvers;

    /**
     * Entities that resolvers have marked during the current resolveContacts pass. Any later
     * contact that involves one of them is skipped.
     */
    private Set<Entity> resolvedEntities = new HashSet<>();

    public ContactResolversFactory(GameContext context) {
        this.context = context;
        this.orderedContacts = new Array<>();
        baseResolvers = new HashMap<>();
        commonResolvers = new HashMap<>();
        baseEndResolvers = new HashMap<>();

        // Called after the three maps exist, because it fills them.
        initializeResolvers();
    }

    private void initializeResolvers() {
        // Begin contact resolvers
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.PLATFORM), new HeroPlatformResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.WOODEN_PLATFORM), new HeroWoodenPlatformResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.PICKABLE_ITEM), new HeroPickableItemResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.CHEST), new HeroChestResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.RARE_CHEST), new HeroRareChestResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.JUGGLING_EGG), new HeroJugglingEggResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.MONEY_BAG), new HeroMoneyBagResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.BORDER), new HeroBorderResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.COG), new CogHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.BLADE_TRAP), new BladeTrapHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.SPIKED_BLOCK), new SpikedBlockHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.CIRCULAR_BLADE), new CircularBladeHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.STATIC_CANNON), new StaticCannonHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.LEVER), new LeverHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.SPIDER), new SpiderHeroResolver());
        baseResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.BATSTER), new BatsterHeroResolver());

        // A single instance serves every dynamite barrel pair, so any state it keeps is shared
        // across all of them.
        DynamiteBarrelResolver dynamiteBarrelResolver = new DynamiteBarrelResolver();
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.HERO), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.PLATFORM), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.WOODEN_PLATFORM), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.BORDER), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.COG), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.BLADE_TRAP), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.CANNON_BALL), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.CIRCULAR_BLADE), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.SPIKED_BLOCK), dynamiteBarrelResolver);
        baseResolvers.put(new Pair<>(CollisionType.DYNAMITE_BARREL, CollisionType.STATIC_CANNON), dynamiteBarrelResolver);

        // These handle a border destroyer or a cannon ball whenever its pair has no entry in
        // baseResolvers.
        commonResolvers.put(CollisionType.BORDER_DESTROYER, new BorderDestroyerResolver());
        commonResolvers.put(CollisionType.CANNON_BALL, new CannonBallResolver());

        // End contact resolvers
        baseEndResolvers.put(new Pair<>(CollisionType.HERO, CollisionType.PLATFORM), new HeroSkirtPlatformResolver());
    }

    /**
     * Queued begin contacts stay pending until this is called. Each entry is then resolved in the
     * order it arrived.
     */
    public void resolveContacts() {
        for (int i = 0; i < orderedContacts.size; i++) {
            final ContactInfoWrapper wrapper = orderedContacts.get(i);
            final ContactInfo contactInfo = wrapper.getContactInfo();
            if (wrapper.isBeginContact()) {
                resolveBeginContact(contactInfo);
            } else {
                resolveEndContact(contactInfo);
            }

            // Freeing runs ContactInfo.reset, which zeroes the position vector the resolver was
            // just given. A resolver therefore must not keep that vector.
            Pools.free(contactInfo);
        }
        // freeAll leaves the array's entries in place, so the clear that follows is needed.
        // Without it, the same wrappers would be resolved and freed again on the next call.
        Pools.freeAll(orderedContacts, true);
        orderedContacts.clear();
        // Emptying the set limits an entity's exclusion to one pass. Without this, an entity
        // marked once would have every later contact ignored.
        resolvedEntities.clear();
    }

    /**
     * Example: a (CANNON_BALL, X) contact, where X has no entry of its own, has no pair match. It
     * goes to CannonBallResolver through the second branch, with the cannon ball first. An (X,
     * CANNON_BALL) contact reaches the same resolver through the third branch. A contact that
     * matches none of the branches does nothing.
     */
    private void resolveBeginContact(ContactInfo info) {
        Entity entityA = info.getA();
        Entity entityB = info.getB();

        // Once a resolver earlier in this pass has marked either entity, the contact is not
        // handled at all.
        if (resolvedEntities.contains(entityA) || resolvedEntities.contains(entityB))
            return;

        CollisionType aType = info.getaType();
        CollisionType bType = info.getbType();

        checkKey.init(aType, bType);
        Fixture fixtureA = info.getFixtureA();
        Fixture fixtureB = info.getFixtureB();
        if (baseResolvers.containsKey(checkKey)) {
            baseResolvers.get(checkKey).resolveContact(entityA, entityB, info.getContactPos(), fixtureA, fixtureB, context, resolvedEntities);
        } else if (commonResolvers.containsKey(aType)) {
            commonResolvers.get(aType).resolveContact(entityA, entityB, info.getContactPos(), fixtureA, fixtureB, context, resolvedEntities);
        } else if (commonResolvers.containsKey(bType)) {
            // The arguments are swapped so that the common resolver receives the entity of its own
            // type first, just as in the branch above.
            commonResolvers.get(bType).resolveContact(entityB, entityA, info.getContactPos(), fixtureB, fixtureA, context, resolvedEntities);
        }
    }

    /**
     * Ending contacts are handled only on an exact type-pair match. Every other ending contact is
     * ignored.
     */
    private void resolveEndContact(ContactInfo info) {
        Entity entityA = info.getA();
        Entity entityB = info.getB();

        if (resolvedEntities.contains(entityA) || resolvedEntities.contains(entityB))
            return;

        CollisionType aType = info.getaType();
        CollisionType bType = info.getbType();

        checkKey.init(aType, bType);
        Fixture fixtureA = info.getFixtureA();
        Fixture fixtureB = info.getFixtureB();
        if (baseEndResolvers.containsKey(checkKey)) {
            baseEndResolvers.get(checkKey).resolveContact(entityA, entityB, info.getContactPos(), fixtureA, fixtureB, context, resolvedEntities);
        }
    }

    @Override
    public void beginContact(Contact contact) {
        // Only recorded here. Its effect comes later, when resolveContacts runs.
        registerContact(contact, true);
    }

    @Override
    public void endContact(Contact contact) {
        // End contacts are resolved immediately instead of being registered
        Fixture fixtureA = contact.getFixtureA();
        // The body's user data is expected to be the owning Entity. Any other non-null object
        // fails the cast below.
        Object entityObjA = fixtureA.getBody().getUserData();
        Fixture fixtureB = contact.getFixtureB();
        Object entityObjB = fixtureB.getBody().getUserData();
        if (entityObjA == null || entityObjB == null) return;

        Entity entityA = (Entity) entityObjA;
        Entity entityB = (Entity) entityObjB;

        CollisionTypeComponent collisionA = Mappers.COLLISION.get(entityA);
        CollisionTypeComponent collisionB = Mappers.COLLISION.get(entityB);
        // An entity without a collision type component has nothing to dispatch on, so the contact
        // is ignored.
        if (collisionA == null || collisionB == null) return;

        CollisionType aType = Mappers.COLLISION.get(entityA).type;
        CollisionType bType = Mappers.COLLISION.get(entityB).type;
        // Only the first manifold point is kept as the contact position.
        Vector2 contactPos = contact.getWorldManifold().getPoints()[0];

        // The pooled object only carries the values through resolveEndContact and is freed right
        // afterwards, which resets it. Resolvers must not keep the object or its position vector.
        ContactInfo info = Pools.obtain(ContactInfo.class);
        info.set(entityA, entityB, aType, bType, contactPos, fixtureA, fixtureB);

        resolveEndContact(info);

        Pools.free(info);
    }

    /**
     * Nothing happens before or after the solver step. Contacts are acted on only when they begin
     * or end.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    /**
     * beginContact is the only caller in this class, and it always passes true.
     */
    private void registerContact(Contact contact, boolean isBegin) {
        Fixture fixtureA = contact.getFixtureA();
        Object entityObjA = fixtureA.getBody().getUserData();
        Fixture fixtureB = contact.getFixtureB();
        Object entityObjB = fixtureB.getBody().getUserData();
        // A contact is not queued if either body has no entity, or if either entity has no
        // collision type component.
        if (entityObjA == null || entityObjB == null) return;

        Entity entityA = (Entity) entityObjA;
        Entity entityB = (Entity) entityObjB;

        CollisionTypeComponent collisionA = Mappers.COLLISION.get(entityA);
        CollisionTypeComponent collisionB = Mappers.COLLISION.get(entityB);
        if (collisionA == null || collisionB == null) return;

        CollisionType aType = Mappers.COLLISION.get(entityA).type;
        CollisionType bType = Mappers.COLLISION.get(entityB).type;

        Vector2 contactPos = contact.getWorldManifold().getPoints()[0];

        ContactInfo info = Pools.obtain(ContactInfo.class);
        info.set(entityA, entityB, aType, bType, contactPos, fixtureA, fixtureB);

        ContactInfoWrapper wrapper = Pools.obtain(ContactInfoWrapper.class);
        wrapper.init(info, isBegin);

        // Appending keeps Box2D's callback order, and resolveContacts follows that order.
        orderedContacts.add(wrapper);
    }

    /**
     * Drops the queued contacts without resolving them. The wrappers go back to their pool and the
     * queue is emptied.
     */
    public void clear() {
        Pools.freeAll(orderedContacts, true);
        orderedContacts.clear();
    }
}
