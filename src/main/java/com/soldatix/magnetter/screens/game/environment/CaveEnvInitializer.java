/*
 * Sets up the cave level's scenery in the Ashley engine held by the GameContext. It first puts one
 * EnvironmentDataComponent on its own entity; the component carries the atlas name, the atlas
 * hash, a resource prefix and three dust tail colours. It then makes a background-tiles layer and
 * a side-walls layer with LayerFactory, and attaches three renderer entities to them through
 * LayerRefComponent, each tagged with the same atlas hash. Finally it appends cave props to the
 * InteriorInfos shared through context.getUtils(), as either atlas regions or animated skeletons.
 */
package com.soldatix.magnetter.screens.game.environment;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.graphics.Color;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.LayerOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.LayerFactory;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.interior.InteriorInfo;
import com.soldatix.magnetter.screens.game.common.interior.InteriorInfos;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;
import com.soldatix.magnetter.screens.game.environment.renderers.BackTilesRenderComponent;
import com.soldatix.magnetter.screens.game.environment.renderers.BackTilesRenderer;
import com.soldatix.magnetter.screens.game.environment.renderers.SideWallsRenderComponent;
import com.soldatix.magnetter.screens.game.environment.renderers.SideWallsRenderer;
import com.soldatix.magnetter.screens.game.environment.renderers.WallShadowsRenderComponent;
import com.soldatix.magnetter.screens.game.environment.renderers.WallShadowsRenderer;

/**
 * Holds only a static entry point; the class keeps no state between calls.
 */
public class CaveEnvInitializer {

    /**
     * Each call creates fresh entities in the engine and makes fresh addInfo calls; nothing here
     * removes what an earlier call added.
     */
    public static void initialize(GameContext context){
        PooledEngine engine = context.getEngine();

        // The component is taken from the engine's pool rather than built with new, and the block
        // below assigns every one of its six fields.
        EnvironmentDataComponent envData = engine.createComponent(EnvironmentDataComponent.class);
        {
            envData.atlasName = "level_cave0";
            // Must come after the atlasName assignment because the hash is looked up from that
            // name; this single int is then reused by every RefTextureHashComponent below.
            envData.atlasHash = DrawableUtils.getAtlasHash(context, envData.atlasName);
            envData.resourcePrefix = "cave_";
            // libGDX's Color(int) reads the value as packed RGBA8888, one byte per channel with
            // alpha last.
            envData.dustTailColorDark = new Color(0x3d344eff);
            envData.dustTailColorMid = new Color(0x634b66ff);
            envData.dustTailColorLight = new Color(0x7c666eff);
        }

        // The data component only reaches engine systems once its entity is added to the engine;
        // the InfoComponent labels that entity "Environment data".
        Entity envDataEntity = engine.createEntity();
        envDataEntity.add(engine.createComponent(InfoComponent.class).init("Environment data"));
        envDataEntity.add(envData);
        engine.addEntity(envDataEntity);

        // Create background tiles layer
        Entity bgLayerEntity = LayerFactory.createLayer(context, LayerKeys.BACKGROUND_TILES, 1f, .9f, LayerOrder.BACKGROUND_TILES);
        // Mappers.INFO.get returns null when the entity has no InfoComponent, so this rename
        // depends on createLayer having attached one.
        Mappers.INFO.get(bgLayerEntity).setName("Background tiles layer");
        // The layer goes into the engine before the tile and shadow entities that point at it. The
        // tile entity gets 1 for regular0 and 0.25 for each gold tile via addTile. Its draw order
        // of 0 against the shadows' 10 orders the two within this shared layer.
        engine.addEntity(bgLayerEntity);

        // Background tiles
        engine.addEntity(engine.createEntity()
                .add(engine.createComponent(InfoComponent.class).init("Background tiles"))
                .add(engine.createComponent(BackTilesRenderComponent.class).init(envData.atlasName)
                        .addTile("regular0", 1f)
                        .addTile("gold0", 0.25f)
                        .addTile("gold1", 0.25f))
                .add(engine.createComponent(CustomPoolableRendererComponent.class).init(BackTilesRenderer.class))
                .add(engine.createComponent(DrawOrderComponent.class).init(0))
                .add(engine.createComponent(VisibilityComponent.class).init())
                .add(engine.createComponent(LayerRefComponent.class).init(bgLayerEntity))
                .add(engine.createComponent(RefTextureHashComponent.class).init(envData.atlasHash))
        );

        // Side walls shadows
        engine.addEntity(engine.createEntity()
                .add(engine.createComponent(InfoComponent.class).init("Side wall shadows"))
                .add(engine.createComponent(WallShadowsRenderComponent.class).init(envData.atlasName, new Color(0x100b1a88),8f))
                .add(engine.createComponent(CustomPoolableRendererComponent.class).init(WallShadowsRenderer.class))
                .add(engine.createComponent(DrawOrderComponent.class).init(10))
                .add(engine.createComponent(VisibilityComponent.class).init())
                .add(engine.createComponent(LayerRefComponent.class).init(bgLayerEntity))
                .add(engine.createComponent(RefTextureHashComponent.class).init(envData.atlasHash))
        );

        // Create side wall layer
        Entity sideWallLayerEntity = LayerFactory.createLayer(context, LayerKeys.SIDE_WALLS, 1f, 1.1f, LayerOrder.SIDE_WALLS);
        // Same InfoComponent requirement as the background layer; this layer is created with 1.1
        // where the background layer uses 0.9, with the same first argument.
        Mappers.INFO.get(sideWallLayerEntity).setName("Side wall layer");
        // The side wall entity added next uses one left and one right tile name and sets
        // setMaxDeviationX to 8. The temple setup leaves this value out.
        engine.addEntity(sideWallLayerEntity);

        // Side walls
        engine.addEntity(engine.createEntity()
                .add(engine.createComponent(SideWallsRenderComponent.class)
                        .init(envData.atlasName, new String[]{"left_tile0"}, new String[]{"right_tile0"})
                        .setMaxDeviationX(8f))
                .add(engine.createComponent(InfoComponent.class).init("Side walls"))
                .add(engine.createComponent(CustomPoolableRendererComponent.class).init(SideWallsRenderer.class))
                .add(engine.createComponent(DrawOrderComponent.class).init(0))
                .add(engine.createComponent(VisibilityComponent.class).init())
                .add(engine.createComponent(LayerRefComponent.class).init(sideWallLayerEntity))
                .add(engine.createComponent(RefTextureHashComponent.class).init(envData.atlasHash))
        );


        // InteriorInfos is shared state reached through context.getUtils(); the calls below only
        // append to it, and nothing here clears it first.
        InteriorInfos interiorInfos = context.getUtils().interiorInfos;
        // Local alias so each region entry below resolves its name within the cave atlas.
        String atlasName = envData.atlasName;

        // Interior infos
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("rock_heap0", atlasName).rotate().above().get());
        // The rocks, like the grass, skulls and lamp further on, are atlas regions marked rotate
        // and above, and none of them calls flippable.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("rock_heap1", atlasName).rotate().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("single_rock0", atlasName).rotate().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("single_rock1", atlasName).rotate().above().get());

        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("grass0", atlasName).rotate().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("grass1", atlasName).rotate().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("grass2", atlasName).rotate().above().get());

        // The crates are the only region entries in this method that also call flippable.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("wooden_crate0", atlasName).rotate().flippable().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("wooden_crate1", atlasName).rotate().flippable().above().get());

        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("skull0", atlasName).rotate().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("skull1", atlasName).rotate().above().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("skull2", atlasName).rotate().above().get());

        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("lamp0", atlasName).rotate().above().get());
        // The chains are skeletons, not atlas regions, so no atlas name is passed. Each plays
        // "swing", uses size 0.2 by 0.75 with originY 0.95, and is placed below.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).skeleton("chain0").anim("swing").size(0.2f, 0.75f).originY(0.95f).below().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).skeleton("chain1").anim("swing").size(0.2f, 0.75f).originY(0.95f).below().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).skeleton("chain2").anim("swing").size(0.2f, 0.75f).originY(0.95f).below().get());
        // The rope differs from the chains in size (0.7 by 0.3) and originY (0.9), and it is also
        // flippable.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).skeleton("rope0").anim("swing").size(0.7f, 0.3f).originY(0.9f).below().flippable().get());

        // Cobwebs are plain regions placed below, with neither rotate nor flippable.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("cobweb0", atlasName).below().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("cobweb1", atlasName).below().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("cobweb2", atlasName).below().get());
    }

}
