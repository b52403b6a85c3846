/*
 * Builds the Ashley entity systems and entity controllers that one game session uses, and hands
 * them to an engine in a single batch. The constructor creates each system from the shared
 * GameContext and appends it to a staging list. addSystemsToEngine then registers the staged
 * systems and empties the list. Some systems are also kept in public final fields so other game
 * code can reach them directly once they are registered. The session's tutorial flag decides which
 * level generator is staged, whether a spider generator exists, and which mode-specific controller
 * is added. Update order does not follow position in the list: Ashley runs systems by priority,
 * which is passed in here for some systems and left to the system's own constructor for others.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.controllers.BatsterController;
import com.soldatix.magnetter.screens.game.controllers.BatteryController;
import com.soldatix.magnetter.screens.game.controllers.BladeTrapController;
import com.soldatix.magnetter.screens.game.controllers.ChestController;
import com.soldatix.magnetter.screens.game.controllers.CircularBladeController;
import com.soldatix.magnetter.screens.game.controllers.CloudHintController;
import com.soldatix.magnetter.screens.game.controllers.CoinController;
import com.soldatix.magnetter.screens.game.controllers.DangerSkirtController;
import com.soldatix.magnetter.screens.game.controllers.DynamiteBarrelController;
import com.soldatix.magnetter.screens.game.controllers.JugglingEggController;
import com.soldatix.magnetter.screens.game.controllers.LeverController;
import com.soldatix.magnetter.screens.game.controllers.LeverTriggerController;
import com.soldatix.magnetter.screens.game.controllers.MoneyBagController;
import com.soldatix.magnetter.screens.game.controllers.NoteController;
import com.soldatix.magnetter.screens.game.controllers.PiggyBankController;
import com.soldatix.magnetter.screens.game.controllers.RewardController;
import com.soldatix.magnetter.screens.game.controllers.ScoreStarController;
import com.soldatix.magnetter.screens.game.controllers.SecretBoxController;
import com.soldatix.magnetter.screens.game.controllers.SlidingTrackController;
import com.soldatix.magnetter.screens.game.controllers.SlidingTrackJointController;
import com.soldatix.magnetter.screens.game.controllers.SpiderController;
import com.soldatix.magnetter.screens.game.controllers.StaticCannonController;
import com.soldatix.magnetter.screens.game.controllers.TutorBeaconController;
import com.soldatix.magnetter.screens.game.controllers.TutorialHudController;
import com.soldatix.magnetter.screens.game.controllers.WallMarksController;
import com.soldatix.magnetter.screens.game.controllers.achievements.BreakPlatformsAchievementController;
import com.soldatix.magnetter.screens.game.controllers.achievements.ExplodeBarrelsAchievementController;
import com.soldatix.magnetter.screens.game.controllers.achievements.JuggleItemsAchievementController;
import com.soldatix.magnetter.screens.game.controllers.achievements.OpenChestsAchievementController;
import com.soldatix.magnetter.screens.game.controllers.achievements.OpenRareChestsAchievementController;
import com.soldatix.magnetter.screens.game.controllers.achievements.UseBoostsAchievementController;
import com.soldatix.magnetter.screens.game.controllers.heroes.HeroControllerHolder;
import com.soldatix.magnetter.screens.game.systems.BodyPositionControlSystem;
import com.soldatix.magnetter.screens.game.systems.BonusSystem;
import com.soldatix.magnetter.screens.game.systems.BoundDeletionSystem;
import com.soldatix.magnetter.screens.game.systems.Box2dContactResolverSystem;
import com.soldatix.magnetter.screens.game.systems.Box2dMotionSystem;
import com.soldatix.magnetter.screens.game.systems.Box2dRenderSystem;
import com.soldatix.magnetter.screens.game.systems.Box2dWorldStepSystem;
import com.soldatix.magnetter.screens.game.systems.BuffIndicatorsUpdateSystem;
import com.soldatix.magnetter.screens.game.systems.CamDistanceRemovalSystem;
import com.soldatix.magnetter.screens.game.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.screens.game.systems.CameraShakeSystem;
import com.soldatix.magnetter.screens.game.systems.EntityLifecycleScheduler;
import com.soldatix.magnetter.screens.game.systems.EntityTimersSystem;
import com.soldatix.magnetter.screens.game.systems.HeroControlSystem;
import com.soldatix.magnetter.screens.game.systems.HeroTiltSystem;
import com.soldatix.magnetter.screens.game.systems.LayerCameraUpdateSystem;
import com.soldatix.magnetter.screens.game.systems.LocalAssetsSystem;
import com.soldatix.magnetter.screens.game.systems.MusicControlSystem;
import com.soldatix.magnetter.screens.game.systems.PauseSystem;
import com.soldatix.magnetter.screens.game.systems.PlatformGenerationSystem;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;
import com.soldatix.magnetter.screens.game.systems.PostProcessingSystem;
import com.soldatix.magnetter.screens.game.systems.QuestsControllerSystem;
import com.soldatix.magnetter.screens.game.systems.ScoreSystem;
import com.soldatix.magnetter.screens.game.systems.SkelAnimSoundSystem;
import com.soldatix.magnetter.screens.game.systems.SkelBoundPhysicsSystem;
import com.soldatix.magnetter.screens.game.systems.SpiderGeneratorSystem;
import com.soldatix.magnetter.screens.game.systems.TimeFactorSystem;
import com.soldatix.magnetter.screens.game.systems.effects.SpiderEffectManagementSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.IndependentEntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.nonentity.DestroyerSystem;
import com.soldatix.magnetter.screens.game.systems.render.DrawableRenderSystem;
import com.soldatix.magnetter.screens.game.systems.render.VisibilityBoundingBoxSystem;
import com.soldatix.magnetter.screens.game.systems.render.particles.ParticlesUpdateSystem;
import com.soldatix.magnetter.screens.game.systems.render.skeleton.SkelAnimComplRemoveSystem;
import com.soldatix.magnetter.screens.game.systems.render.skeleton.SkelAnimUpdateSystem;
import com.soldatix.magnetter.screens.game.systems.spatialjoint.SpatialJointSystem;
import com.soldatix.magnetter.screens.game.systems.tutorial.TutLevelGenerationSystem;

import java.util.Iterator;

public class Systems {

    /**
     * Staging list, created ordered with an initial capacity of 128, that holds systems between
     * construction and addSystemsToEngine. It grows past 128 if more are added, and it is empty
     * once registration is done.
     */
    private final Array<EntitySystem> systemHeap = new Array<>(true, 128);

    /**
     * Handles to systems that other code calls directly. They still point at the registered
     * instances after the staging list is cleared, because clearing only drops the list's own
     * references.
     */
    public final EntityActionSystem actions;
    /**
     * Declared as EntityActionSystem but holds an IndependentEntityActionSystem. Ashley keys
     * registered systems by class, so this subclass is kept alongside actions rather than
     * replacing it, even though both use the ENTITY_ACTIONS priority.
     */
    public final EntityActionSystem actionsInd;
    public final TimeFactorSystem timeFactor;
    public final PauseSystem pauseSystem;
    public final PlatformManagementSystem platformManagementSystem;
    public final EntityTimersSystem entityTimersSystem;
    public final PostProcessingSystem postEffects;
    public final Box2dContactResolverSystem box2dContactResolverSystem;
    public final ObjectsVelocityController velocityController;
    public final CameraShakeSystem camShakeSystem;
    public final HeroControlSystem heroControlSystem;
    public final ScoreSystem scoreSystem;
    public final SpiderEffectManagementSystem spiderEffectManagementSystem;
    public final LocalAssetsSystem localAssets;
    /**
     * Null in tutorial sessions, so any caller must check it before use.
     */
    public final SpiderGeneratorSystem spiderGeneratorSystem;
    public final LeverTriggerController leverTriggers;

    /**
     * Everything is built eagerly here, so the context must already provide session data, events
     * and the world wrapper when this runs.
     */
    public Systems(GameContext context) {
        // Read once and used three times: to pick the level generator, to decide whether a spider
        // generator exists, and to choose the mode-specific controller at the end.
        boolean tutorial = context.getSessionData().isTutorial();

        // Stored in a field and staged in two steps: first construct and assign, then add to the
        // list.
        actions = new EntityActionSystem(context, SystemPriorities.ENTITY_ACTIONS);
        systemHeap.add(actions);

        actionsInd = new IndependentEntityActionSystem(context, SystemPriorities.ENTITY_ACTIONS);
        systemHeap.add(actionsInd);

        timeFactor = new TimeFactorSystem();
        systemHeap.add(timeFactor);

        pauseSystem = new PauseSystem(context.getEvents());
        systemHeap.add(pauseSystem);

        platformManagementSystem = new PlatformManagementSystem(context);
        systemHeap.add(platformManagementSystem);

        entityTimersSystem = new EntityTimersSystem();
        systemHeap.add(entityTimersSystem);

        systemHeap.add(new LayerCameraUpdateSystem(context, SystemPriorities.LAYER_CAMERA_UPDATE));

        systemHeap.add(new DrawableRenderSystem(context, SystemPriorities.DRAWABLE_RENDER));

        systemHeap.add(new ParticlesUpdateSystem(SystemPriorities.PARTICLES_UPDATE));

        systemHeap.add(new SkelAnimUpdateSystem(SystemPriorities.SKELETON_ANIMATIONS_UPDATE));
        systemHeap.add(new SkelAnimComplRemoveSystem(SystemPriorities.SKELETON_ANIM_COMPL_REMOVE));

        postEffects = new PostProcessingSystem(context, SystemPriorities.POST_PROCESSING_BEGIN, SystemPriorities.POST_PROCESSING_END);
        systemHeap.add(postEffects);

        systemHeap.add(new VisibilityBoundingBoxSystem(context, SystemPriorities.RENDER_OPTIMIZATION));
        systemHeap.add(new DrawableRenderSystem(context, SystemPriorities.DRAWABLE_RENDER));

        systemHeap.add(new SpatialJointSystem(context));

        systemHeap.add(new BoundDeletionSystem(SystemPriorities.BOUND_DELETION));

        systemHeap.add(new EntityLifecycleScheduler(context));

        systemHeap.add(new Box2dRenderSystem(context, false));

        // This system receives only the world wrapper, while the contact resolver next to it gets
        // the whole context.
        systemHeap.add(new Box2dWorldStepSystem(context.getWorldWrapper()));
        box2dContactResolverSystem = new Box2dContactResolverSystem(context);
        systemHeap.add(box2dContactResolverSystem);

        systemHeap.add(new Box2dMotionSystem());

        systemHeap.add(new BodyPositionControlSystem());
        // ObjectsVelocityController comes from this same package and is staged like any other
        // system. It is also exposed through a field.
        velocityController = new ObjectsVelocityController(context);
        systemHeap.add(velocityController);

        systemHeap.add(new HeroTiltSystem(context));
        systemHeap.add(new DestroyerSystem(context));
        systemHeap.add(new CameraFollowHeroSystem(context));
        camShakeSystem = new CameraShakeSystem(context);
        systemHeap.add(camShakeSystem);

        systemHeap.add(new BonusSystem(context));

        systemHeap.add(new BuffIndicatorsUpdateSystem(context));

        systemHeap.add(new MusicControlSystem(context));

        heroControlSystem = new HeroControlSystem(context);
        systemHeap.add(heroControlSystem);

        scoreSystem = new ScoreSystem(context);
        systemHeap.add(scoreSystem);

        systemHeap.add(new CamDistanceRemovalSystem(context, 2f));
        systemHeap.add(new SkelAnimSoundSystem(context));

        systemHeap.add(new SkelBoundPhysicsSystem(context, SystemPriorities.SKEL_BOUND_PHYSICS));

        spiderEffectManagementSystem = new SpiderEffectManagementSystem(context, SystemPriorities.SPIDER_EFFECTS);
        systemHeap.add(spiderEffectManagementSystem);
        localAssets = new LocalAssetsSystem(context, SystemPriorities.LOCAL_ASSETS);
        systemHeap.add(localAssets);

        systemHeap.add(new QuestsControllerSystem(context));

        // ---
        // Generators
        // ---
        systemHeap.add(tutorial
                ? new TutLevelGenerationSystem(context)
                : new PlatformGenerationSystem(context));
        // Assigning inside the add call lets the final field be set in the staging expression. The
        // else branch sets it to null so the blank final is definitely assigned on both paths,
        // which Java requires before the constructor ends.
        if (!tutorial) systemHeap.add(spiderGeneratorSystem = new SpiderGeneratorSystem(context));
        else spiderGeneratorSystem = null;

        // ---
        // Entity controllers
        // ---
        systemHeap.add(new RewardController(context));
        // Controllers from here on are staged unconditionally in both tutorial and regular
        // sessions, with only the mode-specific ones at the end depending on the flag.
        systemHeap.add(new HeroControllerHolder(context));
        systemHeap.add(new ChestController(context));
        systemHeap.add(new JugglingEggController(context));
        systemHeap.add(new MoneyBagController(context));
        systemHeap.add(new CoinController(context));
        systemHeap.add(new TutorBeaconController(context));
        systemHeap.add(new ScoreStarController(context));
        systemHeap.add(new NoteController(context));
        systemHeap.add(new BatteryController(context));
        systemHeap.add(new PiggyBankController(context));
        systemHeap.add(new DangerSkirtController(context));
        systemHeap.add(new DynamiteBarrelController(context));
        systemHeap.add(new BladeTrapController(context));
        systemHeap.add(new StaticCannonController(context));
        systemHeap.add(new SlidingTrackController(context));
        systemHeap.add(new SlidingTrackJointController(context));
        systemHeap.add(new CloudHintController(context));
        systemHeap.add(new SecretBoxController(context));
        systemHeap.add(new CircularBladeController(context));
        systemHeap.add(new LeverController(context));
        systemHeap.add(new SpiderController(context));
        systemHeap.add(new BatsterController(context));
        // Same pattern as the spider generator: the controller is kept in a field and staged in
        // one expression, but unlike that field this one is never null.
        systemHeap.add(leverTriggers = new LeverTriggerController(context));

        // Achievements
        systemHeap.add(new BreakPlatformsAchievementController(context));
        // Achievement controllers are staged in every mode, including the tutorial.
        systemHeap.add(new ExplodeBarrelsAchievementController(context));
        systemHeap.add(new JuggleItemsAchievementController(context));
        systemHeap.add(new OpenChestsAchievementController(context));
        systemHeap.add(new OpenRareChestsAchievementController(context));
        systemHeap.add(new UseBoostsAchievementController(context));

        // Mode-specific controllers
        if (!tutorial) {
            // Regular mode
            systemHeap.add(new WallMarksController(context));
        }
        // Mirror of the check above, so a session stages exactly one of WallMarksController and
        // TutorialHudController.
        if (tutorial) {
            systemHeap.add(new TutorialHudController(context));
        }
    }

    /**
     * Registers the staged systems in list order and then clears the list. A second call therefore
     * adds nothing, and this object keeps only the systems held in its public fields. Ashley
     * replaces a registered system of the same class, so calling this on an engine that already
     * has these systems swaps in the new instances.
     */
    public void addSystemsToEngine(Engine engine) {
        // libGDX Array reuses its iterator objects, so this loop must not be nested inside another
        // iteration over systemHeap.
        Iterator<EntitySystem> it = systemHeap.iterator();
        for (; it.hasNext(); ) {
            engine.addSystem(it.next());
        }
        // After this the engine is the only owner of the staged systems that have no field here.
        systemHeap.clear();
    }
}
