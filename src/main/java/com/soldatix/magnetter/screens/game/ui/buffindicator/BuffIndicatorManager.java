/*
 * A vertical stack of buff indicators, each addressed by an int id. createIndicator builds a style
 * from the game UI atlas and registers the new BuffIndicator in the id map, the ordered list and
 * the group's children. Callers then use the id to set the time or remove the indicator.
 * updateTimers has to be called every frame, because the indicators' timer actions are not on any
 * actor's action list. Layout stacks the children from the top at full width, and the preferred
 * height is cached until the next invalidate.
 */
package com.soldatix.magnetter.screens.game.ui.buffindicator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.screens.game.GameContext;

public class BuffIndicatorManager extends WidgetGroup {
    private static final String TAG = BuffIndicatorManager.class.getSimpleName();

    public enum IndicatorType {
        Positive("buff_bar_fill_positive"),
        Negative("buff_bar_fill_negative")
        ;
        /**
         * Atlas region used as the bar fill for this type.
         */
        final String fillImage;
        IndicatorType(String fillImage) {
            this.fillImage = fillImage;
        }
    }

    /**
     * Maps id to indicator; ids are never reused because nextId only increases.
     */
    private final IntMap<BuffIndicator> index = new IntMap<BuffIndicator>();
    /**
     * Ordered list that updateTimers walks; it holds the same indicators as the children.
     */
    private final Array<BuffIndicator> indicators = new Array<BuffIndicator>(true, 16);
    private final TextureAtlas atlas;
    private final NinePatchDrawable backgroundDrawable;

    private int nextId = 0;
    private float spacing = 0;

    /**
     * Set by invalidate; computeSize clears it and refreshes prefHeight.
     */
    private boolean sizeInvalid;
    private float prefHeight;

    public BuffIndicatorManager(GameContext ctx) {
        setTouchable(Touchable.disabled);
        // 0xffffff80 is white with alpha 128/255, about 0.5, which the group passes to its
        // children as parentAlpha.
        setColor(new Color(0xffffff80));

        atlas = ctx.getAssets().get("atlases/game_ui.atlas");
        backgroundDrawable = new NinePatchDrawable(atlas.createPatch("buff_bar_back"));
    }

    // LAYOUT

    @Override
    public void layout() {
        // Stacks from the top. Example: group height 100, children 12 high and spacing 0 place the
        // children at y 88, 76, and so on.
        if (sizeInvalid) computeSize();

        float height = 0;
        SnapshotArray<Actor> array = getChildren();
        for (int i = 0; i < array.size; i++) {
            Actor child = array.get(i);
            // Assumes every child implements Layout, which holds for the BuffIndicators added by
            // createIndicator.
            Layout layout = (Layout) child;
            child.setWidth(getWidth());
            child.setHeight(layout.getPrefHeight());
            child.setPosition(0, getHeight() - height - child.getHeight());
            height += child.getHeight() + spacing;
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Also marks the cached preferred height as stale.
        sizeInvalid = true;
    }

    @Override
    public float getPrefHeight() {
        if (sizeInvalid) computeSize();
        return prefHeight;
    }

    /**
     * Adds spacing only between children. Example: three children 12 high with spacing 2 give 40,
     * and no children give 0.
     */
    private void computeSize() {
        sizeInvalid = false;
        SnapshotArray<Actor> array = getChildren();

        prefHeight = 0;
        for (int i = 0; i < array.size; i++) {
            Layout layout = (Layout) array.get(i);
            prefHeight += layout.getPrefHeight();
            if (i < array.size - 1) prefHeight += spacing;
        }
    }

    public void updateTimers(float dt) {
        for (int i = 0; i < indicators.size; i++) {
            BuffIndicator ind = indicators.get(i);
            ind.updateTimerAction(dt);
        }
    }

    /**
     * The background drawable is shared by all indicators. A null icon leaves style.icon null. Ids
     * start at 0.
     */
    public int createIndicator(IndicatorType type, String icon) {
        BuffIndicator.Style style = new BuffIndicator.Style();
        style.background = backgroundDrawable;
        style.fill = new TextureRegionDrawable(atlas.findRegion(type.fillImage));
        if (icon != null) style.icon = new TextureRegionDrawable(atlas.findRegion(icon));

        BuffIndicator indicator = new BuffIndicator(style);
        int id = nextId++;
        index.put(id, indicator);
        indicators.add(indicator);
        addActor(indicator);
        return id;
    }

    public void removeIndicator(int id) {
        // An unknown id is logged and ignored; otherwise the indicator is removed from the list
        // and the group.
        BuffIndicator indicator = index.remove(id);
        if (indicator == null) {
            Gdx.app.error(TAG, "Indicator with id: " + id + " doesn't exist");
            return;
        }

        indicators.removeValue(indicator, true);
        removeActor(indicator);
    }

    public void setIndicatorTime(int id, float totalTime, float timeLeft) {
        BuffIndicator indicator = index.get(id);
        if (indicator == null) {
            Gdx.app.error(TAG, "Indicator with id: " + id + " doesn't exist");
            return;
        }

        // timeLeft is clamped by setTimer into the range 0 to totalTime.
        indicator.setTimer(totalTime, timeLeft);
    }
}
