/*
 * Collects what a generator produced for one area: per-level empty intervals for item placement,
 * cog boxes, special points, spider spots and the generated height. The unindexed interval helpers
 * write only to level 0, while the level-indexed overloads and addIntervals reach other levels.
 * Cog boxes and special points come from libGDX pools, so the reset and remove methods free them
 * to their pools before the collections drop them.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotsMeta;

public class PlatformAreaMeta {

    /** Contains obstacles intervals that may be used for items placing. Can't be empty. */
    public final Array<PlatformEmptyIntervals> intervalLevels = new Array<>();
    /** Defines whether cogs generation allowed in this area. */
    public boolean cogGenerationAllowed = true;
    /** Defines if this area contains cog. Contains cog meta object in this case. */
    public final Array<CogMeta> cogs = new Array<>();
    public final Array<Vector2> specialPoints = new Array<>();
    public final SpiderSpotsMeta spiderSpotsMeta = new SpiderSpotsMeta();
    public float generatedHeight;

    private int levels;
    private PlatformEmptyIntervals firstIntervals;
    private String generatorName;

    /**
     * Makes one intervals object per level. Counts below 1 throw, which keeps intervalLevels
     * non-empty so that level 0 always exists for the shortcut methods.
     */
    public PlatformAreaMeta(int levels){
        if (levels < 1) throw new IllegalStateException();

        this.levels = levels;
        for (int i = 0; i < levels; i++) {
            intervalLevels.add(new PlatformEmptyIntervals());
        }
        firstIntervals = intervalLevels.get(0);
    }

    public PlatformAreaMeta(){
        this(1);
    }

    /**
     * Turns every level's collected points into intervals, and each level throws if it holds an
     * odd number of points.
     */
    public void convertPoints(){
        for (int i = 0; i < intervalLevels.size; i++) {
            intervalLevels.get(i).convertPoints();
        }
    }

    public void addCog(float platformY, float platformMinX, float platformMaxX, boolean cogRight) {
        CogMeta cogMeta = Pools.obtain(CogMeta.class);
        cogMeta.set(platformY, platformMinX, platformMaxX, cogRight);
        cogs.add(cogMeta);
    }

    public void setY(float y) {
        firstIntervals.y = y;
    }

    public void addPoint(float point) {
        firstIntervals.addPoint(point);
    }

    public void addPoints(float x, PlatformType platformType) {
        firstIntervals.addPoints(x, platformType);
    }

    public void addInterval(float start, float end) {
        firstIntervals.addInterval(start, end);
    }

    public void addStartPoint(float point) {
        firstIntervals.addStartPoint(point);
    }

    public void addEndPoint(float point) {
        firstIntervals.addEndPoint(point);
    }

    /**
     * Frees each cog to its pool, then clears the list so no freed object stays referenced.
     */
    public void resetCogs(){
        Pools.freeAll(cogs, true);
        cogs.clear();
    }

    public void setY(int level, float y) {
        intervalLevels.get(level).y = y;
    }

    public void addInterval(int level, float start, float end) {
        intervalLevels.get(level).addInterval(start, end);
    }

    /**
     * Adds the same span to every level.
     */
    public void addIntervals(float start, float end) {
        for (int i = 0; i < intervalLevels.size; i++) {
            intervalLevels.get(i).addInterval(start, end);
        }
    }

    /**
     * Each point is taken from the Vector2 pool and is released through removeSpecialPoint or
     * resetSpecialPoints.
     */
    public void addSpecialPoint(float x, float y){
        specialPoints.add(Pools.obtain(Vector2.class).set(x, y));
    }

    /**
     * Example with halfWidth 1.5 and width above 1: the point lands 0.6 to 1.275 to either side of
     * x and 1 to 1.25 below y. Narrower types get a point within 80% of the half-width, exactly 1
     * below y.
     */
    public void addSpecialPointUnderPlatform(float x, float y, PlatformType platformType){
        if (platformType.width > 1){
            float xOffset = platformType.halfWidth * MathUtils.random(0.4f, 0.85f);
            xOffset = MathUtils.randomBoolean() ? -1 * xOffset : xOffset;
            addSpecialPoint(x + xOffset, y - 1 - MathUtils.random(0.25f));
        } else {
            float wh = platformType.halfWidth * 0.8f;
            addSpecialPoint(MathUtils.random(x - wh, x + wh), y - 1);
        }
    }

    /**
     * The vector goes back to the pool right after removal, so callers must not keep using it.
     */
    public void removeSpecialPoint(Vector2 point){
        specialPoints.removeValue(point, true);
        Pools.free(point);
    }

    public void resetSpecialPoints(){
        Pools.freeAll(specialPoints, true);
        specialPoints.clear();
    }

    public void addSpiderSpot(Entity entity) {
        spiderSpotsMeta.addSpiderSpot(entity);
    }

    public void resetSpiderSpots() {
        spiderSpotsMeta.reset();
    }

    public String getGeneratorName() {
        return generatorName;
    }

    public void setGeneratorName(String generatorName) {
        this.generatorName = generatorName;
    }
}
