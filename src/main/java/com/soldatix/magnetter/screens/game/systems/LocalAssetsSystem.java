/*
 * Reference-counts temporary assets so that each one is unloaded once no entity that lists it
 * remains. Entities carry a component listing asset paths. When an entity enters the engine each
 * path is mapped to an entry that records the entities using it, and when it leaves it is taken
 * off each entry; an entry left empty is dropped and its asset unloaded from the temp store under
 * this system's tag. load records the path on the entity and returns the asset from that store,
 * and detaching the system unloads everything under the tag.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.soldatix.common.assets.links.TempAssetDependencies;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.LocalAssetsComponent;

public class LocalAssetsSystem extends EntitySystem implements EntityListener {
    private static final ComponentMapper<LocalAssetsComponent> MAPPER = ComponentMapper.getFor(LocalAssetsComponent.class);
    private static final String TAG = "LocalAssetsSystem";

    /**
     * Keyed by asset path; every entry is created together with a first dependent entity and is
     * deleted as soon as its list becomes empty.
     */
    private final ObjectMap<String, AssetDependencies> dependencyMap = new ObjectMap<>();

    private final GameContext ctx;
    private final TempAssetDependencies tempAssets;

    public LocalAssetsSystem(GameContext ctx, int priority) {
        super(priority);
        this.ctx = ctx;

        this.tempAssets = ctx.getTempAssetDependencies();
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Entities that already held the component before this listener was registered are not
        // counted.
        engine.addEntityListener(Family.all(LocalAssetsComponent.class).get(), this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
        // Unloads every asset under the tag regardless of remaining counts; map entries are left
        // in place.
        tempAssets.unloadAll(TAG);
    }

    @Override
    public void entityAdded(Entity entity) {
        LocalAssetsComponent cmp = MAPPER.get(entity);
        Array<String> assets = cmp.dependencies;
        for (int i = 0; i < assets.size; i++) {
            String assetPath = assets.get(i);

            AssetDependencies dependency = dependencyMap.get(assetPath);
            if (dependency == null) {
                dependency = new AssetDependencies(assetPath);
                dependencyMap.put(assetPath, dependency);
            }
            // A path listed twice on one entity adds that entity twice to the same entry, and
            // removal visits it twice as well.
            dependency.entities.add(entity);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        LocalAssetsComponent cmp = MAPPER.get(entity);
        Array<String> assets = cmp.dependencies;
        for (int i = 0; i < assets.size; i++) {
            String assetPath = assets.get(i);

            AssetDependencies dependency = dependencyMap.get(assetPath);
            // The guard makes removal a no-op for any path this entity was never counted under.
            if (dependency != null && dependency.entities.contains(entity, true)) {
                dependency.entities.removeValue(entity, true);
                if (dependency.entities.size == 0) {
                    dependencyMap.remove(assetPath);
                    // Unloads only when the last dependent leaves: with two entities sharing a
                    // path, the first removal leaves one entity in the list, and the second drops
                    // the entry and unloads the asset.
                    tempAssets.unload(TAG, assetPath);
                }
            }
        }
    }

    public <T> T load(Entity entity, String assetPath, Class<T> type) {
        return load(entity, assetPath, type, null);
    }

    /**
     * If the entity has no component yet, a new one holding only this path is added; that makes it
     * match the family, so the listener counts it. The asset is requested on every call, and the
     * bookkeeping only decides when it is unloaded.
     */
    public <T> T load(Entity entity, String assetPath, Class<T> type, AssetLoaderParameters<T> parameters) {
        if (MAPPER.has(entity)) {
            LocalAssetsComponent cmp = MAPPER.get(entity);
            cmp.add(assetPath);
            // An entity already in the engine does not pass through entityAdded again.
            if (ctx.getEngine().getEntitiesFor(Family.all(LocalAssetsComponent.class).get()).contains(entity, true)) {
                AssetDependencies dependency = dependencyMap.get(assetPath);
                if (dependency == null) {
                    dependency = new AssetDependencies(assetPath);
                    dependencyMap.put(assetPath, dependency);
                }
                // Keeps a repeated load of the same path from counting the entity twice in the
                // entry.
                if (!dependency.entities.contains(entity, true)) {
                    dependency.entities.add(entity);
                }
            }
        } else {
            LocalAssetsComponent cmp = ctx.getEngine().createComponent(LocalAssetsComponent.class).init(assetPath);
            entity.add(cmp);
        }
        return tempAssets.load(TAG, assetPath, type, parameters);
    }

    private static class AssetDependencies {
        final String assetPath;
        final Array<Entity> entities;

        AssetDependencies(String assetPath) {
            this.assetPath = assetPath;
            entities = new Array<>();
        }
    }
}
