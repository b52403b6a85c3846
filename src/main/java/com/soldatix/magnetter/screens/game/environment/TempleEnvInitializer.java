/*
 * Builds the temple level's scenery in the same steps as the cave setup. It adds an entity holding
 * EnvironmentDataComponent for the temple atlas, then a background-tiles layer carrying a tile
 * renderer and a wall-shadow renderer, then a side-walls layer carrying a side-wall renderer. All
 * three renderers share one atlas hash. The differences are the atlas name, prefix and dust
 * colours, a single background tile, side walls without setMaxDeviationX, and the props appended
 * to the shared InteriorInfos.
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
 * Only a static initialize method; the class holds no state.
 */
public class TempleEnvInitializer {

    /**
     * Every call creates new entities and makes fresh addInfo calls; it does not undo an earlier
     * call or an earlier cave setup.
     */
    public static void initialize(GameContext context){
        PooledEngine engine = context.getEngine();

        // Pooled component from the engine; the block below assigns all six of its fields.
        EnvironmentDataComponent envData = engine.createComponent(EnvironmentDataComponent.class);
        {
            envData.atlasName = "level_temple0";
            // Has to follow the atlasName assignment, since the hash is derived from that name;
            // the result is shared by every RefTextureHashComponent below.
            envData.atlasHash = DrawableUtils.getAtlasHash(context, envData.atlasName);
            envData.resourcePrefix = "temple_";
            // Packed RGBA8888 as read by libGDX's Color(int); these colours are only stored on the
            // component here for other code to read.
            envData.dustTailColorDark = new Color(0x523935ff);
            envData.dustTailColorMid = new Color(0x705141ff);
            envData.dustTailColorLight = new Color(0x877163ff);
        }

        // The environment data only reaches engine systems after this entity is added; the
        // InfoComponent names it "Environment data".
        Entity envDataEntity = engine.createEntity();
        envDataEntity.add(engine.createComponent(InfoComponent.class).init("Environment data"));
        envDataEntity.add(envData);
        engine.addEntity(envDataEntity);

        // Create background tiles layer
        Entity bgLayerEntity = LayerFactory.createLayer(context, LayerKeys.BACKGROUND_TILES, 1f, .9f, LayerOrder.BACKGROUND_TILES);
        // Mappers.INFO.get gives null if the layer has no InfoComponent, so setName relies on
        // createLayer attaching one.
        Mappers.INFO.get(bgLayerEntity).setName("Background tiles layer");
        // The layer is added before its drawables. The tile entity registers just bg_tile0 with 1
        // via addTile. The shadow entity uses the same colour and 8 as the cave, with draw orders
        // 0 and 10 ordering the two within this layer.
        engine.addEntity(bgLayerEntity);

        // Background tiles
        engine.addEntity(engine.createEntity()
                .add(engine.createComponent(InfoComponent.class).init("Background tiles"))
                .add(engine.createComponent(BackTilesRenderComponent.class).init(envData.atlasName)
                        .addTile("bg_tile0", 1f))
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
        // Same InfoComponent requirement as the background layer; 1.1 here against 0.9 for the
        // background mirrors the cave setup.
        Mappers.INFO.get(sideWallLayerEntity).setName("Side wall layer");
        // The side wall entity that follows passes one left and one right tile name and skips
        // setMaxDeviationX, so it keeps whatever value init leaves.
        engine.addEntity(sideWallLayerEntity);

        // Side walls
        engine.addEntity(engine.createEntity()
                .add(engine.createComponent(SideWallsRenderComponent.class)
                        .init(envData.atlasName, new String[]{"wall_tile_left"}, new String[]{"wall_tile_right"}))
                .add(engine.createComponent(InfoComponent.class).init("Side walls"))
                .add(engine.createComponent(CustomPoolableRendererComponent.class).init(SideWallsRenderer.class))
                .add(engine.createComponent(DrawOrderComponent.class).init(0))
                .add(engine.createComponent(VisibilityComponent.class).init())
                .add(engine.createComponent(LayerRefComponent.class).init(sideWallLayerEntity))
                .add(engine.createComponent(RefTextureHashComponent.class).init(envData.atlasHash))
        );

        // Shared InteriorInfos reached through context.getUtils(); entries are only appended,
        // never cleared here.
        InteriorInfos interiorInfos = context.getUtils().interiorInfos;
        // Local alias so every region entry resolves within the temple atlas.
        String atlasName = envData.atlasName;

        // Interior infos
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue0", atlasName).above().rotate().flippable().get());
        // All nine statues and grass0 are regions marked above, rotate and flippable.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue1", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue2", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue3", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue4", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue5", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue6", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue7", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("statue8", atlasName).above().rotate().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("grass0", atlasName).above().rotate().flippable().get());
        // blocks0 is the only above entry without flippable.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("blocks0", atlasName).above().rotate().get());
        // The hanging statues go below and may flip, but unlike the above entries they are not
        // rotated.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("hang_statue0", atlasName).below().flippable().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("hang_statue1", atlasName).below().flippable().get());
        // A skeleton rather than a region, so no atlas name is passed: it plays "swing" at size
        // 0.7 by 0.3 with originY 0.9, below and flippable, the same entry as in the cave setup.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).skeleton("rope0").anim("swing").size(0.7f, 0.3f).originY(0.9f).below().flippable().get());

        // The cobweb names match the cave's, but here they resolve within the temple atlas through
        // atlasName.
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("cobweb0", atlasName).below().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("cobweb1", atlasName).below().get());
        interiorInfos.addInfo(new InteriorInfo.Builder(context).region("cobweb2", atlasName).below().get());
    }

}
