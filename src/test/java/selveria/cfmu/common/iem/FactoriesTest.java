/*
 * Checks the helper factories that build model objects: flight level and duration ranges, backend
 * routing contexts, and IATA seasons from an id or from a season and year. Seasons are checked by
 * their period bounds, computed here from calendar rules.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FactoriesTest {

    /**
     * Gives the last Sunday of the month at UTC midnight, in epoch milliseconds.
     */
    static long lastSunday(int year, int month) {
        return LocalDate.of(year, month, 1).with(TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY))
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /**
     * Summer runs from the last Sunday of March to the last Sunday of October. Winter runs from
     * the last Sunday of October to the last Sunday of March in the next year. The start is
     * included and the end is not.
     */
    static void assertSeason(String id, Season season, int year, IATASeason s) {
        assertEquals(id, s.getId());
        assertEquals(season, s.getSeason());
        assertEquals(year, s.getYear());
        DatePeriod p = s.getPeriod();
        long start = season == Season.SUMMER ? lastSunday(year, 3) : lastSunday(year, 10);
        long end = season == Season.SUMMER ? lastSunday(year, 10) : lastSunday(year + 1, 3);
        assertEquals(start, p.getStart(), id + " start");
        assertEquals(end, p.getEnd(), id + " end");
        assertFalse(p.getStartExclusive());
        assertFalse(p.getEndInclusive());
    }

    @Test
    void flightLevelRangeBothForms() {
        FlightLevelRange r = FlightLevelRangeHelper.createFlightLevelRange((short) 100, (short) 350);
        assertEquals(100, r.getMin());
        assertEquals(350, r.getMax());
        // The Integer form keeps min and max as given, even when min is above max.
        r = FlightLevelRangeHelper.createFlightLevelRange(Integer.valueOf(120), Integer.valueOf(90));
        assertEquals(120, r.getMin());
        assertEquals(90, r.getMax());
        // A null Integer leaves that bound's null flag set, not zero.
        r = FlightLevelRangeHelper.createFlightLevelRange(null, Integer.valueOf(90));
        assertTrue(r.isMinNull());
        assertEquals(90, r.getMax());
        r = FlightLevelRangeHelper.createFlightLevelRange(Integer.valueOf(120), null);
        assertEquals(120, r.getMin());
        assertTrue(r.isMaxNull());
    }

    @Test
    void durationRangeCreate() {
        DurationRange d = DurationRangeHelper.create(5_000L, 60_000_000_000L);
        assertEquals(5_000L, d.getMin());
        assertEquals(60_000_000_000L, d.getMax());
    }

    @Test
    void backendSetRoutingContextBothForms() {
        BackendSetRoutingContext fpp = BackendSetRoutingContextHelper.createBackendSetRoutingContext(FPPBackendSet.IFPU2);
        // The client-server context is the constant's name, and the other backend field stays
        // null.
        assertEquals("IFPU2", fpp.getClientServerContext());
        assertEquals(FPPBackendSet.IFPU2, fpp.getFppInstance());
        assertNull(fpp.getSimexInstance());
        BackendSetRoutingContext simex = BackendSetRoutingContextHelper.createBackendSetRoutingContext(SIMEXBackendSet.SIMEX_7);
        assertEquals("SIMEX_7", simex.getClientServerContext());
        assertEquals(SIMEXBackendSet.SIMEX_7, simex.getSimexInstance());
        assertNull(simex.getFppInstance());
    }

    @Test
    void iataSeasonFromId() {
        assertSeason("W11", Season.WINTER, 2011, IATASeasonHelper.createIATASeason("W11"));
        assertSeason("S11", Season.SUMMER, 2011, IATASeasonHelper.createIATASeason("S11"));
        // Ids 70-99 are in the 1900s; 00-69 in the 2000s. 31-Mar-2024 and 31-Oct-2021 are Sundays.
        assertSeason("S70", Season.SUMMER, 1970, IATASeasonHelper.createIATASeason("S70"));
        assertSeason("W69", Season.WINTER, 2069, IATASeasonHelper.createIATASeason("W69"));
        assertSeason("S24", Season.SUMMER, 2024, IATASeasonHelper.createIATASeason("S24"));
        assertSeason("W21", Season.WINTER, 2021, IATASeasonHelper.createIATASeason("W21"));
        // A first letter other than W or S makes creation throw.
        assertThrows(RuntimeException.class, () -> IATASeasonHelper.createIATASeason("X11"));
    }

    @Test
    void iataSeasonFromSeasonAndYear() {
        assertSeason("W11", Season.WINTER, 2011, IATASeasonHelper.createIATASeason(Season.WINTER, (short) 2011));
        // A short year below 100 is read in the 2000s, so 85 gives 2085 here, while the id "S85"
        // would give 1985.
        assertSeason("S85", Season.SUMMER, 2085, IATASeasonHelper.createIATASeason(Season.SUMMER, (short) 85));
        assertSeason("S00", Season.SUMMER, 2000, IATASeasonHelper.createIATASeason(Season.SUMMER, (short) 0));
        // 1900 and a null season both make creation throw.
        assertThrows(RuntimeException.class, () -> IATASeasonHelper.createIATASeason(Season.WINTER, (short) 1900));
        assertThrows(RuntimeException.class, () -> IATASeasonHelper.createIATASeason(null, (short) 2011));
    }
}
