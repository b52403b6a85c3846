/*
 * Lays trails of coins through the free gaps between platforms, level by level, and switches
 * output to notes while a music spell is active. platformsGenerated walks an area's interval
 * levels in order. State carries across levels and across calls until endLineAndReset clears it:
 * prevIntervals, the fixed vertex in prevInterval, and the last item position in prevCoinPos. For
 * each pair of consecutive non-empty levels it picks a free point on each, avoiding cogs and
 * too-acute pits, and joins them with a bent path of evenly spaced items. reset must run to set
 * the interrupt chance, which is 0 until then.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.meta.CogMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.Interval;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.events.spells.MusifySpellInfo;

public class CoinGenerator implements EventHandler {
    /**
     * Margin added on each side of a cog's x extent in intersectsCog.
     */
    private static final float SAFETY_COG_RANGE = 1f;

    private static final float RANDOM_OFFSET = 0.3f;
    private static final float MIN_OFFSET = 0.5f;

    private static final float BASE_INTERVAL = 1f;
    private static final float UPGRADED_INTERVAL = 0.8f;

    private static final float COIN_GENERATION_ROTATION = 11f;

    /**
     * Intervals no wider than 2 units always use their midpoint in getPoint.
     */
    private static final float MAX_MID_RANGE = BASE_INTERVAL * 2f;

    private float interruptChance;

    /**
     * prevIntervalExists is true once a vertex on the previous level is fixed in prevInterval.
     */
    private boolean prevIntervalExists;
    /**
     * prevCoinExists is true once the current line has placed an item, so generateLine continues
     * from prevCoinPos instead of starting fresh.
     */
    private boolean prevCoinExists;

    private PlatformEmptyIntervals prevIntervals; /* Previous intervals */
    private Vector2 prevInterval = new Vector2(); /* Previous selected interval */
    private Vector2 prevCoinPos = new Vector2();

    /**
     * Scratch vector shared by generateCoinLines, generateLine and generateLastItem. Each of them
     * overwrites it before use.
     */
    private Vector2 tmp = new Vector2();

    private ProduceType produceType = ProduceType.COIN;
    /**
     * Optional hook; while it is null every coin spot gets a plain coin.
     */
    private CoinAlternativeGenerator alternativeGenerator;

    /**
     * Reused buffers, so getSuitableInterval allocates nothing. The interval it returns is an
     * element of the source array.
     */
    private final Array<CogMeta> tmpCogs = new Array<>();
    private final Array<Interval> tmpIntervals = new Array<>();
    private final Vector2 acuteTmp = new Vector2();

    private GameContext ctx;

    public CoinGenerator(GameContext ctx) {
        this.ctx = ctx;
        // Registers only for MusifySpellInfo, so handle sees no other event class from this
        // registration.
        ctx.getEvents().addHandler(this, MusifySpellInfo.class);
    }

    public void setAlternativeGenerator(CoinAlternativeGenerator alternativeGenerator) {
        this.alternativeGenerator = alternativeGenerator;
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof MusifySpellInfo) {
            handleMusifySpell((MusifySpellInfo) info);
        }
    }

    private void handleMusifySpell(MusifySpellInfo info) {
        // BEGIN switches to notes and END back to coins; any other phase leaves the mode
        // unchanged.
        switch (info.phase) {
            case BEGIN: produceType = ProduceType.NOTE; break;
            case END: produceType = ProduceType.COIN; break;
        }
    }

    /**
     * Generates coins for a given platform.
     * All the empty intervals expected to be i boundaries with platform's width,
     * so be sure to substract platform's half width before running this method.
     */
    public void platformsGenerated(PlatformAreaMeta meta) {
        int size = meta.intervalLevels.size;
        for (int i = 0; i < size; i++) {
            PlatformEmptyIntervals intervals = meta.intervalLevels.get(i);
            if (intervals.isEmpty()) {
                // An empty level breaks the line. Passing false lets a trailing item be placed if
                // the line already has coins.
                endLineAndReset(false);

            } else if (prevIntervals == null) {
                prevIntervals = intervals;

            } else {
                if (hasNoWayToContinueLine(intervals, meta)) {
                    // The vertical path from the fixed vertex hits a cog, so the line ends without
                    // the trailing item, which could overlap that cog.
                    endLineAndReset(true);
                } else if (isTimeToInterruptLine()) {
                    endLineAndReset(false);
                } else if (generateCoins(intervals, meta)) {
                    // Successfully generated coin line. Reset for another one.
                    prevIntervals.reset();
                } else {
                    // Cannot generate coin line. End this line, begin new one.
                    endLineAndReset(true);
                }
                // Whatever branch ran, this level becomes the previous one for the next iteration,
                // so a new line can start from it.
                prevIntervals = intervals;
            }
        }
    }

    private boolean hasNoWayToContinueLine(PlatformEmptyIntervals intervals, PlatformAreaMeta meta) {
        // With no fixed vertex there is nothing to continue; generateCoins will pick a fresh one.
        if (!prevIntervalExists) return false;

        float prevX = prevInterval.x;
        float fromY = prevIntervals.y;
        float toY = intervals.y;
        // Tests a zero-width span at prevX against cogs lying between the two levels' y values.
        return !canBeContinued(prevX, meta, fromY, toY);
    }

    private void endLineAndReset(boolean skipLastItem) {
        if (!skipLastItem && prevCoinExists) {
            // The trailing item goes one spacing beyond the last coin, tilted by up to 11 degrees.
            generateLastItem(getInterval());
        }
        resetInternal();
    }

    private boolean isTimeToInterruptLine() {
        return MathUtils.randomBoolean(interruptChance);
    }

    /**
     * Algorithm:
     * 1. Choose random point on the prev intervals.
     * 2. Check that this point does not intersect with cogs. If so go back to step 1, otherwise go to step 3.
     * 3. Choose random point on the current intervals.
     * 4. Inspect for the pit angle. If the pit is too small/acute, then go back to 3. Otherwise go to step 5.
     * 5. Succeed, triangle was found.
     */
    private boolean generateCoins(PlatformEmptyIntervals current, PlatformAreaMeta meta) {
        // Compute vertex of coin triangle at the prev level if it's no defined yet.
        if (!prevIntervalExists) {
            // The acuteness check is off here because it measures from prevInterval, which is not
            // yet set. This local shadows the field, so the field is written through this.
            Interval prevInterval = getSuitableInterval(prevIntervals.emptyIntervals, meta, prevIntervals.y, current.y, false);
            if (prevInterval == null) return false; // No more available space for coin pit. End line.
            float prevCoinX = getPoint(prevInterval);
            this.prevInterval.set(prevCoinX, prevIntervals.y);
        }

        // Here prevInterval is the field, holding the vertex either just chosen or carried from
        // the last successful level.
        Interval currentInterval = getSuitableInterval(current.emptyIntervals, meta, prevInterval.y, current.y, true);
        if (currentInterval == null) return false;

        float x = getPoint(currentInterval);
        // getInterval supplies the item spacing: 1, or 0.8 with the upgrade.
        generateCoinLines(prevInterval.x, prevInterval.y, x, current.y, getInterval());

        // Assign current layer data as previous, since we've already got everything we need.
        prevInterval.set(x, current.y);
        // Stays true until a reset, so the next level starts its segment from this vertex.
        prevIntervalExists = true;
        return true;
    }

    private float getInterval() {
        boolean hasUpgrade = ctx.getGameLogic().getProgressBonuses().hasCoinGenerationUpgrade;
        return hasUpgrade ? UPGRADED_INTERVAL : BASE_INTERVAL;
    }

    /**
     * Keeps intervals that stay clear of every cog overlapping the y band between the levels and,
     * when asked, are not too acute. Array.random() returns null when none survive, which callers
     * treat as failure.
     */
    private Interval getSuitableInterval(Array<Interval> src, PlatformAreaMeta meta, float prevY, float currentY, boolean checkAcuteness) {
        tmpCogs.clear();
        fillCogsInRange(meta.cogs, tmpCogs, prevY, currentY);

        tmpIntervals.clear();
        for (int i = 0, n = src.size; i < n; i++) {
            Interval interval = src.get(i);
            if (!intersectsCog(interval.start, interval.end, tmpCogs) && !tooAcuteLine(interval, prevY, currentY, checkAcuteness)) {
                tmpIntervals.add(interval);
            }
        }

        return tmpIntervals.random();
    }

    private boolean tooAcuteLine(Interval curInterval, float prevY, float curY, boolean checkAcuteness) {
        if (checkAcuteness) {
            // Vector from the previous vertex to the candidate interval's midpoint. angle() is in
            // degrees counter-clockwise from +x, and for upward vectors the fold below gives the
            // angle to the horizontal, 0 to 90.
            acuteTmp.set(curInterval.mid(), curY).sub(prevInterval);
            float angle = acuteTmp.angle();
            if (angle > 90f) {
                angle = 180f - angle;
            }
            // Near-vertical paths are always accepted.
            if (angle > 80f) {
                return false;
            }

            float lineDist = acuteTmp.len();
            float levelsDelta = curY - prevY;
            // Flatter paths need larger rises and longer lines. Example: at 45 degrees a rise of
            // 2.5 is rejected (under 3), while a rise of 3.5 over a length of 6 is accepted.
            if (angle > 60f) {
                return levelsDelta < 2f || lineDist < 2.5f;
            } else if(angle > 30f) {
                return levelsDelta < 3f || lineDist < 5f;
            } else {
                return levelsDelta < 4f || lineDist < 8f;
            }
        }
        return false;
    }

    private boolean canBeContinued(float vertex1X, PlatformAreaMeta meta, float fromY, float toY) {
        // Without cogs, or with none between the levels, every path can continue.
        if (meta.cogs.size == 0) return true;

        tmpCogs.clear();
        fillCogsInRange(meta.cogs, tmpCogs, fromY, toY);
        if (tmpCogs.size == 0) return true;

        return !intersectsCog(vertex1X, vertex1X, tmpCogs);
    }

    private boolean intersectsCog(float start, float end, Array<CogMeta> cogs) {
        for (int i = 0, n = cogs.size; i < n; i++) {
            CogMeta cog = cogs.get(i);
            // Check that start or end are not on the cog. Consider safety range.
            if (start > (cog.maxX + SAFETY_COG_RANGE) ||
                end < (cog.minX - SAFETY_COG_RANGE)) {
                continue;
            }
            return true;
        }
        return false;
    }

    private void fillCogsInRange(Array<CogMeta> src, Array<CogMeta> dst, float yStart, float yEnd) {
        for (int i = 0, n = src.size; i < n; i++) {
            CogMeta cog = src.get(i);
            // Strict comparisons, so a cog that only touches the band edge is ignored.
            if (cog.minY < yEnd && cog.maxY > yStart) {
                dst.add(cog);
            }
        }
    }

    /**
     * Wide intervals get a random point kept 0.5 from each end. Example: interval 0 to 5 gives 0.5
     * plus random(0 to 4), so x falls between 0.5 and 4.5.
     */
    private float getPoint(Interval interval) {
        float intervalSize = interval.end - interval.start;
        if (intervalSize <= MAX_MID_RANGE) {
            return interval.mid();
        } else {
            float offset = MIN_OFFSET + MathUtils.random(intervalSize - 1f);
            return interval.start + offset;
        }
    }

    /**
     * Builds a bent path. The bend lies 35% of the way along, with x pulled back by a quarter of
     * dx. The second endpoint, bend + 0.65 * d + dx/4, works out to (x2, y2) up to rounding.
     * Example: from (0,0) to (4,6), the bend is (0.4, 2.1) and the end is (4, 6).
     */
    private void generateCoinLines(float x1, float y1, float x2, float y2, final float step) {
        float dist = x2 - x1;
        float distTo4 = dist / 4f;
        float height = y2 - y1;
        tmp.set(dist, height);
        tmp.scl(0.35f);

        tmp.x -= distTo4;
        float bendX = x1 + tmp.x;
        float bendY = y1 + tmp.y;
        generateLine(x1, y1, bendX, bendY, step);

        x1 = bendX;
        y1 = bendY;

        tmp.set(dist, height);
        tmp.scl(0.65f);

        tmp.x += distTo4;
        float endX = x1 + tmp.x;
        float endY = y1 + tmp.y;
        generateLine(x1, y1, endX, endY, step);
        generateLine(endX, endY, x2, y2, step);
    }

    private void generateLastItem(float interval){
        // Vector (0, interval) rotated by up to 11 degrees either way, so the item lands roughly
        // one spacing along +y from the last coin.
        tmp.set(0, interval).rotate(MathUtils.random(-COIN_GENERATION_ROTATION, COIN_GENERATION_ROTATION));
        createItem(prevCoinPos.x + tmp.x, prevCoinPos.y + tmp.y, ctx);
    }

    private void generateLine(float x1, float y1, float x2, float y2, final float step) {
        // When continuing, the first item of this segment sits exactly one step from the last coin
        // toward the segment end, which keeps spacing even across joins. If the end is within one
        // step, nothing is placed.
        if (prevCoinExists) {
            tmp.set(x2 - prevCoinPos.x, y2 - prevCoinPos.y);
            if (tmp.len() < step) {
                return;
            }
            tmp.setLength(step);

            x1 = prevCoinPos.x + tmp.x;
            y1 = prevCoinPos.y + tmp.y;
        } else {
            // This is the first coin in the line. Manually create the previous one.
            // Might be little bit out of bounds, but it looks more naturally.
            tmp.set(0, step).rotate(MathUtils.random(-COIN_GENERATION_ROTATION, COIN_GENERATION_ROTATION));
            createItem(x1 - tmp.x, y1 - tmp.y, ctx);
        }

        // Place main item.
        createItem(x1, y1, ctx);
        prevCoinPos.set(x1, y1);
        prevCoinExists = true;

        // Generate all the rest.
        while (Vector2.dst(x2, y2, x1, y1) >= step) {
            tmp.set(x2 - x1, y2 - y1);
            tmp.setLength(step);

            x1 += tmp.x;
            y1 += tmp.y;

            prevCoinPos.set(x1, y1);
            createItem(x1, y1, ctx);
        }
    }

    private void createItem(float x, float y, GameContext ctx) {
        switch (produceType) {
            case COIN: generateCoin(x, y, ctx); break;
            case NOTE: generateNote(x, y, ctx); break;
        }
    }

    private void generateNote(float x, float y, GameContext ctx) {
        Entity note = PickableItems.createNote(x, y, false, ctx);
        ctx.getEngine().addEntity(note);
    }

    private void generateCoin(float x, float y, GameContext ctx) {
        // When the hook returns true it has taken this spot and no coin is made.
        if (alternativeGenerator != null &&
            alternativeGenerator.tryGenerateCoinAlternative(x,y)) {
            return;
        }
        Entity coin = PickableItems.createCoin(x, y, ctx);
        ctx.getEngine().addEntity(coin);
    }

    public void reset() {
        this.produceType = ProduceType.COIN;
        // Picks one of 0.2, 0.07 or 0 through GameUtil.chooseByComplexity. This is the only place
        // interruptChance is set.
        this.interruptChance = GameUtil.chooseByComplexity(.2f, .07f, 0f).floatValue();
        resetInternal();
    }

    /**
     * Clears only the line state; the produce mode and interrupt chance survive line breaks.
     */
    private void resetInternal() {
        if (prevIntervals != null) {
            prevIntervals.reset();
            prevIntervals = null;
        }
        prevIntervalExists = false;
        prevCoinExists = false;
    }

    /**
     * If generator returns true, that means that alternative coin was generated,
     * so there's no more need for default coin item - default coin generation is skipped.
     */
    public interface CoinAlternativeGenerator {
        boolean tryGenerateCoinAlternative(float x, float y);
    }

    private enum ProduceType {
        COIN, NOTE;
    }
}
