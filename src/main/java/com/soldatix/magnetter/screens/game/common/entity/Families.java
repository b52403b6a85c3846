/*
 * Holds the Ashley families used to find layer entities, drawable entities and the
 * environment-data entity. Each one is built once as a static constant and shared by every query
 * that uses it.
 */
package com.soldatix.magnetter.screens.game.common.entity;

import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerRefComponent;
import com.soldatix.magnetter.screens.game.components.render.RefTextureHashComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomRendererComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureRegionComponent;
import com.soldatix.magnetter.screens.game.environment.EnvironmentDataComponent;

public class Families {
    /**
     * A layer needs all four of these components. Layer lookups then read its LayerComponent key
     * or its DrawOrderComponent order.
     */
    public static final Family LAYER = Family.all(
            InfoComponent.class,
            LayerComponent.class,
            DrawOrderComponent.class, VisibilityComponent.class
            ).get();
    /**
     * A drawable needs at least one of the six drawable components plus all five base components.
     * DrawableUtils.initBaseEntity attaches those five, so an entity it sets up joins this family
     * once its drawable component is added.
     */
    public static final Family DRAWABLE = Family.one(
            TextureComponent.class,
            TextureRegionComponent.class,
            ParticleEffectComponent.class,
            SkeletonComponent.class,
            CustomRendererComponent.class,
            CustomPoolableRendererComponent.class)
            .all(InfoComponent.class, DrawOrderComponent.class, VisibilityComponent.class, RefTextureHashComponent.class, LayerRefComponent.class).get();
    /**
     * Matches every entity that has environment data; EntityUtils.getEnvData uses the first one.
     */
    public static final Family ENVIRONMENT_DATA = Family.all(EnvironmentDataComponent.class).get();
}
