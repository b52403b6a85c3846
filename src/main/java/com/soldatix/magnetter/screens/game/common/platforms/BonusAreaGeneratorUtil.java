/*
 * Fills a rectangular area with a grid of pickable items spaced by a fixed step. Each cell becomes
 * a coin or, with a set chance, a special item drawn at random from the battery plus whatever the
 * progress bonuses unlock. All public overloads reduce to one private grid loop. The float-size
 * versions derive row and column counts and centre the grid inside the area, while the int version
 * takes the counts directly. Each grid rebuilds the static list of special types before placing
 * items, so the list matches the bonuses at that moment.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.PickableItemType;
import com.soldatix.magnetter.screens.game.entities.PickableItems;

public class BonusAreaGeneratorUtil {
    private static final String TAG = "BonusAreaGeneratorUtil";

    private static final BonusAreaParams defaultParams = BonusAreaParams.createDefault();
    /**
     * Shared across all calls and rebuilt by fillAvailableTypes at the start of every grid. It
     * always holds BATTERY, so random() in createSpecItem never returns null.
     */
    private static final Array<PickableItemType> availableTypes = new Array<>();

    /**
     * Converts the lower-left corner to a centre and uses the default params.
     */
    public static void generateBonusAreaLeftBotCoord(GameContext ctx, float x, float y, float width, float height) {
        float centerX = x + width / 2;
        float centerY = y + height / 2;
        generateBonusArea(ctx, centerX, centerY, width, height);
    }

    public static void generateBonusArea(GameContext ctx, float centerX, float centerY, float width, float height) {
        generateBonusArea(ctx, centerX, centerY, width, height, defaultParams);
    }

    public static void generateBonusAreaLeftBotCoord(GameContext ctx, float x, float y, float width, float height, BonusAreaParams params) {
        float centerX = x + width / 2;
        float centerY = y + height / 2;
        generateBonusArea(ctx, centerX, centerY, width, height, params);
    }

    /**
     * Called with int literals for columns and rows, Java picks this overload over the float
     * width/height one. Example: columns 3, step 0.8 gives startX = centerX - 0.8, so items land
     * at centerX - 0.8, centerX and centerX + 0.8.
     */
    public static void generateBonusArea(GameContext ctx, float centerX, float centerY, int columns, int rows, BonusAreaParams params) {
        float startX = centerX - (columns - 1) * params.step / 2;
        float startY = centerY - (rows - 1) * params.step / 2;
        generateBonusArea(ctx, centerX, centerY, startX, startY, columns, rows, params);
    }

    public static void generateBonusArea(GameContext ctx, float centerX, float centerY, float areaWidth, float areaHeight, BonusAreaParams params) {
        float step = params.step;

        // Only logs; generation still runs, and a dimension smaller than step yields zero rows or
        // columns and therefore no items.
        if (areaHeight < step || areaWidth < step) {
            Gdx.app.error(TAG, "Too small area for generation. W: "+ areaWidth + " H: " + areaHeight);
        }

        // Truncation drops any partial cell. Example: width 2.0 with step 0.8 gives 2 columns.
        int rows = (int) (areaHeight / step);
        int columns = (int) (areaWidth / step);

        float startingX = centerX - areaWidth/2;
        float startingY = centerY - areaHeight/2;

        // Splits the leftover space evenly on both sides. Continuing the example: startingX = cx -
        // 1 + (2 - 0.8) / 2 = cx - 0.4, so the items sit at cx - 0.4 and cx + 0.4.
        startingX += (areaWidth  - step * (columns - 1)) / 2;
        startingY += (areaHeight - step * (rows - 1))    / 2;

        generateBonusArea(ctx, centerX, centerY, startingX, startingY, columns, rows, params);
    }

    private static void generateBonusArea(GameContext ctx, float centerX, float centerY, float startingX, float startingY,
                                          int columns, int rows, BonusAreaParams params) {
        float step = params.step;

        fillAvailableTypes(ctx, params);

        float x = startingX;
        float y = startingY;
        // Rows are the outer loop; y grows by step per row, and x restarts at startingX for each
        // row.
        for (int i = 0; i < rows; i++) {
            x = startingX;
            for (int j = 0; j < columns; j++) {
                createItem(ctx, x, y, params);

                x += step;
            }
            y += step;
        }
    }

    private static void fillAvailableTypes(GameContext ctx, BonusAreaParams params) {
        availableTypes.clear();
        availableTypes.add(PickableItemType.BATTERY);

        ProgressBonuses bonuses = ctx.getGameLogic().getProgressBonuses();

        if (bonuses.hasPiggyBank) {
            availableTypes.add(PickableItemType.PIGGY_BANK);
        }

        if (bonuses.hasScoreStar) {
            availableTypes.add(PickableItemType.SCORE_STAR);
        }
    }

    private static void createItem(GameContext ctx, float x, float y, BonusAreaParams params) {
        Entity entity;
        // True with probability specItemChance (0.15 by default); otherwise a plain coin is
        // placed.
        if (MathUtils.randomBoolean(params.specItemChance)) {
            entity = createSpecItem(ctx, x, y);
        } else {
            entity = PickableItems.createCoin(x, y, ctx);
        }
        ctx.getEngine().addEntity(entity);
    }

    private static Entity createSpecItem(GameContext ctx, float x, float y) {
        // Uniform over the unlocked types, so the battery's share of special items falls from 1 to
        // 1/3 as both bonuses unlock.
        PickableItemType type = availableTypes.random();
        switch (type) {
            case BATTERY: {
                return PickableItems.createBattery(x, y, ctx);
            }
            case PIGGY_BANK: {
                return PickableItems.createPiggyBank(x, y, ctx);
            }
            case SCORE_STAR: {
                return PickableItems.createScoreStar(x, y, ctx);
            }
            // The three types added in fillAvailableTypes all have cases, so this branch is only
            // reached if another type is added there.
            default: throw new IllegalStateException("Invalid item type: " + type);
        }
    }

}
