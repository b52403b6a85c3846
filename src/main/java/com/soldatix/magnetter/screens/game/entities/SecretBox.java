/*
 * Creates a secret box: a skeleton-drawn entity that rides on a parent entity. It takes its
 * rotation and scale from the parent through a simple joint component and is bound to the parent
 * for deletion. Ashley's PooledEngine.createEntity only takes an entity from the pool, so the
 * caller still has to add the result to the engine.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.SecretBoxComponent;
import com.soldatix.magnetter.screens.game.components.SimpleJointComponent;

public class SecretBox {

    public static Entity create(final GameContext ctx, final Entity parent) {
        PooledEngine engine = ctx.getEngine();
        Entity secretBoxEntity = engine.createEntity();

        // The parent is stored in the box's own component as well as in the joint and deletion
        // components below.
        secretBoxEntity.add(engine.createComponent(SecretBoxComponent.class).init(parent));

        DrawableUtils.initSkeleton(ctx, secretBoxEntity, "secret_box");
        DrawableUtils.setOrder(secretBoxEntity, RenderOrder.SECRET_BOX);
        DrawableUtils.prepareSkelAnim(ctx, secretBoxEntity);

        // Both inherit flags are set to true, so the box turns and scales along with its parent as
        // well as following it.
        secretBoxEntity.add(engine.createComponent(SimpleJointComponent.class).init(parent).inheritRotation(true).inheritScale(true));
        // Ties the box's removal to the parent entity, so the box does not outlive the entity it
        // is attached to.
        secretBoxEntity.add(engine.createComponent(BoundDeletionComponent.class).init(parent));

        return secretBoxEntity;
    }
}
