/*
 * Tests the period helpers: overlap and containment for DatePeriod, construction and strict
 * overlap for DateTimePeriod and FullDateTimePeriod, and the comparators of both. The builders
 * date, dt and full set a bound or flag only for a non-null argument, so null leaves the field
 * unset rather than zero. This lets the tests tell unset bounds from explicit ones. The
 * table-driven tests run each row through both the DateTimePeriod and the FullDateTimePeriod
 * helper to check that they agree.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PeriodHelpersTest {

    static DatePeriod date(Long start, Long end) {
        DatePeriod p = new DatePeriod();
        if (start != null) p.setStart(start);
        if (end != null) p.setEnd(end);
        return p;
    }

    static DateTimePeriod dt(Long start, Boolean startExclusive, Long end, Boolean endInclusive) {
        DateTimePeriod p = new DateTimePeriod();
        if (start != null) p.setStart(start);
        if (startExclusive != null) p.setStartExclusive(startExclusive);
        if (end != null) p.setEnd(end);
        if (endInclusive != null) p.setEndInclusive(endInclusive);
        return p;
    }

    static FullDateTimePeriod full(Long start, Boolean startExclusive, Long end, Boolean endInclusive) {
        FullDateTimePeriod p = new FullDateTimePeriod();
        if (start != null) p.setStart(start);
        if (startExclusive != null) p.setStartExclusive(startExclusive);
        if (end != null) p.setEnd(end);
        if (endInclusive != null) p.setEndInclusive(endInclusive);
        return p;
    }

    @Test
    void datePeriodOverlapsAnyInList() {
        DatePeriod p = date(10L, 20L);
        assertFalse(DatePeriodHelper.overlaps(new ArrayList<>(), p));
        // Bounds are half-open. [0,10) and [20,30) only touch [10,20), while [19,30) shares the
        // instant 19 with it.
        assertFalse(DatePeriodHelper.overlaps(List.of(date(0L, 10L), date(20L, 30L)), p));
        assertTrue(DatePeriodHelper.overlaps(List.of(date(0L, 10L), date(19L, 30L)), p));
        // An unset bound is open on that side. [19, unset) reaches into [10,20), a period with no
        // bounds overlaps [5,15), and a period ending at 10 with no start overlaps [-20,-10) in
        // either argument order.
        assertTrue(DatePeriodHelper.overlaps(List.of(date(19L, null)), p));
        assertTrue(DatePeriodHelper.overlaps(List.of(date(5L, 15L)), date(null, null)));
        assertTrue(DatePeriodHelper.overlaps(List.of(date(5L, 15L)), date(null, 10L)));
        assertTrue(DatePeriodHelper.overlaps(List.of(date(-20L, -10L)), date(null, 10L)));
        assertTrue(DatePeriodHelper.overlaps(List.of(date(null, 10L)), date(-20L, -10L)));
        // Exclusivity flags are not taken into account.
        DatePeriod flagged = date(20L, 30L);
        flagged.setEndInclusive(true);
        assertFalse(DatePeriodHelper.overlaps(List.of(flagged), date(30L, 40L)));
    }

    @Test
    void datePeriodContainsTime() {
        DatePeriod p = date(10L, 20L);
        // The start is included and the end excluded. An unset bound accepts any time on that
        // side, up to Long.MAX_VALUE.
        assertTrue(DatePeriodHelper.periodContainsTime(p, 10));
        assertFalse(DatePeriodHelper.periodContainsTime(p, 20));
        assertFalse(DatePeriodHelper.periodContainsTime(p, 9));
        assertTrue(DatePeriodHelper.periodContainsTime(date(null, 20L), -5));
        assertTrue(DatePeriodHelper.periodContainsTime(date(10L, null), Long.MAX_VALUE));
    }

    @Test
    void createDateTimePeriodSetsOnlyBounds() {
        DateTimePeriod p = DateTimePeriodHelperBase.createDateTimePeriod(10, 20);
        assertEquals(10, p.getStart());
        assertEquals(20, p.getEnd());
        assertTrue(p.isStartExclusiveNull());
        assertTrue(p.isEndInclusiveNull());
        FullDateTimePeriod f = FullDateTimePeriodHelper.createFullDateTimePeriod(10, 20);
        assertEquals(10, f.getStart());
        assertEquals(20, f.getEnd());
        assertTrue(f.isStartExclusiveNull());
        assertTrue(f.isEndInclusiveNull());
    }

    @Test
    void periodsOverlapStrictly() {
        // Each row holds a's start and end, then b's. Periods that touch at 20 do not overlap.
        // Moving a's end to 21 makes them share 20, and this holds in both argument orders.
        long[][] cases = {{10, 20, 20, 30}, {20, 30, 10, 20}, {10, 21, 20, 30}, {20, 30, 10, 21}};
        boolean[] expected = {false, false, true, true};
        for (int i = 0; i < cases.length; i++) {
            long[] c = cases[i];
            assertEquals(expected[i], DateTimePeriodHelperBase.periodsOverlap(
                    DateTimePeriodHelperBase.createDateTimePeriod(c[0], c[1]),
                    DateTimePeriodHelperBase.createDateTimePeriod(c[2], c[3])), "dt " + i);
            assertEquals(expected[i], FullDateTimePeriodHelper.periodsOverlap(
                    FullDateTimePeriodHelper.createFullDateTimePeriod(c[0], c[1]),
                    FullDateTimePeriodHelper.createFullDateTimePeriod(c[2], c[3])), "full " + i);
        }
    }

    @Test
    void comparatorsOrderByEffectiveStartThenEffectiveEnd() {
        // Each row: (start, startExclusive, end, endInclusive) of a and b, and the sign of compare(a, b).
        Object[][] rows = {
                {1L, null, 50L, null, 2L, null, 5L, null, -1},      // earlier start first
                {3L, null, 9L, null, 3L, null, 10L, null, -1},      // same start: earlier end first
                {10L, true, 20L, null, 11L, false, 20L, null, 0},   // exclusive 10 == inclusive 11
                {5L, null, 20L, null, 5L, null, 19L, true, 0},      // exclusive end 20 == inclusive 19
                {5L, null, 20L, true, 5L, null, 20L, false, 1},
                {null, null, 20L, null, 0L, null, 20L, null, 0},    // unset start counts as 0
                {0L, null, null, null, 0L, null, 0L, true, 0},      // unset end counts as 0
        };
        // Row five shows the end rule: an inclusive end of 20 counts as 21, which is past b's
        // exclusive 20, so compare(a, b) is positive. Every row is also run reversed, which
        // requires the sign to flip, and through the FullDateTimePeriod comparator, which must
        // agree.
        for (Object[] r : rows) {
            int expected = (Integer) r[8];
            String row = java.util.Arrays.toString(r);
            // A null cell reaches dt or full as null and leaves that field unset. The rows for an
            // unset start and an unset end depend on this.
            DateTimePeriod a = dt((Long) r[0], (Boolean) r[1], (Long) r[2], (Boolean) r[3]);
            DateTimePeriod b = dt((Long) r[4], (Boolean) r[5], (Long) r[6], (Boolean) r[7]);
            FullDateTimePeriod fa = full((Long) r[0], (Boolean) r[1], (Long) r[2], (Boolean) r[3]);
            FullDateTimePeriod fb = full((Long) r[4], (Boolean) r[5], (Long) r[6], (Boolean) r[7]);
            assertEquals(expected, Integer.signum(DateTimePeriodHelperBase.comparator.compare(a, b)), row);
            assertEquals(-expected, Integer.signum(DateTimePeriodHelperBase.comparator.compare(b, a)), "reversed " + row);
            assertEquals(expected, Integer.signum(FullDateTimePeriodHelper.comparator.compare(fa, fb)), "full " + row);
            assertEquals(-expected, Integer.signum(FullDateTimePeriodHelper.comparator.compare(fb, fa)), "full reversed " + row);
        }
    }

    @Test
    void dateTimePeriodContainsTimeTreatsZeroAsOpen() {
        DateTimePeriod p = DateTimePeriodHelperBase.createDateTimePeriod(10, 20);
        assertTrue(DateTimePeriodHelper.periodContainsTime(p, 10));
        assertFalse(DateTimePeriodHelper.periodContainsTime(p, 20));
        assertFalse(DateTimePeriodHelper.periodContainsTime(p, 9));
        // Here a zero bound is treated as open, like an unset one. createDateTimePeriod(0, 20)
        // contains -100, and (10, 0) contains 1000.
        assertTrue(DateTimePeriodHelper.periodContainsTime(DateTimePeriodHelperBase.createDateTimePeriod(0, 20), -100));
        assertTrue(DateTimePeriodHelper.periodContainsTime(DateTimePeriodHelperBase.createDateTimePeriod(10, 0), 1000));
        // Unset bounds behave the same way, while a set start still rejects earlier times.
        assertTrue(DateTimePeriodHelper.periodContainsTime(dt(null, null, 20L, null), -100));
        assertFalse(DateTimePeriodHelper.periodContainsTime(dt(10L, null, null, null), 9));
        assertTrue(DateTimePeriodHelper.periodContainsTime(dt(10L, null, null, null), 1000));
    }
}
