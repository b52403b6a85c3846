/*
 * Creates wooden or rock platforms, optionally with an item placed on top, and takes them apart
 * when the hero hits one, when one is demolished or when a destroy event arrives. Each
 * createPlatform call gets the angle and height from a PlatformAngleEvaluator, adds the platform
 * entity to the engine and may then place an item chosen from weighted shufflers kept by the inner
 * PlatformItemsHolder. Every createPlatform call resets and returns the same PlatformCreationInfo
 * instance, so a caller must read it before the next call. When a platform is removed, its items
 * are launched upward and announced through detach events. The holder rebuilds its weights from
 * progress bonuses and advances its shufflers by how far the hero moves vertically while play is
 * active.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.eventmanager.ashley.EntityEventHandler;
import com.soldatix.common.eventmanager.ashley.EntityEventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ManagedWeightShuffler;
import com.soldatix.magnetter.events.data.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.DynamiteBarrelState;
import com.soldatix.magnetter.screens.game.common.GeomUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemInfo;
import com.soldatix.magnetter.screens.game.common.juggling.JugglingItemState;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformFragmentCreator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.BasicChest;
import com.soldatix.magnetter.screens.game.entities.DynamiteBarrel;
import com.soldatix.magnetter.screens.game.entities.JugglingEgg;
import com.soldatix.magnetter.screens.game.entities.MoneyBag;
import com.soldatix.magnetter.screens.game.entities.ToughChest;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatform;
import com.soldatix.magnetter.screens.game.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.screens.game.events.BatsterDestructionEvent;
import com.soldatix.magnetter.screens.game.events.CameraShakeInfo;
import com.soldatix.magnetter.screens.game.events.DestroyPlatformEvent;
import com.soldatix.magnetter.screens.game.events.DynamiteBarrelDetachedInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.HeroCreatedInfo;
import com.soldatix.magnetter.screens.game.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.screens.game.events.JugglingEggDetachedInfo;
import com.soldatix.magnetter.screens.game.events.MoneyBagDetachedInfo;
import com.soldatix.magnetter.screens.game.events.PlatformBrakeEvent;
import com.soldatix.magnetter.screens.game.events.PlatformBrakeRewardInfo;
import com.soldatix.magnetter.screens.game.events.SpiderDestructionEvent;
import com.soldatix.magnetter.screens.game.events.StaticCannonDestroyedInfo;
import com.soldatix.magnetter.screens.game.events.TrapBrakeRewardInfo;

import java.util.HashMap;
import java.util.Map;

public class PlatformManagementSystem extends EntitySystem implements EntityEventHandler{
    private static final String TAG = PlatformManagementSystem.class.getSimpleName();

    /**
     * Passed as itemSpawnChance to mean no item: it is not greater than zero, so the random roll
     * in createPlatform is never made.
     */
    private static final float NO_CHANCE = -1f;

    public enum PlatformItemType {
        NORMAL_CHEST,
        RARE_CHEST,
        JUGGLING_EGG,
        DYNAMITE_BARREL,
        MONEY_BAG,
        CUSTOM;
    }

    /**
     * Holds one PlatformItem per type. It is filled by initItems and shared with
     * PlatformItemsHolder, which uses the same instances as shuffler entries.
     */
    private Map<PlatformItemType, PlatformItem> items = new HashMap<PlatformItemType, PlatformItem>();

    private final GameContext ctx;

    private final PlatformItemsHolder platformItemsHolder;

    private final PlatformCreationInfo creationInfo = new PlatformCreationInfo();

    /**
     * initItems has to run before the holder is built, because holder.init reads this map. The
     * holder's first weights come from the progress bonuses in effect at construction time.
     */
    public PlatformManagementSystem(GameContext ctx) {
        this.ctx = ctx;
        setProcessing(true);

        initItems();

        platformItemsHolder = new PlatformItemsHolder(ctx, items);
        platformItemsHolder.init();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // The holder advances its shufflers only while it is active, which is between the PLAY and
        // DEATH game states.
        platformItemsHolder.update(deltaTime);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Subscribes only to hero hits and destroy requests. The subscription is dropped in
        // removedFromEngine, so events reach the system only while it is attached.
        ctx.getEvents().addHandler(this,
                HeroHitPlatformInfo.class,
                DestroyPlatformEvent.class);

        platformItemsHolder.onAddedToEngine();
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEvents().removeHandler(this);

        platformItemsHolder.onRemovedFromEngine();
    }

    private void initItems() {
        // NORMAL CHEST
        PlatformItem chest = new PlatformItem(0.45f, 0.35f) {
            @Override
            public Entity create(Vector2 pos, float angle, Entity platform, GameContext context) {
                return BasicChest.create(pos.x, pos.y, angle, platform, context);
            }
        };

        // RARE CHEST
        PlatformItem rareChest = new PlatformItem(0.45f, 0.35f) {
            @Override
            public Entity create(Vector2 pos, float angle, Entity platform, GameContext context) {
                return ToughChest.create(pos.x, pos.y, angle, platform, context);
            }
        };

        // JUGGLING EGGS
        PlatformItem egg = new PlatformItem() {
            @Override
            public Entity createCustom(GameContext ctx, Entity platform, PlatformType platformType, PlatformItem rand, float x, float y, float a) {
                JugglingItemInfo eggInfo = PlatformManagementSystem.this.ctx.getUtils().jugglingItems.getRandomEgg();

                // The egg's landing width takes the place of a fixed footprint. For example, a
                // platform 3 wide and an egg with landing 1 leave freeWidth 2, so the x offset
                // falls in -1..1 around x. The point is lifted by half the egg height above the
                // top surface and rotated around (x, y) by the platform angle.
                final float freeWidth = platformType.width - eggInfo.landing;
                Vector2 pos = GeomUtil.calcRotatedPos(
                        x - freeWidth / 2f + MathUtils.random(freeWidth),
                        platformType.halfHeight + eggInfo.height / 2f + y,
                        x, y, a);

                return JugglingEgg.create(eggInfo, pos.x, pos.y, a, platform, ctx);
            }

            @Override
            public boolean isCustomCreation() {
                return true;
            }
        };

        // MONEY BAGS
        PlatformItem moneyBag = new PlatformItem() {
            @Override
            public Entity createCustom(GameContext ctx, Entity platform, PlatformType platformType, PlatformItem rand, float x, float y, float a) {
                // Money bags use a fixed footprint 1 wide and sit 0.35 above the top surface, then
                // get the same rotation around the platform centre.
                final float freeWidth = platformType.width - 1f;
                Vector2 pos = GeomUtil.calcRotatedPos(
                        x - freeWidth / 2f + MathUtils.random(freeWidth),
                        platformType.halfHeight + 0.35f + y,
                        x, y, a);

                return MoneyBag.create(pos.x, pos.y, a, platform, ctx);
            }

            @Override
            public boolean isCustomCreation() {
                return true;
            }
        };

        // DYNAMITE BARRELS
       PlatformItem dynamiteBarrel = new PlatformItem(0.3f, 0.375f) {
            @Override
            public Entity create(Vector2 pos, float angle, Entity platform, GameContext context) {
                return DynamiteBarrel.create(pos.x, pos.y, angle, platform, context);
            }
        };

        // CUSTOM (empty)
        PlatformItem custom = new PlatformItem() {
            @Override
            public boolean isNotRealItem() {
                return true;
            }
        };

        items.put(PlatformItemType.NORMAL_CHEST, chest);
        items.put(PlatformItemType.RARE_CHEST, rareChest);
        items.put(PlatformItemType.JUGGLING_EGG, egg);
        items.put(PlatformItemType.DYNAMITE_BARREL, dynamiteBarrel);
        items.put(PlatformItemType.MONEY_BAG, moneyBag);
        items.put(PlatformItemType.CUSTOM, custom);
    }

    /**
     * Public entry point for placing a given item type on an existing platform. It reads the
     * platform type from the entity and does not record the item in creationInfo.
     */
    public Entity createItem(Entity platform, PlatformItemType type, float x, float y, float a) {
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;
        return createItem(platform, platformType, items.get(type), x, y, a, false);
    }

    private Entity createItem(Entity platform, PlatformType platformType, PlatformItem rand, float x, float y, float a, boolean addToInfo) {
        // Returning the platform means the caller always gets an entity back, even for the CUSTOM
        // placeholder.
        if (rand.isNotRealItem()) return platform;

        final Entity result;
        if (rand.isCustomCreation()) {
            result = rand.createCustom(ctx, platform, platformType, rand, x, y, a);
        } else {
            // freeWidth is the range left for the item's centre. A platform 2.5 wide with a chest
            // of halfWidth 0.45 gives 1.6, so the centre lands in x-0.8..x+0.8 before rotation.
            // The y offset puts the item's bottom on the platform's top surface.
            final float freeWidth = platformType.width - rand.halfWidth * 2f;
            Vector2 pos = GeomUtil.calcRotatedPos(
                    x - freeWidth / 2f + MathUtils.random(freeWidth),
                    platformType.halfHeight + rand.halfHeight + y,
                    x, y, a);

            result = rand.create(pos, a, platform, ctx);
        }

        // The item is added to the engine here for both placement modes. Only calls from
        // createPlatform pass addToInfo, so only those items appear in the returned creation info.
        ctx.getEngine().addEntity(result);
        if (addToInfo) creationInfo.item(result);

        return result;
    }

    public PlatformCreationInfo createPlatform(float x, PlatformType type, PlatformAngleEvaluator angleEval) {
        return createPlatform(x, type, angleEval, NO_CHANCE);
    }

    public PlatformCreationInfo createPlatform(float x, PlatformType type, PlatformAngleEvaluator angleEval,
                                               float itemSpawnChance) {
        // Items are possible only on platforms wider than 1 and with a positive chance. For
        // example, a chance of 0.3 gives about a 30% roll.
        boolean hasItem =
                type.width > 1f && itemSpawnChance > 0f && MathUtils.randomBoolean(itemSpawnChance);

        PlatformItem item = null;
        if (hasItem) {
            // The shuffler may hold a null entry for empty slots, so item can still be null here.
            // In that case the platform is created bare, and a rock platform is told it has no
            // item.
            item = type.isWooden ? platformItemsHolder.woodenItems.get() : platformItemsHolder.stoneItems.get();
        }

        return createPlatform(x, type, angleEval, item);
    }

    public PlatformCreationInfo createPlatform(float x, PlatformType type, PlatformAngleEvaluator angleEval,
                                               PlatformItemType itemType) {
        return createPlatform(x, type, angleEval, items.get(itemType));
    }

    public PlatformCreationInfo createPlatform(float x, PlatformType type, PlatformAngleEvaluator angleEval,
                                               PlatformItem item) {
        // Clears the shared info from the previous call before anything is recorded, so only this
        // platform and its item are reported.
        creationInfo.reset();

        float a = angleEval.getAngle(type, x);
        // The angle depends on both the type and x, but the height depends on x alone.
        float y = angleEval.getY(x);

        Entity platform;
        if (type.isWooden) {
            platform = WoodenPlatform.create(ctx, type, x, y, a);
        } else { // rock
            // Only rock platforms receive the hasItem flag; wooden creation does not take it.
            boolean hasItem = item != null;
            platform = RockPlatform.create(type, x, y, a, hasItem, ctx);
        }
        ctx.getEngine().addEntity(platform);
        creationInfo.platform(platform);

        if (item != null) {
            // The item is placed relative to the platform's centre (x, y) and its angle, and it is
            // recorded in creationInfo.
            createItem(platform, type, item, x, y, a, true);
        }

        return creationInfo;
    }

    /**
     * Silent removal for DestroyPlatformEvent: items and platform are removed with no fragments,
     * sounds, events or rewards.
     */
    private void destroyPlatform(Entity platform) {
        Array<Entity> platformItems = Mappers.PLATFORM_ITEMS.get(platform).items;
        for (int i = 0; i < platformItems.size; i++) {
            ctx.removeEntity(platformItems.get(i));
        }
        ctx.removeEntity(platform);
    }

    /**
     * Demolition from a hit point. It announces the break, rewards hard platform types, spawns
     * fragments around the hit point, launches items as a non-hero hit and finally removes the
     * platform.
     */
    public void demolishPlatform(float hitX, float hitY, Entity platform) {
        PlatformBrakeEvent.dispatch(ctx);
        notifyRewardController(platform);

        PlatformFragmentCreator.createFragmentsAfterDemolition(hitX, hitY, platform, ctx);
        processPlatformItems(platform, false);
        ctx.removeEntity(platform);
    }

    public void destroySpikedBlock(float hitX, float hitY, Entity spikedBlock) {
        SpatialComponent spatial = Mappers.SPATIAL.get(spikedBlock);
        // The reward is reported at the block's own position, not at the hit point.
        TrapBrakeRewardInfo.dispatch(spatial.x, spatial.y, TrapBrakeRewardInfo.TrapType.SPIKED_BLOCK, ctx);

        PlatformFragmentCreator.createFragmentsAfterSpikedBlockDestroy(hitX, hitY, spikedBlock, ctx);
        ctx.removeEntity(spikedBlock);

        Entity dust = VisualEffects.destroyDust(ctx, spikedBlock);
        ctx.getEngine().addEntity(dust);

        ctx.getSounds().playSound(Sounds.STONE_BREAKS.random(), 0.75f);
    }

    private void notifyRewardController(Entity platform) {
        // Only hard platform types produce a reward notification; other types return before any
        // dispatch.
        if (!Mappers.PLATFORM_TYPE.get(platform).platformType.isHardType()) return;

        SpatialComponent platformSpatial = Mappers.SPATIAL.get(platform);
        // tmpNotif is a shared scratch vector that is overwritten on each call instead of
        // allocating a new Vector2.
        tmpNotif.set(platformSpatial.x, platformSpatial.y);
        PlatformBrakeRewardInfo.dispatch(tmpNotif, ctx);
    }

    private final Vector2 tmpNotif = new Vector2();

    /**
     * Unlike demolishPlatform, this path sends no reward notification. Fragments are shaped by the
     * hero rather than by a hit point, items are processed as a hero hit, and dust is placed at
     * the reported hit point.
     */
    private void processHeroHitPlatformEvent(HeroHitPlatformInfo params) {
        PlatformBrakeEvent.dispatch(ctx);

        Entity platform = params.platform;

        PlatformFragmentCreator.createFragments(params.hero, platform, ctx);
        processPlatformItems(platform, true);
        ctx.removeEntity(platform);

        Entity dust = VisualEffects.destroyDust(ctx);
        Mappers.SPATIAL.get(dust).setPosition(params.hitPoint.x, params.hitPoint.y);
        ctx.getEngine().addEntity(dust);
    }

    private void processPlatformItems(Entity platform, boolean isHeroHit) {
        SnapshotArray<Entity> platformItems = Mappers.PLATFORM_ITEMS.get(platform).items;
        // begin/end makes the loop walk a snapshot, so items that leave the platform's array
        // during processing, for example through detach handlers, do not shift the indices. n is
        // fixed before the loop for the same reason.
        Object[] arr = platformItems.begin();
        for (int i = 0, n = platformItems.size; i < n; i++) {
            processItem((Entity) arr[i], isHeroHit);
        }
        platformItems.end();
    }

    private void processItem(Entity item, boolean isHeroHit) {
        // Items that are no longer valid are skipped, so an item removed earlier in the same pass
        // is not processed twice.
        if (!EntityUtils.isValid(item)) return;

        // Spiders and batsters are destroyed through their own events and return early, so they
        // get no mask change and no impulse.
        if (Mappers.SPIDER.has(item)) {
            SpiderDestructionEvent.dispatch(item, ctx, 1, true);
            return;
        }
        if (Mappers.BATSTER.has(item)) {
            BatsterDestructionEvent.dispatch(item, ctx, 1, true);
            return;
        }
        // Every branch below assumes the item has a physics component with a body.
        Body body = Mappers.PHYSICS.get(item).body;

        boolean impulseNeeded = true;
        // Chests leave their reaction to chestHitFromPlatform, which also knows whether the hero
        // caused the hit. They still receive the upward impulse below.
        if (EntityUtils.isChest(item)) {
            EntityUtils.chestHitFromPlatform(body, item, isHeroHit, ctx);

        }
        else if (EntityUtils.isJugglingEgg(item)) {
            // Switching the mask and setting the FLYING state before the detach event means
            // listeners already see the egg as airborne.
            Box2dUtil.setMask(body, Masks.FLYING_JUGGLING_ITEM);

            // Set Egg's state to FLYING
            Mappers.JUGGLING_EGG.get(item).state = JugglingItemState.FLYING;

            JugglingEggDetachedInfo.dispatch(ctx, item);
        }
        else if (EntityUtils.isMoneyBag(item)) {
            Box2dUtil.setMask(body, Masks.FLYING_JUGGLING_ITEM);

            // Set Money Bag's state to FLYING
            Mappers.MONEY_BAG.get(item).state = JugglingItemState.FLYING;

            MoneyBagDetachedInfo.dispatch(ctx, item);
        }
        else if (EntityUtils.isDynamiteBarrel(item)) {
            Box2dUtil.setMask(body, Masks.FLYING_DYNAMITE_BARREL);

            // Set barrel's state to FLYING
            Mappers.DYNAMITE_BARREL.get(item).state = DynamiteBarrelState.FLYING;

            DynamiteBarrelDetachedInfo.dispatch(ctx, item);
        }
        else if (EntityUtils.isStaticCannon(item)) {
            // Static cannons only get a destroyed event; impulseNeeded is cleared, so their body
            // is left unmoved.
            StaticCannonDestroyedInfo.dispatch(item, true, false, ctx);
            impulseNeeded = false;
        }
        else {
            // Any other item switches to the interior mask and fades out, but it still gets the
            // impulse so it flies off while fading.
            Box2dUtil.setMask(body, Masks.FLYING_INTERIOR);
            CommonActions.fadeAndRemove(ctx, item);
        }

        // Each flying item is rotated and then given a straight upward velocity of 7; the
        // horizontal velocity is set to 0.
        if (impulseNeeded) {
            Box2dUtil.rotate(body);
            body.setLinearVelocity(0, 7f);
        }
    }

    /**
     * Chooses the sound set by material: the six rock sizes play stone breaking and the two wooden
     * sizes play wood breaking. Any other type only logs an error and plays nothing.
     */
    public static void PlayDestructionSound(GameContext ctx, PlatformType platformType) {
        switch (platformType) {
            case XSMALL:
            case LSMALL:
            case SMALL:
            case MEDIUM:
            case LARGE:
            case XLARGE:
                ctx.getSounds().playSound(Sounds.STONE_BREAKS.random(), 0.75f);
                break;
            case WOODEN_MEDIUM:
            case WOODEN_SMALL:
                ctx.getSounds().playSound(Sounds.WOODEN_BREAKS.random(), 0.75f);
                break;
            default:
                Gdx.app.error(TAG, "Unexpected platform type: " + platformType);
                break;
        }
    }

    /**
     * Destroy events remove the platform silently. Hero hits first shake the camera, then break
     * the platform with fragments and effects.
     */
    @Override
    public void handle(EventInfo event, EntityEventParams params) {
        if (event instanceof DestroyPlatformEvent) {
            DestroyPlatformEvent e = (DestroyPlatformEvent) event;
            destroyPlatform(e.getPlatform());
        } else if (event instanceof HeroHitPlatformInfo) {
            CameraShakeInfo.dispatchAverage(ctx);

            processHeroHitPlatformEvent((HeroHitPlatformInfo) event);
        }
    }

    /**
     * An item is placed in one of two ways. By default createItem computes the position from
     * halfWidth and halfHeight and calls create. If isCustomCreation is true, createCustom places
     * the item itself. The base methods throw, so each subclass must override the one that matches
     * its mode. The no-argument constructor leaves both half extents at zero, which only custom or
     * placeholder items can use.
     */
    private abstract static class PlatformItem {
        public float halfWidth;
        public float halfHeight;

        protected PlatformItem(float halfWidth, float halfHeight) {
            this.halfWidth = halfWidth;
            this.halfHeight = halfHeight;
        }

        protected PlatformItem() {
        }

        public Entity createCustom(GameContext ctx, Entity platform, PlatformType platformType, PlatformItem rand, float x, float y, float a) {
            throw new UnsupportedOperationException();
        }
        public Entity create(Vector2 worldPos, float angle, Entity platform, GameContext context) {
            throw new UnsupportedOperationException();
        }
        public boolean isCustomCreation() {
            return false;
        }
        public boolean isNotRealItem() {
            return false;
        }
    }

    /**
     * Keeps one weighted shuffler per platform material. Their weights are built from progress
     * bonuses and stepped by the hero's vertical travel.
     */
    private static class PlatformItemsHolder implements EventHandler {
        public final ManagedWeightShuffler<PlatformItem> woodenItems = new ManagedWeightShuffler<>();
        public final ManagedWeightShuffler<PlatformItem> stoneItems = new ManagedWeightShuffler<>();

        /**
         * isActive is true only after a PLAY state change and until DEATH. prevY stores the hero's
         * height from the previous update so each update can compute a difference.
         */
        private boolean isActive = false;
        private float prevY;

        private GameContext ctx;
        private final Map<PlatformItemType, PlatformItem> items;

        /**
         * Set when the hero is created. onGameStateChanged reads it on PLAY, so the hero must
         * exist before play starts.
         */
        private SpatialComponent heroSpatial;

        public PlatformItemsHolder(GameContext ctx, Map<PlatformItemType, PlatformItem> items) {
            this.ctx = ctx;
            this.items = items;
        }

        /**
         * Base weights add up to a fixed total for each material. The empty (null) entry absorbs
         * the weight of every bonus item that is locked. For wooden platforms: 37.5 + 30 plus rare
         * 2.5, dynamite 30 and money 20 makes 120 with all bonuses; with none, 67.5 plus an empty
         * weight of 52.5 also makes 120. Rock platforms total 125 in the same way.
         */
        public void init() {
            final boolean hasDynamite = ctx.getGameLogic().getProgressBonuses().hasDynamiteBarrels;
            final boolean hasRareChests = ctx.getGameLogic().getProgressBonuses().hasRareChests;
            final boolean hasMoneyBags = ctx.getGameLogic().getProgressBonuses().hasMoneyBags;

            float wooden = 2.5f;
            float rock = 5f;
            PlatformItem item;

            // WOODEN ITEMS

            // Normal chests
            woodenItems.add(items.get(PlatformItemType.NORMAL_CHEST), 37.5f);

            // Eggs
            woodenItems.add(items.get(PlatformItemType.JUGGLING_EGG), 30f);
            if (hasRareChests) {
                // Tough chests
                item = items.get(PlatformItemType.RARE_CHEST);
                // The rare chest starts at weight 2.5, and a series of change entries is added
                // whose third values rise to 8.5. ManagedWeightShuffler decides how these entries
                // apply.
                woodenItems.add(item, 2.5f);
                woodenItems.change(item, 50f, 3f);
                woodenItems.change(item, 50f, 3.5f);
                woodenItems.change(item, 50f, 4f);
                woodenItems.change(item, 50f, 4.5f);
                woodenItems.change(item, 50f, 5f);
                woodenItems.change(item, 50f, 5.5f);
                woodenItems.change(item, 50f, 6f);
                woodenItems.change(item, 50f, 6.5f);
                woodenItems.change(item, 50f, 7f);
                woodenItems.change(item, 75f, 7.5f);
                woodenItems.change(item, 75f, 8f);
                woodenItems.change(item, 100f, 8.5f);
                // The rare chest's starting weight is taken back out of the empty slot, which
                // keeps the wooden total at 120.
                wooden -= 2.5f;
            }
            if (hasDynamite) {
                // Dynamite barrels
                woodenItems.add(items.get(PlatformItemType.DYNAMITE_BARREL), 30f);
            } else {
                wooden += 30f;
            }
            if (hasMoneyBags) {
                // Money bags
                woodenItems.add(items.get(PlatformItemType.MONEY_BAG), 20f);
            } else {
                wooden += 20f;
            }
            // With every bonus unlocked, wooden is exactly 0, so no null entry is added and the
            // wooden shuffler never yields an empty slot.
            if (wooden > 0) {
                // Empty items
                woodenItems.add(null, wooden);
            }


            // ROCK ITEMS

            // Normal chests
            stoneItems.add(items.get(PlatformItemType.NORMAL_CHEST), 45f);

            // Eggs
            stoneItems.add(items.get(PlatformItemType.JUGGLING_EGG), 25f);
            if (hasRareChests) {
                // Tough chests
                item = items.get(PlatformItemType.RARE_CHEST);
                // Rock platforms give rare chests a higher starting weight of 5, with change
                // entries rising to 10.
                stoneItems.add(item, 5f);
                stoneItems.change(item, 75f, 6f);
                stoneItems.change(item, 75f, 7f);
                stoneItems.change(item, 75f, 7.5f);
                stoneItems.change(item, 75f, 8f);
                stoneItems.change(item, 75f, 8.5f);
                stoneItems.change(item, 75f, 9f);
                stoneItems.change(item, 100f, 9.5f);
                stoneItems.change(item, 100f, 10f);
                rock -= 5f;
            }
            if (hasDynamite) {
                // Dynamite barrels
                stoneItems.add(items.get(PlatformItemType.DYNAMITE_BARREL), 25f);
            } else {
                rock += 25f;
            }
            if (hasMoneyBags) {
                // Money bags
                stoneItems.add(items.get(PlatformItemType.MONEY_BAG), 25f);
            } else {
                rock += 25f;
            }
            // As with wooden platforms, all three bonuses together bring rock down to 0, so there
            // is no empty entry.
            if (rock > 0) {
                // Empty items
                stoneItems.add(null, rock);
            }
        }

        public void update(float delta) {
            if (!isActive) return;

            // dy is the hero's vertical travel since the last active update; it is positive while
            // the hero moves up in y. Both shufflers advance by the same amount.
            float dy = heroSpatial.y - prevY;
            prevY = heroSpatial.y;
            woodenItems.update(dy);
            stoneItems.update(dy);
        }

        public void onAddedToEngine() {
            // Progress bonuses arrive on the app-wide event bus, while hero and game-state events
            // come from the game's own bus. Both subscriptions are removed together in
            // onRemovedFromEngine.
            App.inst().getEvents().addHandler(this, ProgressBonusesUpdatedInfo.class);
            ctx.getEvents().addHandler(this, HeroCreatedInfo.class, GameStateChangedInfo.class);
        }

        public void onRemovedFromEngine() {
            App.inst().getEvents().removeHandler(this);
            ctx.getEvents().removeHandler(this);
        }

        @Override
        public void handle(EventInfo event, EventParams params) {
            if (event instanceof ProgressBonusesUpdatedInfo) {
                reload();
            } else if (event instanceof HeroCreatedInfo) {
                onHeroCreation();
            } else if (event instanceof GameStateChangedInfo) {
                onGameStateChanged((GameStateChangedInfo) event);
            }
        }

        private void onGameStateChanged(GameStateChangedInfo info) {
            switch (info.newState) {
                case PLAY:
                    isActive = true;
                    // Syncing prevY on PLAY makes the first dy zero, so the hero's height before
                    // play does not count as travel.
                    prevY = heroSpatial.y;
                    break;
                case DEATH:
                    isActive = false;
                    // On death the shufflers are rebuilt from the current bonuses, so the next run
                    // starts from the base weights again.
                    reload();
                    break;
            }
        }

        private void onHeroCreation() {
            heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
        }

        /**
         * Clearing first matters because init only adds entries; without reset, weights would pile
         * up on each reload.
         */
        private void reload() {
            reset();
            init();
        }

        private void reset() {
            woodenItems.clear();
            stoneItems.clear();
        }
    }
}
