/*
 * Queries and small changes on game entities, mostly through Mappers and Families. The is...
 * checks sort an entity either by whether it carries a marker component or by the type in its
 * collision component, and the second kind needs that component present. Other helpers attach and
 * remove gameplay components (ankh, track joints, bound deletion, joints), and after changing
 * state they dispatch the matching events. A few look up single entities such as the general layer
 * or the environment data.
 */
package com.soldatix.magnetter.screens.game.common.entity;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestState;
import com.soldatix.magnetter.screens.game.common.ChestType;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.PickableItemType;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.AnkhComponent;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;
import com.soldatix.magnetter.screens.game.environment.EnvironmentDataComponent;
import com.soldatix.magnetter.screens.game.events.AnkhActivatedInfo;
import com.soldatix.magnetter.screens.game.events.AnkhUsedInfo;
import com.soldatix.magnetter.screens.game.events.ChestDetachedInfo;

public class EntityUtils {

    /**
     * Compares by identity (==), not equals. Returns false when the entity has no custom object
     * component.
     */
    public static boolean isCustomObjectExistAndEqual(Entity entity, Object object){
        return Mappers.CUSTOM_OBJECT.has(entity) && Mappers.CUSTOM_OBJECT.get(entity).getObject() == object;
    }

    /**
     * Reads the destroyer-mode flag. The hero must carry that component, since the mapper returns
     * null otherwise.
     */
    public static boolean isHeroImmortal(Entity hero){
        return Mappers.DESTROYER_MODE.get(hero).isDestroyerMode();
    }

    /**
     * Treats an entity with no components, or with a null in the first component slot, as invalid.
     */
    public static boolean isValid(Entity entity){
        ImmutableArray<Component> components = entity.getComponents();
        return components.size() > 0 && components.get(0) != null;
    }

    public static boolean isHero(Entity entity){
        return Mappers.HERO.has(entity);
    }

    public static boolean isChest(Entity entity){
        return Mappers.CHEST.has(entity);
    }

    public static boolean isCannonBall(Entity entity){
        return Mappers.CANNON_BALL.has(entity);
    }

    /**
     * True only for the COIN or NOTE item types. An entity without an item type component gives
     * false rather than an error.
     */
    public static boolean isCoinOrNote(Entity pickable){
        if (Mappers.ITEM_TYPE.has(pickable)) {
            PickableItemType itemType = Mappers.ITEM_TYPE.get(pickable).type;
            return itemType == PickableItemType.COIN
                    || itemType == PickableItemType.NOTE;
        }
        return false;
    }

    /**
     * Unlike isChest, this reads the collision type, so the entity must have a collision
     * component.
     */
    public static boolean isRareChest(Entity chest) {
        return Mappers.COLLISION.get(chest).type == CollisionType.RARE_CHEST;
    }

    public static boolean isPickableItem(Entity pickable) {
        return Mappers.COLLISION.get(pickable).type == CollisionType.PICKABLE_ITEM;
    }

    public static boolean isDestroyerBorder(Entity barrier) {
        return Mappers.COLLISION.get(barrier).type == CollisionType.BORDER_DESTROYER;
    }

    public static boolean heroHasAnkh(GameContext ctx){
        return Mappers.ANKH.has(ctx.getHero());
    }

    /**
     * Attaches a new AnkhComponent and then announces it. If the hero already has one, Ashley
     * replaces it with the fresh one and the event is still dispatched.
     */
    public static void activateHeroAnkh(GameContext ctx){
        Entity hero = ctx.getHero();
        hero.add(ctx.createComponent(AnkhComponent.class));
        AnkhActivatedInfo.dispatch(ctx);
    }

    /**
     * Adds both a sliding joint to the track and a bound-deletion link to it.
     * tryDisconnectFromTrack removes only the joint and leaves the deletion link in place.
     */
    public static void connectToTrack(Entity entity, Entity track, GameContext ctx){
        SlidingTrackJointComponent trackJointCmpnt = ctx.getEngine().createComponent(SlidingTrackJointComponent.class).init(track);
        entity.add(trackJointCmpnt);
        BoundDeletionComponent boundDelCmpnt = ctx.getEngine().createComponent(BoundDeletionComponent.class).init(track);
        entity.add(boundDelCmpnt);
    }

    public static void tryDisconnectFromTrack(Entity entity){
        if (Mappers.SLIDING_TRACK_JOINT.has(entity)){
            entity.remove(SlidingTrackJointComponent.class);
        }
    }

    /**
     * The ankh is removed before the event, so listeners see the hero without it. Returns false
     * and dispatches nothing when there is no ankh.
     */
    public static boolean consumeAnkhIfExists(Entity hero, GameContext ctx){
        if (Mappers.ANKH.has(hero)){
            hero.remove(AnkhComponent.class);
            AnkhUsedInfo.dispatch(ctx);
            return true;
        }
        return false;
    }

    /**
     * The platform must have a platform-items component. The cannon is appended on every call.
     */
    public static void addCannonToPlatformItems(Entity cannon, Entity platform){
        Mappers.PLATFORM_ITEMS.get(platform).items.add(cannon);
    }

    /**
     * Picks a random point on the platform's long axis. A distance in [0, halfWidth - fitPadding)
     * is laid along the platform's rotation or the opposite direction, then moved to the
     * platform's center. Example: halfWidth 3, padding 0.5 and random 0.4 give 1.0 units either
     * way from the center. The result is written into vec, which is returned.
     */
    public static Vector2 selectPlatformPlacement(Vector2 vec, Entity platform, float fitPadding){
        SpatialComponent spatial = Mappers.SPATIAL.get(platform);

        return vec.set((Mappers.PLATFORM_TYPE.get(platform).platformType.halfWidth - fitPadding) * MathUtils.random(), 0)
                .rotateDeg(MathUtils.randomBoolean() ? spatial.rotation : spatial.rotation + 180)
                .add(spatial.x, spatial.y);
    }

    /**
     * Changes the body's collision mask and sets the chest's state to FLYING before dispatching,
     * so listeners see a flying chest. clockwise is only passed through to the event.
     */
    public static void chestHitFromPlatform(Body chestPhysics, Entity entity, boolean clockwise, GameContext ctx){
        Box2dUtil.setMask(chestPhysics, Masks.FLYING_CHEST);
        Mappers.CHEST.get(entity).chestState = ChestState.FLYING;

        ChestDetachedInfo.dispatch(ctx, entity, clockwise);
    }

    public static ChestType resolveChestType(Entity chest){
        CollisionType col = getCollisionType(chest);
        return resolveChestType(col);
    }

    /**
     * CHEST maps to NORMAL and RARE_CHEST maps to RARE. Any other collision type throws
     * RuntimeException.
     */
    public static ChestType resolveChestType(CollisionType col){
        switch (col){
            case CHEST:
                return ChestType.NORMAL;
            case RARE_CHEST:
                return ChestType.RARE;
            default:
                throw new RuntimeException("Unknown chestType");
        }
    }

    public static CollisionType getCollisionType(Entity entity){
        return Mappers.COLLISION.get(entity).type;
    }

    /**
     * Scans the LAYER family for the GENERAL key and throws IllegalStateException if it is
     * missing, so it never returns null.
     */
    public static Entity obtainGeneralLayer(GameContext ctx){
        ImmutableArray<Entity> layers = ctx.getEngine().getEntitiesFor(Families.LAYER);
        for (int i = 0; i < layers.size(); ++i) {
            Entity l = layers.get(i);
            if (Mappers.LAYER.get(l).key == LayerKeys.GENERAL){
                return l;
            }
        }
        throw new IllegalStateException("Can't find general layer");
    }

    public static boolean isHeroLandmark(Entity landmark){
        return Mappers.HERO_LANDMARK.has(landmark);
    }

    public static boolean isJugglingEgg(Entity egg){
        return CollisionType.JUGGLING_EGG == Mappers.COLLISION.get(egg).type;
    }

    public static boolean isMoneyBag(Entity moneyBag){
        return CollisionType.MONEY_BAG == Mappers.COLLISION.get(moneyBag).type;
    }

    public static boolean isDynamiteBarrel(Entity barrel){
        return Mappers.DYNAMITE_BARREL.has(barrel);
    }

    public static boolean isStaticCannon(Entity cannon){
        return Mappers.STATIC_CANNON.has(cannon);
    }

    public static PlatformType getPlatformType(Entity platform){
        return Mappers.PLATFORM_TYPE.get(platform).platformType;
    }

    /**
     * The output is the entity's own toString, then " (Info: ...)" when an InfoComponent exists,
     * then the fully qualified class names of all components in brackets, separated by commas.
     */
    public static String toString(Entity entity){
        StringBuilder sb = new StringBuilder(entity.toString());

        InfoComponent info = Mappers.INFO.get(entity);
        if (info != null){
            sb.append(" (Info: ")
                    .append(info.toString())
                    .append(")");
        }

        sb.append(" [");
        ImmutableArray<Component> components = entity.getComponents();
        for (int i = 0; i < components.size(); i++) {
            Component cmpnt = components.get(i);
            sb.append(cmpnt.getClass().getName());
            if (i != components.size() - 1) sb.append(", ");
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * Adds a BoundDeletionComponent pointing at boundEntity and returns it for further setup.
     * Through Ashley's add, it replaces any one already on the source.
     */
    public static BoundDeletionComponent bindDeletion(Entity source, Entity boundEntity, GameContext ctx){
        BoundDeletionComponent cmpnt = ctx.createComponent(BoundDeletionComponent.class).init(boundEntity);
        source.add(cmpnt);
        return cmpnt;
    }

    /**
     * Links the source to linkedEntity through a new SimpleJointComponent and returns that
     * component.
     */
    public static SimpleJointComponent joinToEntity(Entity source, Entity linkedEntity, GameContext ctx){
        SimpleJointComponent cmpnt = ctx.createComponent(SimpleJointComponent.class).init(linkedEntity);
        source.add(cmpnt);
        return cmpnt;
    }

    /**
     * Stores the skeleton entity and the bone name on a new BoneJointComponent. The bone name is
     * not checked here.
     */
    public static BoneJointComponent joinToBone(Entity source, Entity skeletonEntity, String boneName, GameContext ctx){
        BoneJointComponent cmpnt = ctx.createComponent(BoneJointComponent.class).init(skeletonEntity, boneName);
        source.add(cmpnt);
        return cmpnt;
    }

    /**
     * Matches layers by draw order rather than by key, and returns the first match or null.
     */
    public static Entity findLayerByOrder(int order, GameContext ctx) {
        ImmutableArray<Entity> layers = ctx.getEngine().getEntitiesFor(Families.LAYER);
        for(int i = 0; i < layers.size(); i++) {
            Entity layer = layers.get(i);
            if (Mappers.DRAW_ORDER.get(layer).order == order) return layer;
        }
        return null;
    }

    /**
     * Takes the first entity of the ENVIRONMENT_DATA family, so one environment entity must exist.
     * With none, first() on the empty array throws.
     */
    public static EnvironmentDataComponent getEnvData (GameContext ctx){
        ImmutableArray<Entity> entities = ctx.getEngine().getEntitiesFor(Families.ENVIRONMENT_DATA);
        Entity envEntity = entities.first();
        return Mappers.ENV_DATA.get(envEntity);
    }
}
