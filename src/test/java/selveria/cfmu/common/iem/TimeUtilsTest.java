/*
 * Tests TimeUtils: AIRAC cycle numbering, calendar and fixed-unit date arithmetic, rounding,
 * combining date and time fields, and period containment and overlap predicates. The helpers utc
 * and paris turn wall-clock fields into epoch milliseconds in UTC or the Europe/Paris zone.
 * cycleStart and expectedId recompute cycle start days and ids without calling TimeUtils. For the
 * overloads without a time zone, the expected values are computed in UTC.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TimeUtilsTest {
    static final ZoneId PARIS = ZoneId.of("Europe/Paris");
    static final TimeZone PARIS_TZ = TimeZone.getTimeZone(PARIS);

    static long utc(int y, int mo, int d, int h, int mi) {
        return LocalDateTime.of(y, mo, d, h, mi).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    static long paris(int y, int mo, int d, int h, int mi) {
        return ZonedDateTime.of(y, mo, d, h, mi, 0, 0, PARIS).toInstant().toEpochMilli();
    }

    /** Start day of a cycle: 28-day steps from cycle 310 on 03-Jul-2008. */
    static LocalDate cycleStart(int n) {
        // Cycle n starts 28 * (n - 310) days after 03-Jul-2008. So cycle 309 starts on
        // 05-Jun-2008, and cycle 316 on 18-Dec-2008.
        return LocalDate.of(2008, 7, 3).plusDays(28L * (n - 310));
    }

    /** Id rule: yy of the start year, then the rank of the cycle among those starting that year. */
    static int expectedId(int n) {
        // Counts back from n while the start year stays the same, so the first cycle of a year
        // gets rank 1. For cycle 310, cycles 310 down to 304 start in 2008 and 303 starts on
        // 20-Dec-2007. The rank is 7, giving 8 * 100 + 7 = 807.
        int year = cycleStart(n).getYear();
        int rank = 0;
        for (int k = n; cycleStart(k).getYear() == year; k--) {
            rank++;
        }
        return (year % 100) * 100 + rank;
    }

    @Test
    void airacNumberIdAndStartTime() {
        assertEquals(utc(2008, 7, 3, 0, 0), TimeUtils.getAiracStartTime(310));
        assertEquals(807, TimeUtils.getAiracId(310));
        assertEquals(Duration.ofDays(28).toMillis(), TimeUtils.getAiracDuration());
        // Each cycle is checked at its first millisecond and one millisecond earlier, which must
        // still belong to the previous cycle. The pairs 316/317 and 473/474 straddle a new year.
        for (int n : new int[] {173, 309, 312, 316, 317, 473, 474}) {
            long start = cycleStart(n).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            assertEquals(start, TimeUtils.getAiracStartTime(n), "start " + n);
            assertEquals(n, TimeUtils.getAiracNumber(start), "number at start " + n);
            assertEquals(n - 1, TimeUtils.getAiracNumber(start - 1), "number before start " + n);
            assertEquals(expectedId(n), TimeUtils.getAiracId(n), "id " + n);
        }
        // 473 starts on 31-Dec-2020, the 14th cycle of 2020; 474 (28-Jan-2021) is the first of 2021.
        assertEquals(2014, TimeUtils.getAiracId(473));
        assertEquals(2101, TimeUtils.getAiracId(474));
    }

    @Test
    void addYearsAndMonthsFollowTheCalendar() {
        long jan31 = utc(2008, 1, 31, 10, 0);
        // Adding a month to 31-Jan-2008 clamps to 29-Feb, the last day of that leap-year February.
        // Adding a year to 29-Feb-2008 clamps to 28-Feb-2009.
        assertEquals(utc(2008, 2, 29, 10, 0), TimeUtils.addMonthsToDate(jan31, 1));
        assertEquals(utc(2009, 2, 28, 10, 0), TimeUtils.addYearsToDate(utc(2008, 2, 29, 10, 0), 1));
        // Across a daylight-saving change the local wall time is kept in the given zone.
        assertEquals(paris(2008, 4, 15, 12, 0), TimeUtils.addMonthsToDate(paris(2008, 3, 15, 12, 0), 1, PARIS_TZ));
        // 12:00 winter time on 29-Mar-2008 becomes 12:00 summer time on 29-Mar-2009. That is one
        // hour less than adding 365 days of elapsed time.
        assertEquals(paris(2009, 3, 29, 12, 0), TimeUtils.addYearsToDate(paris(2008, 3, 29, 12, 0), 1, PARIS_TZ));
    }

    @Test
    void addFixedUnitsIsPlainArithmetic() {
        long t = utc(2008, 7, 3, 0, 0);
        // These overloads are checked against exact multiples of days, weeks, hours, minutes and
        // seconds, with no calendar or daylight-saving adjustment. A negative count moves the time
        // back.
        assertEquals(t + Duration.ofDays(28 * 1000L).toMillis(), TimeUtils.addAiracsToDate(t, 1000));
        assertEquals(t + Duration.ofDays(14).toMillis(), TimeUtils.addWeeksToDate(t, 2));
        assertEquals(t - Duration.ofDays(3).toMillis(), TimeUtils.addDaysToDate(t, -3));
        assertEquals(t + Duration.ofHours(5).toMillis(), TimeUtils.addHoursToDate(t, 5));
        assertEquals(t + Duration.ofMinutes(7).toMillis(), TimeUtils.addMinutesToDate(t, 7));
        assertEquals(t + Duration.ofSeconds(9).toMillis(), TimeUtils.addSecondsToDate(t, 9));
    }

    @Test
    void roundToDayAndSecond() {
        // The 12_345 ms past 15:00 are 12 s and 345 ms. Rounding to the second drops the 345 in
        // either zone, while rounding to the day with no zone lands on UTC midnight.
        long t = utc(2008, 7, 3, 15, 0) + 12_345;
        assertEquals(utc(2008, 7, 3, 0, 0), TimeUtils.roundToDay(t, null));
        // 23:30 UTC is already 04-Jul in Paris.
        assertEquals(paris(2008, 7, 4, 0, 0), TimeUtils.roundToDay(utc(2008, 7, 3, 23, 30), PARIS_TZ));
        assertEquals(t - 345, TimeUtils.roundToSecond(t, null));
        assertEquals(t - 345, TimeUtils.roundToSecond(t, PARIS_TZ));
        // Rounding goes down, not toward zero: -1 ms becomes -1000.
        assertEquals(-1000, TimeUtils.roundToSecond(-1, null));
    }

    @Test
    void evalDateTimeTakesDayFromDateAndHourMinuteFromTime() {
        // The 59_999 extra milliseconds on the time value are dropped, and the date value's 23:59
        // is replaced by the time value's 14:30.
        long time = utc(1999, 1, 1, 14, 30) + 59_999;
        assertEquals(utc(2008, 7, 3, 14, 30), TimeUtils.evalDateTime(utc(2008, 7, 3, 23, 59), time));
        // In Paris the local fields of both are used: winter time 14:30 put on a summer day.
        assertEquals(paris(2008, 7, 3, 14, 30),
                TimeUtils.evalDateTime(paris(2008, 7, 3, 23, 0), paris(2008, 1, 10, 14, 30), PARIS_TZ));
    }

    @Test
    void periodChecks() {
        // The five-argument form takes a start flag and start, then an end flag and end. A false
        // flag makes that side open whatever its number, so a start of 50 with a false flag still
        // contains 19.
        assertTrue(TimeUtils.periodContainsTime(10, 20, 10));
        assertFalse(TimeUtils.periodContainsTime(10, 20, 20));
        assertFalse(TimeUtils.periodContainsTime(10, 20, 9));

        assertTrue(TimeUtils.periodContainsTime(true, 10, true, 20, 10));
        assertFalse(TimeUtils.periodContainsTime(true, 10, true, 20, 20));
        assertFalse(TimeUtils.periodContainsTime(true, 10, false, 0, 9));
        assertTrue(TimeUtils.periodContainsTime(false, 50, true, 20, 19));
        assertTrue(TimeUtils.periodContainsTime(true, 10, false, 0, Long.MAX_VALUE));

        // The open form excludes both bounds, so 11 is inside (10, 20) but 10 and 20 are not.
        assertFalse(TimeUtils.openPeriodContainsTime(10, 20, 10));
        assertTrue(TimeUtils.openPeriodContainsTime(10, 20, 11));
        assertFalse(TimeUtils.openPeriodContainsTime(10, 20, 20));

        // Containment allows equal bounds, but fails once the inner period reaches one step past
        // either side.
        assertTrue(TimeUtils.periodContainsPeriod(10, 20, 10, 20));
        assertFalse(TimeUtils.periodContainsPeriod(10, 20, 9, 20));
        assertFalse(TimeUtils.periodContainsPeriod(10, 20, 10, 21));

        // The zero-length period [5,5) inside [0,10) counts as overlapping, while periods that
        // only touch do not.
        assertTrue(TimeUtils.periodOverlapsPeriod(0, 10, 5, 5));
        assertFalse(TimeUtils.periodOverlapsPeriod(10, 20, 20, 30));
        assertFalse(TimeUtils.periodOverlapsPeriod(20, 30, 10, 20));
        assertTrue(TimeUtils.periodOverlapsPeriod(10, 21, 20, 30));

        // The eight-argument form takes flag and value for the first period's start and end, then
        // the same for the second. With every flag false both periods are unbounded, and they
        // overlap.
        assertTrue(TimeUtils.periodOverlapsPeriod(false, 0, false, 0, false, 0, false, 0));
        // The first period starts at 20 with no end and the second ends at 20 with no start, so
        // they only touch. Moving the start to 19 makes them overlap.
        assertFalse(TimeUtils.periodOverlapsPeriod(true, 20, false, 0, false, 0, true, 20));
        assertTrue(TimeUtils.periodOverlapsPeriod(true, 19, false, 0, false, 0, true, 20));
        assertFalse(TimeUtils.periodOverlapsPeriod(false, 0, true, 10, true, 10, false, 0));
        assertTrue(TimeUtils.periodOverlapsPeriod(false, 0, true, 11, true, 10, false, 0));
        assertTrue(TimeUtils.periodOverlapsPeriod(true, 30, true, 40, false, 0, false, 0));

        // A period counts as empty only when both bounds are set and equal. The inverted period
        // [7,6) is not empty, and neither is a period with one bound unset.
        DateTimePeriod p = DateTimePeriodHelperBase.createDateTimePeriod(5, 5);
        assertTrue(TimeUtils.isEmptyPeriod(p));
        p.setEnd(6);
        assertFalse(TimeUtils.isEmptyPeriod(p));
        p.setStart(7);
        assertFalse(TimeUtils.isEmptyPeriod(p));
        p.setStart(6);
        p.setEndNull();
        assertFalse(TimeUtils.isEmptyPeriod(p));
        p.setEnd(6);
        p.setStartNull();
        assertFalse(TimeUtils.isEmptyPeriod(p));
    }
}
