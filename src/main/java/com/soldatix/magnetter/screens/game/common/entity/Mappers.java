/*
 * Holds one shared Ashley ComponentMapper for each component type the game reads, so code can
 * fetch a component from an entity by its type index instead of looking it up by class each time.
 * All fields are static final and are built once, in textual order, when the class is first used.
 * ComponentMapper.getFor also registers the component type and gives it an index if it has none
 * yet. A mapper's get returns the component, or null when the entity lacks it, so callers unsure
 * of an entity's makeup should check has first.
 */
package com.soldatix.magnetter.screens.game.common.entity;

import com.badlogic.ashley.core.ComponentMapper;
import com.soldatix.magnetter.screens.game.components.AnkhComponent;
import com.soldatix.magnetter.screens.game.components.BatsterCustomInteractionComponent;
import com.soldatix.magnetter.screens.game.components.BoneJointComponent;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.BurstBoostComponent;
import com.soldatix.magnetter.screens.game.components.ChestHitCounterComponent;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.CustomObjectComponent;
import com.soldatix.magnetter.screens.game.components.DestroyerModeComponent;
import com.soldatix.magnetter.screens.game.components.DirectionComponent;
import com.soldatix.magnetter.screens.game.components.HeroPositionLandmarkComponent;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.PickableItemTypeComponent;
import com.soldatix.magnetter.screens.game.components.PlatformItemsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformTypeComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;
import com.soldatix.magnetter.screens.game.components.SkelBoundPhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.SpiderCustomInteractionComponent;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.TwistSpellPullableComponent;
import com.soldatix.magnetter.screens.game.components.VelocityComponent;
import com.soldatix.magnetter.screens.game.components.VelocityControlledComponent;
import com.soldatix.magnetter.screens.game.components.effects.SpiderEffectComponent;
import com.soldatix.magnetter.screens.game.components.objects.BatsterComponent;
import com.soldatix.magnetter.screens.game.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.screens.game.components.objects.BodyPositionComponent;
import com.soldatix.magnetter.screens.game.components.objects.CannonBallComponent;
import com.soldatix.magnetter.screens.game.components.objects.ChestComponent;
import com.soldatix.magnetter.screens.game.components.objects.CircularBladeComponent;
import com.soldatix.magnetter.screens.game.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroJetpackComponent;
import com.soldatix.magnetter.screens.game.components.objects.JugglingEggComponent;
import com.soldatix.magnetter.screens.game.components.objects.LeverComponent;
import com.soldatix.magnetter.screens.game.components.objects.MoneyBagComponent;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.components.objects.SpiderComponent;
import com.soldatix.magnetter.screens.game.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.FlipComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityBoundingBoxComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;
import com.soldatix.magnetter.screens.game.environment.EnvironmentDataComponent;

/**
 * Has no instance state and only constant mappers. A mapper holds no entity data, so one set
 * serves every entity.
 */
public class Mappers {
    /**
     * Matches the InfoComponent that LayerFactory.createLayer attaches to every layer entity;
     * createGeneralLayer reads it to set the layer's name.
     */
    public static final ComponentMapper<InfoComponent> INFO = ComponentMapper.getFor(InfoComponent.class);
    /**
     * Like several fields below, this one is named differently from its component class. The
     * generic parameter, not the field name, decides which component get returns.
     */
    public static final ComponentMapper<CollisionTypeComponent> COLLISION = ComponentMapper.getFor(CollisionTypeComponent.class);
    public static final ComponentMapper<SpatialComponent> SPATIAL = ComponentMapper.getFor(SpatialComponent.class);
    public static final ComponentMapper<VelocityComponent> VELOCITY = ComponentMapper.getFor(VelocityComponent.class);
    public static final ComponentMapper<PhysicsComponent> PHYSICS = ComponentMapper.getFor(PhysicsComponent.class);
    public static final ComponentMapper<VelocityControlledComponent> VELOCITY_CONTROLLED = ComponentMapper.getFor(VelocityControlledComponent.class);
    public static final ComponentMapper<HeroPositionLandmarkComponent> HERO_LANDMARK = ComponentMapper.getFor(HeroPositionLandmarkComponent.class);
    public static final ComponentMapper<DirectionComponent> DIRECTION = ComponentMapper.getFor(DirectionComponent.class);
    public static final ComponentMapper<PlatformTypeComponent> PLATFORM_TYPE = ComponentMapper.getFor(PlatformTypeComponent.class);

    /**
     * Render mappers. DRAW_ORDER, LAYER and VISIBILITY match the three render components that
     * createLayer puts on every layer entity, so get on those three never yields null for such an
     * entity.
     */
    public static final ComponentMapper<DrawOrderComponent> DRAW_ORDER = ComponentMapper.getFor(DrawOrderComponent.class);
    public static final ComponentMapper<FlipComponent> FLIP = ComponentMapper.getFor(FlipComponent.class);
    public static final ComponentMapper<LayerComponent> LAYER = ComponentMapper.getFor(LayerComponent.class);
    /**
     * Maps a different class from LAYER. An entity can hold one, both or neither, and each mapper
     * only sees its own type.
     */
    public static final ComponentMapper<LayerRefComponent> LAYER_REF = ComponentMapper.getFor(LayerRefComponent.class);
    public static final ComponentMapper<TintComponent> TINT = ComponentMapper.getFor(TintComponent.class);
    public static final ComponentMapper<VisibilityComponent> VISIBILITY = ComponentMapper.getFor(VisibilityComponent.class);
    /**
     * TEXTURE_HASH maps RefTextureHashComponent; search by the field name when looking for
     * callers.
     */
    public static final ComponentMapper<RefTextureHashComponent> TEXTURE_HASH = ComponentMapper.getFor(RefTextureHashComponent.class);
    public static final ComponentMapper<ParticleEffectComponent> PARTICLE_EFFECT = ComponentMapper.getFor(ParticleEffectComponent.class);
    public static final ComponentMapper<SkeletonComponent> SKELETON = ComponentMapper.getFor(SkeletonComponent.class);
    /**
     * SkelAnimStateComponent is a separate type from SkeletonComponent, so whether get returns a
     * value on one mapper says nothing about whether the other component is present.
     */
    public static final ComponentMapper<SkelAnimStateComponent> SKELETON_ANIM = ComponentMapper.getFor(SkelAnimStateComponent.class);
    public static final ComponentMapper<VisibilityBoundingBoxComponent> VISIBILITY_BOUNDING_BOX = ComponentMapper.getFor(VisibilityBoundingBoxComponent.class);

    /**
     * The two joint mappers are independent. An entity with a SimpleJointComponent gets null from
     * BONE_JOINT.get unless it also holds a BoneJointComponent.
     */
    public static final ComponentMapper<SimpleJointComponent> SIMPLE_JOINT = ComponentMapper.getFor(SimpleJointComponent.class);
    public static final ComponentMapper<BoneJointComponent> BONE_JOINT = ComponentMapper.getFor(BoneJointComponent.class);

    public static final ComponentMapper<BoundDeletionComponent> BOUND_DELETION = ComponentMapper.getFor(BoundDeletionComponent.class);

    /**
     * ITEM_TYPE maps PickableItemTypeComponent.
     */
    public static final ComponentMapper<PickableItemTypeComponent> ITEM_TYPE = ComponentMapper.getFor(PickableItemTypeComponent.class);

    public static final ComponentMapper<ChestHitCounterComponent> CHEST_HIT_COUNTER = ComponentMapper.getFor(ChestHitCounterComponent.class);

    /**
     * Mappers for the components from the objects package. Each get is a plain index read, cheap
     * enough to call inside loops over many entities.
     */
    public static final ComponentMapper<HeroComponent> HERO = ComponentMapper.getFor(HeroComponent.class);
    public static final ComponentMapper<AnkhComponent> ANKH = ComponentMapper.getFor(AnkhComponent.class);
    public static final ComponentMapper<ChestComponent> CHEST = ComponentMapper.getFor(ChestComponent.class);
    public static final ComponentMapper<JugglingEggComponent> JUGGLING_EGG = ComponentMapper.getFor(JugglingEggComponent.class);
    public static final ComponentMapper<MoneyBagComponent> MONEY_BAG = ComponentMapper.getFor(MoneyBagComponent.class);
    public static final ComponentMapper<DynamiteBarrelComponent> DYNAMITE_BARREL = ComponentMapper.getFor(DynamiteBarrelComponent.class);
    /**
     * COG maps BodyPositionComponent; use the field name as it stands when searching for readers
     * of this component.
     */
    public static final ComponentMapper<BodyPositionComponent> COG = ComponentMapper.getFor(BodyPositionComponent.class);
    public static final ComponentMapper<TwistSpellPullableComponent> TWIST_SPELL_PULLABLE = ComponentMapper.getFor(TwistSpellPullableComponent.class);
    public static final ComponentMapper<BladeTrapComponent> BLADE_TRAP = ComponentMapper.getFor(BladeTrapComponent.class);
    public static final ComponentMapper<StaticCannonComponent> STATIC_CANNON = ComponentMapper.getFor(StaticCannonComponent.class);
    public static final ComponentMapper<SlidingTrackComponent> SLIDING_TRACK = ComponentMapper.getFor(SlidingTrackComponent.class);
    /**
     * LIGHTING_TARGET maps LightningTargetComponent; search by this exact field name, which is
     * spelled differently from the class.
     */
    public static final ComponentMapper<LightningTargetComponent> LIGHTING_TARGET = ComponentMapper.getFor(LightningTargetComponent.class);
    public static final ComponentMapper<CircularBladeComponent> CIRCULAR_BLADE = ComponentMapper.getFor(CircularBladeComponent.class);
    public static final ComponentMapper<CannonBallComponent> CANNON_BALL = ComponentMapper.getFor(CannonBallComponent.class);
    /**
     * SlidingTrackJointComponent comes from the general components package and
     * SlidingTrackComponent from the objects package. They are two distinct types, so an entity
     * may hold either without the other.
     */
    public static final ComponentMapper<SlidingTrackJointComponent> SLIDING_TRACK_JOINT = ComponentMapper.getFor(SlidingTrackJointComponent.class);
    public static final ComponentMapper<BurstBoostComponent> BURST_BOOST = ComponentMapper.getFor(BurstBoostComponent.class);
    public static final ComponentMapper<LeverComponent> LEVER = ComponentMapper.getFor(LeverComponent.class);
    public static final ComponentMapper<SpiderComponent> SPIDER = ComponentMapper.getFor(SpiderComponent.class);
    public static final ComponentMapper<TriggerComponent> TRIGGER = ComponentMapper.getFor(TriggerComponent.class);
    /**
     * The two custom-interaction mappers are separate from SPIDER and BATSTER. Having
     * SpiderComponent does not imply having SpiderCustomInteractionComponent, so check has before
     * relying on get.
     */
    public static final ComponentMapper<SpiderCustomInteractionComponent> SPIDER_CUSTOM_INTERACTION = ComponentMapper.getFor(SpiderCustomInteractionComponent.class);
    public static final ComponentMapper<BatsterCustomInteractionComponent> BATSTER_CUSTOM_INTERACTION = ComponentMapper.getFor(BatsterCustomInteractionComponent.class);

    /**
     * Reads a component from the effects package, distinct from both SPIDER and
     * SPIDER_CUSTOM_INTERACTION.
     */
    public static final ComponentMapper<SpiderEffectComponent> SPIDER_EFFECT = ComponentMapper.getFor(SpiderEffectComponent.class);
    /**
     * EnvironmentDataComponent comes from the environment package and is the only mapped type
     * outside the components packages.
     */
    public static final ComponentMapper<EnvironmentDataComponent> ENV_DATA = ComponentMapper.getFor(EnvironmentDataComponent.class);
    public static final ComponentMapper<HeroJetpackComponent> HERO_JETPACK = ComponentMapper.getFor(HeroJetpackComponent.class);
    public static final ComponentMapper<CustomObjectComponent> CUSTOM_OBJECT = ComponentMapper.getFor(CustomObjectComponent.class);
    public static final ComponentMapper<BatsterComponent> BATSTER = ComponentMapper.getFor(BatsterComponent.class);
    public static final ComponentMapper<DestroyerModeComponent> DESTROYER_MODE = ComponentMapper.getFor(DestroyerModeComponent.class);
    public static final ComponentMapper<PlatformItemsComponent> PLATFORM_ITEMS = ComponentMapper.getFor(PlatformItemsComponent.class);
    /**
     * New mappers go here as further static final fields. No field reads another, so their order
     * only affects the order in which getFor first registers types.
     */
    public static final ComponentMapper<SkelBoundPhysicsComponent> SKEL_BOUND_PHYSICS = ComponentMapper.getFor(SkelBoundPhysicsComponent.class);

}
