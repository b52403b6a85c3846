/*
 * Keeps two lists of pooled spider spots, plain and forced, plus a selection type and a list of
 * allowed spider lengths that starts as AVERAGE and SHORT. The add methods take spots from the
 * global Pools cache, and reset hands them back to it.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta.spider;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;

public class SpiderSpotsMeta {
    @Deprecated
    public final Array<SpiderSpot> spiderSpots = new Array<>();
    public final Array<SpiderSpot> forcedSpiderSpots = new Array<>();

    private SpiderSpotSelectionType selectionType = SpiderSpotSelectionType.ANY;
    /**
     * Both setAvailableSpiderLength and allowEverySpiderLength clear this list before filling it,
     * so it ends up as one length or every SpiderLength value, never a mix with earlier calls.
     */
    private final Array<SpiderLength> availableSpiderLength = Array.with(
            SpiderLength.AVERAGE,
            SpiderLength.SHORT
    );

    @Deprecated
    public void setSelectionType(SpiderSpotSelectionType selectionType) {
        this.selectionType = selectionType;
    }

    @Deprecated
    public void setAvailableSpiderLength(SpiderLength length) {
        availableSpiderLength.clear();
        availableSpiderLength.add(length);
    }

    @Deprecated
    public void allowEverySpiderLength() {
        availableSpiderLength.clear();
        availableSpiderLength.addAll(SpiderLength.values());
    }

    @Deprecated
    public void addSpiderSpot(Entity entity) {
        SpiderSpot spot = Pools.obtain(SpiderSpot.class).init(entity);
        spiderSpots.add(spot);
    }

    public void addForcedSpiderSpot(Entity entity) {
        SpiderSpot spot = Pools.obtain(SpiderSpot.class).init(entity);
        forcedSpiderSpots.add(spot);
    }

    @Deprecated
    public SpiderSpotSelectionType getSelectionType() {
        return selectionType;
    }

    @Deprecated
    public Array<SpiderLength> getAvailableSpiderLength() {
        // Returns the live list, not a copy, so changes by the caller alter this meta's allowed
        // lengths.
        return availableSpiderLength;
    }

    public void reset() {
        // Each spot goes back to its pool, which calls SpiderSpot.reset and drops its entity
        // reference; the selection type and allowed lengths are left as they are.
        Pools.freeAll(spiderSpots, true);
        Pools.freeAll(forcedSpiderSpots, true);
        // The arrays are emptied after freeing so this meta no longer lists spots that the pool
        // may hand out again.
        spiderSpots.clear();
        forcedSpiderSpots.clear();
    }
}
