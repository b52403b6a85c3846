/*
 * Encloses the playfield using the world wrapper's size. It adds two solid side walls just outside
 * the left and right edges, then a bottom and a top destroyer sensor strip. The entities are
 * returned in the order left, right, bottom, top.
 */
package com.soldatix.magnetter.screens.game.entities.enclose;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;

public class WorldEnclose {

    public static Array<Entity> create(GameContext ctx) {
        Array<Entity> entities = new Array<Entity>();

        final float worldWidth = ctx.getWorldWrapper().getWorldWidth();
        final float worldHeight = ctx.getWorldWrapper().getWorldHeight();
        // destroyerW is both the strip size and its x position, so the strip sits at the
        // horizontal middle: a world width of 10 gives size 5 at x 5.
        final float destroyerW = worldWidth / 2f;
        final float destroyerH = 0.2f;

        final float stripWidth = 0.2f;
        // Side walls are twice the world height. The 0.2 gap puts the left wall at x -0.2 and the
        // right wall at worldWidth + 0.2, both at a fixed y of 3.
        final float stripHeight = worldHeight * 2f;
        final float borderGap = 0.2f;

        World world = ctx.getWorld();

        // Left border
        entities.add(Border.create(stripWidth, stripHeight, -borderGap, 3, world, ctx));

        // Right border
        entities.add(Border.create(stripWidth, stripHeight, worldWidth + borderGap, 3, world, ctx));

        // Destroyer borders
        entities.add(DestroyerBorder.create(destroyerW, destroyerH, destroyerW, -9f, world, ctx, Categories.BOTTOM_DESTROYER_PLATFORM));
        // The bottom strip's y of -9 and the top's y of 15 are fixed values, not derived from the
        // world height.
        entities.add(DestroyerBorder.create(destroyerW, destroyerH, destroyerW, 15f, world, ctx, Categories.TOP_DESTROYER_PLATFORM));

        return entities;
    }
}
