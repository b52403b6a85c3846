/*
 * Turns Ashley entities into drawables and adjusts how they render. Each public init method builds
 * an asset path from a short name and fetches a texture, atlas region, particle effect or Spine
 * skeleton. It then runs initBaseEntity to attach the shared render components (name, texture
 * hash, position, draw order, visibility, flip, tint, general-layer reference), and after that
 * adds the kind-specific drawable and size components. Every attach goes through addIfNotExist, so
 * components already on the entity win over new ones. The other helpers change draw order, layer,
 * removal on completion and skeleton animation state, and they find layer entities through the
 * LAYER family.
 */
package com.soldatix.magnetter.screens.game.common.entity;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.assetloaders.SkeletonDataLoader;
import com.soldatix.common.particleeffect.ParticleEffectCache;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.spine.SpineSkeletonCache;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.DimensionsComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.FlipComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.OriginComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.TintComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureRegionComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimComplRemoveComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;
import com.soldatix.magnetter.screens.game.events.render.ForceUpdateRenderOrderEvent;
import com.esotericsoftware.spine.Skeleton;

public class DrawableUtils {

    /**
     * Scratch vector that each init method reuses for the scaled size. Its values are read at once
     * and must not be kept, because the next call overwrites them.
     */
    private static final Vector2 tmpVec2 = new Vector2();
    /**
     * Scratch rectangle that getLayerCamBounds returns. A caller that keeps the bounds must copy
     * them, because the next call overwrites this same instance.
     */
    private static final Rectangle tmpRect = new Rectangle();

    /**
     * Example: texture "hero" resolves to "textures/hero.png". That asset must already be in the
     * game's assets, or initTextureInternal throws.
     */
    public static void initTexture(GameContext ctx, Entity e, String texture){
        initTextureInternal(ctx, e, prepareTexturePath(texture));
    }

    /**
     * Works like initTexture, but the path is under textures/ignore/ and the texture is first
     * requested through the entity-bound local assets.
     */
    public static void initTempTexture (GameContext ctx, Entity e, String texture){
        String path = prepareTempTexturePath(texture);

        // Load the texture as an entity-bound local asset.
        ctx.getSystems().localAssets.load(e, path, Texture.class);
        // Must come after the load request, because initTextureInternal fetches the texture from
        // the asset store and throws IllegalArgumentException when it is not there.
        initTextureInternal(ctx, e, path);
    }

    /**
     * Dimensions are the pixel size times the camera's base units per pixel. A 256x128 texture
     * with 0.01 gives 2.56 by 1.28 world units.
     */
    private static void initTextureInternal(GameContext ctx, Entity e, String texturePath){
        Texture texture = obtainFromAssets(ctx, texturePath);
        Vector2 textureSize = tmpVec2.set(texture.getWidth(), texture.getHeight()).scl(ctx.getCamState().getBaseUpp());

        // The display name drops the folders, so "textures/hero.png" is stored as "hero.png". The
        // hash recorded is the Texture object's hashCode.
        initBaseEntity(ctx, e, cleanName(texturePath), texture.hashCode());

        addIfNotExist(e, component(ctx, TextureComponent.class).init(texture, texturePath));
        addIfNotExist(e, component(ctx, DimensionsComponent.class).init(textureSize.x, textureSize.y));
        addIfNotExist(e, component(ctx, OriginComponent.class).init());
    }

    /**
     * atlasName "ui" resolves to "atlases/ui.atlas", and the region is looked up by its exact name
     * inside that atlas.
     */
    public static void initAtlasRegion(GameContext ctx, Entity e, String regionName,
                                       String atlasName){
        initAtlasRegionInternal(ctx, e, regionName, prepareAtlasPath(atlasName));
    }

    private static void initAtlasRegionInternal(GameContext ctx, Entity e, String regionName,
                                       String atlasPath){
        TextureAtlas atlas = obtainFromAssets(ctx, atlasPath);
        TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);
        // findRegion returns null for an unknown name, so throwing here stops an entity from being
        // set up with no drawable.
        if (region == null){
            throw new IllegalArgumentException("Can't find region "+ regionName +" inside atlas: " + atlasPath);
        }

        // The hash recorded is that of the atlas's first page texture, whichever page holds the
        // region. getAtlasHash computes the same value, so the two can be compared.
        int textureHash = atlas.getTextures().first().hashCode();
        // The rotated packed size swaps width and height for regions the packer rotated, so the
        // entity gets the region's upright packed size, scaled by base units per pixel.
        Vector2 regSize = tmpVec2.set(region.getRotatedPackedWidth(), region.getRotatedPackedHeight()).scl(ctx.getCamState().getBaseUpp());

        initBaseEntity(ctx, e, cleanName(regionName), textureHash);

        addIfNotExist(e, component(ctx, TextureRegionComponent.class).init(region, regionName));
        addIfNotExist(e, component(ctx, DimensionsComponent.class).init(regSize.x, regSize.y));
        addIfNotExist(e, component(ctx, OriginComponent.class).init());
    }

    /**
     * Takes a region already in hand, so no asset lookup or path building happens. The size is the
     * region's pixel width and height times base units per pixel.
     */
    public static void initTextureRegion(GameContext ctx, Entity e, TextureRegion region){
        int textureHash = region.getTexture().hashCode();
        Vector2 regSize = tmpVec2.set(region.getRegionWidth(), region.getRegionHeight()).scl(ctx.getCamState().getBaseUpp());

        // The name is built from the region's toString and cut after the last slash, if there is
        // one.
        initBaseEntity(ctx, e, cleanName("Texture region drawable: " + region.toString()), textureHash);

        // No region name is stored, since none is known here.
        addIfNotExist(e, component(ctx, TextureRegionComponent.class).init(region, null));
        addIfNotExist(e, component(ctx, DimensionsComponent.class).init(regSize.x, regSize.y));
        addIfNotExist(e, component(ctx, OriginComponent.class).init());
    }

    /**
     * particlesPath "spark" resolves to "particles/spark.p".
     */
    public static void initParticles (GameContext ctx, Entity e, String particlesPath){
        initParticlesInternal(ctx, e, DrawableUtils.prepareParticlePath(particlesPath));
    }

    private static void initParticlesInternal (GameContext ctx, Entity e, String particlePath){
        ParticleEffectCache cache = ctx.getParticlesCache();
        // The effect instance comes from the shared particle cache, and that same cache is handed
        // to the component through setParticlesCache.
        ParticleEffectExt particles = cache.obtain(particlePath);

        // The hash recorded is whatever texture hash the effect itself reports.
        initBaseEntity(ctx, e, cleanName(particlePath), particles.getTextureHash());

        addIfNotExist(e, component(ctx, ParticleEffectComponent.class)
                .init(particles, particlePath, ctx.getCamState().getBaseUpp())
                .setParticlesCache(cache));
    }

    /**
     * skeletonPath "boss" resolves to "skeletons/boss.json", and the skeleton instance comes from
     * the Spine skeleton cache.
     */
    public static void initSkeleton(GameContext ctx, Entity e, String skeletonPath) {
        initSkeletonInternal(ctx, e, prepareSkeletonPath(skeletonPath));
    }

    private static void initSkeletonInternal(GameContext ctx, Entity e, String skeletonPath) {
        SpineSkeletonCache cache = ctx.getSpineSkeletonCache();
        Skeleton skeleton = cache.obtain(skeletonPath);

        // The texture hash is taken from the atlas behind the skeleton data, so skeletons that
        // share an atlas record the same hash.
        initBaseEntity(ctx, e, cleanName(skeletonPath), SkeletonDataLoader.getAtlasTextureHash(skeleton.getData()));

        addIfNotExist(e, component(ctx, SkeletonComponent.class)
                .init(skeleton, skeletonPath, ctx.getCamState().getBaseUpp())
                .setSkeletonCache(cache));
    }

    /**
     * Attaches the render components every drawable shares. Once the drawable component is added
     * afterwards, the entity matches Families.DRAWABLE. New entities start on the general layer,
     * and obtainGeneralLayer throws IllegalStateException if no such layer exists yet.
     */
    private static void initBaseEntity(GameContext ctx, Entity e, String name, int textureHash){
        addIfNotExist(e, component(ctx, InfoComponent.class).init(name));
        addIfNotExist(e, component(ctx, RefTextureHashComponent.class).init(textureHash));
        addIfNotExist(e, component(ctx, SpatialComponent.class).init());
        addIfNotExist(e, component(ctx, DrawOrderComponent.class).init());
        addIfNotExist(e, component(ctx, VisibilityComponent.class).init());
        addIfNotExist(e, component(ctx, FlipComponent.class).init());
        addIfNotExist(e, component(ctx, TintComponent.class).init());
        addIfNotExist(e, component(ctx, LayerRefComponent.class).init(DrawableUtils.obtainGeneralLayer(ctx)));
    }

    /**
     * T is inferred from the assignment target, so asking for the wrong asset type fails with
     * ClassCastException at the caller, not here. A null result becomes an
     * IllegalArgumentException that names the path.
     */
    private static <T> T obtainFromAssets(GameContext ctx, String path){
        T object = ctx.getAssets().get(path);
        if (object == null){
            throw new IllegalArgumentException("Asset \""+ path +"\" could not be found");
        }
        return object;
    }

    /**
     * Keeps the text after the last '/'. For example, "atlases/ui.atlas" gives "ui.atlas", and a
     * name with no slash is returned unchanged.
     */
    private static String cleanName(String fullRegionName){
        int index = fullRegionName.lastIndexOf("/");
        if (index >= 0){
            return fullRegionName.substring(index + 1);
        }
        return fullRegionName;
    }

    /**
     * Checks by the component's exact class. If one is already attached, it stays and the new one
     * is not added, so calling an init method twice keeps the first dimensions, layer, tint and so
     * on.
     */
    private static void addIfNotExist(Entity entity, com.badlogic.ashley.core.Component component){
        if (entity.getComponent(component.getClass()) == null){
            entity.add(component);
        }
    }

    private static  <T extends com.badlogic.ashley.core.Component> T component(GameContext ctx, Class<T> componentType){
        return ctx.getEngine().createComponent(componentType);
    }

    /**
     * The path builders add a fixed folder prefix and an extension to a bare name. The name may
     * contain subfolders: "fx/hit" gives "textures/fx/hit.png".
     */
    public static String prepareTexturePath(String texture){
        return "textures/" + texture + ".png";
    }

    public static String prepareAtlasPath(String atlas){
        return "atlases/" + atlas + ".atlas";
    }

    public static String prepareParticlePath(String particles){
        return "particles/" + particles + ".p";
    }

    public static String prepareSkeletonPath(String skeleton){
        return "skeletons/" + skeleton + ".json";
    }

    public static String prepareTempTexturePath (String texture){
        // Temporary textures use a separate location.
        return "textures/ignore/" + texture + ".png";
    }

//RENDER STUFF
//---------------------------------------------------------------------------

    public static int getAtlasHash(GameContext ctx, String path){
        // Returns the hash of the atlas's first page texture, which matches what initAtlasRegion
        // stores in RefTextureHashComponent. The atlas must already be in the assets.
        String p = prepareAtlasPath(path);
        TextureAtlas atlas = ctx.getAssets().get(p);
        return atlas.getTextures().first().hashCode();
    }

    /**
     * Copies only x and y from the source's SpatialComponent to the destination's. Both entities
     * need one.
     */
    public static void setPosition(Entity dest, Entity source){
        SpatialComponent spatialSource = Mappers.SPATIAL.get(source);
        SpatialComponent spatialDest = Mappers.SPATIAL.get(dest);
        spatialDest.setPosition(spatialSource.x, spatialSource.y);
    }

    /**
     * Needs a DrawOrderComponent on the entity, such as the one initBaseEntity adds.
     */
    public static void setOrder(Entity entity, int order){
        DrawOrderComponent drawOrderCmpnt = Mappers.DRAW_ORDER.get(entity);
        drawOrderCmpnt.order = order;
    }

    /**
     * The order is written before and again after the forced render-order update, so the component
     * holds the requested value once the event's handlers have run.
     */
    public static void setOrderAfterCreation(GameContext ctx, Entity entity, int order){
        setOrder(entity, order);

        // Force an immediate render order update.
        ForceUpdateRenderOrderEvent.dispatch(ctx);

        DrawOrderComponent drawOrderCmpnt = Mappers.DRAW_ORDER.get(entity);
        drawOrderCmpnt.order = order;
    }

    /**
     * Example: relativeTo at order 5 with shift -1 puts the entity at 4. Later changes to
     * relativeTo are not followed.
     */
    public static void setOrderRelative(Entity entity, Entity relativeTo, int orderShift){
        DrawOrderComponent drawOrderEnt = Mappers.DRAW_ORDER.get(entity);
        DrawOrderComponent drawOrderRel = Mappers.DRAW_ORDER.get(relativeTo);
        drawOrderEnt.order = drawOrderRel.order + orderShift;
    }

    /**
     * Finds the layer entity by key and throws IllegalArgumentException when no layer has that
     * key.
     */
    public static void setLayer(GameContext ctx, Entity entity, int layerKey){
        Entity layerRef = obtainLayer(ctx, layerKey);
        if (layerRef == null){
            throw new IllegalArgumentException("Can't find layer with key: " + layerKey);
        }
        setLayer(entity, layerRef);
    }

    /**
     * Requires a LayerRefComponent on the entity. The layer entity is stored by reference.
     */
    public static void setLayer(Entity entity, Entity layerRef){
        LayerRefComponent layerRefCmpnt = Mappers.LAYER_REF.get(entity);
        layerRefCmpnt.layerEntity = layerRef;
    }

    /**
     * Only sets destroyOnCompletion on the component. Throws IllegalArgumentException if the
     * entity has no particle effect.
     */
    public static void removeParticlesOnCompletion(Entity e){
        ParticleEffectComponent particleCmpnt = Mappers.PARTICLE_EFFECT.get(e);
        if (particleCmpnt == null){
            throw new IllegalArgumentException("Entity doesn't contain ParticleEffectComponent");
        }
        particleCmpnt.destroyOnCompletion = true;
    }

    /**
     * Scans the LAYER family and returns the first layer whose key matches, or null when none
     * does. Callers that need a layer turn null into an exception.
     */
    public static Entity obtainLayer(GameContext ctx, int layerKey){
        ImmutableArray<Entity> layers = ctx.getEngine().getEntitiesFor(Families.LAYER);
        for (int i = 0; i < layers.size(); ++i) {
            Entity l = layers.get(i);
            LayerComponent layerCmpnt = Mappers.LAYER.get(l);
            if (layerCmpnt.key == layerKey){
                return l;
            }
        }
        return null;
    }

    /**
     * Does the same lookup for LayerKeys.GENERAL, but a missing layer is an IllegalStateException,
     * since initBaseEntity places every drawable on it.
     */
    public static Entity obtainGeneralLayer(GameContext ctx){
        Entity result = obtainLayer(ctx, LayerKeys.GENERAL);
        if (result == null){
            throw new IllegalStateException("Can't find general layer");
        }
        return result;
    }

    /**
     * Rejects entities that do not match the LAYER family before reading their key.
     */
    public static boolean isGeneralLayer(Entity layer){
        if (!Families.LAYER.matches(layer)){
            throw new IllegalArgumentException("Entity is not of Layer family");
        }
        LayerComponent layerCmpnt = Mappers.LAYER.get(layer);
        return layerCmpnt.key == LayerKeys.GENERAL;
    }

    /**
     * Throws IllegalArgumentException for an unknown key, then hands off to the LayerComponent
     * overload.
     */
    public static Rectangle getLayerCamBounds(GameContext ctx, int layerKey){
        Entity layer = obtainLayer(ctx, layerKey);
        if (layer == null){
            throw new IllegalArgumentException("Can't find layer with key: " + layerKey);
        }
        return getLayerCamBounds(ctx, Mappers.LAYER.get(layer));
    }
    /**
     * Builds the rectangle from the layer camera's center and viewport. A position of (10, 5) with
     * a 20 by 10 viewport gives x 0, y 0, width 20, height 10.
     */
    public static Rectangle getLayerCamBounds(GameContext ctx, LayerComponent layer){
        Camera cam = layer.cam;
        return tmpRect.set(cam.position.x - cam.viewportWidth * 0.5f,
                cam.position.y - cam.viewportHeight * 0.5f,
                cam.viewportWidth, cam.viewportHeight);
    }

    /**
     * Attaches the SkelAnimComplRemoveComponent marker once; a second call leaves the existing
     * marker in place.
     */
    public static void removeSkeletonOnCompletion(GameContext ctx, Entity skelEntity){
        addIfNotExist(skelEntity, component(ctx, SkelAnimComplRemoveComponent.class));
    }

    /**
     * Starts the animation state at time 0.
     */
    public static SkelAnimStateComponent prepareSkelAnim(GameContext ctx, Entity entity){
        return prepareSkelAnim(ctx, entity, 0);
    }

    /**
     * Needs a SkeletonComponent. If an animation state is already attached, the new one is dropped
     * and the existing one is returned, so initialTime only takes effect on the first call.
     */
    public static SkelAnimStateComponent prepareSkelAnim(GameContext ctx, Entity entity, float initialTime){
        SkeletonComponent skeletonCmpnt = Mappers.SKELETON.get(entity);
        Skeleton skeleton = skeletonCmpnt.skeleton;
        SkelAnimStateComponent animStateCmpnt = ctx.getEngine().createComponent(SkelAnimStateComponent.class).init(skeleton, initialTime);
        addIfNotExist(entity, animStateCmpnt);
        return entity.getComponent(SkelAnimStateComponent.class);
    }

    /**
     * Lets the builder set up a fresh state for the skeleton. As with the other overloads, an
     * existing state component takes precedence and is the one returned.
     */
    public static SkelAnimStateComponent prepareSkelAnim(GameContext ctx, Entity entity, SkelAnimStateComponent.Builder builder){
        SkeletonComponent skeletonCmpnt = Mappers.SKELETON.get(entity);
        Skeleton skeleton = skeletonCmpnt.skeleton;
        SkelAnimStateComponent animStateCmpnt = builder.prepare(skeleton, ctx.getEngine().createComponent(SkelAnimStateComponent.class));
        addIfNotExist(entity, animStateCmpnt);
        return entity.getComponent(SkelAnimStateComponent.class);
    }

}
