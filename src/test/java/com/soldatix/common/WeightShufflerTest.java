/*
 * Exercises the weighted picker: removing items and changing weights, excluding one item, and the
 * sequential next cycle.
 */
package com.soldatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WeightShufflerTest {

    @Test
    public void drawsFollowWeightsAfterRemoveAndChange() {
        WeightShuffler<String> shuffler = new WeightShuffler<>();
        shuffler.add("a", 2);
        shuffler.add("b", 3);
        shuffler.add("c", 5);
        shuffler.remove("b");
        shuffler.changeWeight("a", 0);
        // After b is removed and a's weight is set to 0, only c carries weight, so every draw must
        // give c.
        for (int i = 0; i < 200; i++) {
            assertSame("c", shuffler.get());
        }
    }

    @Test
    public void otherThanNeverGivesTheExcludedOne() {
        WeightShuffler<String> shuffler = new WeightShuffler<>();
        shuffler.add("a", 1);
        shuffler.add("b", 1);
        shuffler.add("c", 1);
        // With three equal weights, 300 draws make any slip of the excluded item almost sure to
        // show.
        for (int i = 0; i < 300; i++) {
            assertNotSame("b", shuffler.getOtherThan("b"));
        }
    }

    @Test
    public void nextCyclesInInsertionOrder() {
        WeightShuffler<String> shuffler = new WeightShuffler<>();
        shuffler.add("a", 1);
        shuffler.add("b", 9);
        // next ignores weights: a with 1 and b with 9 still alternate a, b, a.
        assertEquals("a", shuffler.next());
        assertEquals("b", shuffler.next());
        assertEquals("a", shuffler.next());
    }
}
