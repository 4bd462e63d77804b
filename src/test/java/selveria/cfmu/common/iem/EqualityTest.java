/*
 * Checks equals and hashCode of the model classes: every attribute kind is compared by value,
 * primitives are compared together with their null flags, and a value left under a null flag
 * affects neither equality nor the hash. Signature stands in for a free attribute type, with
 * equality by name.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EqualityTest {
    /**
     * Equality and hash both use only the name, which is what the free-attribute test needs.
     */
    static final class Signature implements FileVirusScanSignature {
        private final String name;

        Signature(final String name) {
            this.name = name;
        }

        public boolean equals(final Object o) {
            return o instanceof Signature && ((Signature) o).name.equals(name);
        }

        public int hashCode() {
            return name.hashCode();
        }
    }

    @Test
    void separatelyBuiltEqualObjectsAreEqualUntilOneAttributeChanges() {
        HostedDataset left = Fixtures.hostedDataset("a");
        HostedDataset right = Fixtures.hostedDataset("a");
        assertEquals(left, right);
        assertEquals(left.hashCode(), right.hashCode());
        // deepEquals with an explicit EqualsContext must agree with equals.
        assertTrue(left.deepEquals(right, new EqualsContext(ExchangeModelType.IEM)));
        // The fixture period ends at 3000, so one millisecond changes the result.
        right.getPeriod().setEnd(3_001L);
        assertNotEquals(left, right);
        // Comparing with an object of an unrelated type gives false and does not throw.
        assertFalse(left.equals("a"));
    }

    @Test
    void primitivesAreComparedWithTheirNullFlags() {
        DateTimePeriod unset = new DateTimePeriod();
        DateTimePeriod zero = new DateTimePeriod();
        zero.setStart(0L);
        // An unset start and a start of 0 differ, so the null flag is part of the comparison.
        assertNotEquals(unset, zero);

        DateTimePeriod staleFive = new DateTimePeriod();
        staleFive.setStart(5L);
        staleFive.setStartNull();
        DateTimePeriod staleSeven = new DateTimePeriod();
        staleSeven.setStart(7L);
        staleSeven.setStartNull();
        // Values 5 and 7 left under the null flag are ignored, so these equal each other and a
        // period that was never set.
        assertEquals(staleFive, staleSeven);
        assertEquals(unset, staleFive);
    }

    private static void assertSameHash(Object fresh, Object stale) {
        assertEquals(fresh, stale);
        assertEquals(fresh.hashCode(), stale.hashCode());
    }

    /**
     * Repeats the stale-value check for each listed class with primitive attributes, so a hash
     * that read a value left under a null flag would fail here.
     */
    @Test
    void valuesLeftUnderANullFlagDoNotChangeTheHashCode() {
        ApplicationInstanceAddress address = new ApplicationInstanceAddress();
        address.setPort(443);
        address.setPortNull();
        assertSameHash(new ApplicationInstanceAddress(), address);
        Colour colour = new Colour();
        colour.setRed((short) 1);
        colour.setGreen((short) 2);
        colour.setBlue((short) 3);
        colour.setAlpha((short) 4);
        colour.setRedNull();
        colour.setGreenNull();
        colour.setBlueNull();
        colour.setAlphaNull();
        assertSameHash(new Colour(), colour);
        DatePeriod date = new DatePeriod();
        date.setStart(5L);
        date.setEnd(6L);
        date.setStartNull();
        date.setEndNull();
        assertSameHash(new DatePeriod(), date);
        DateTimePeriod dateTime = new DateTimePeriod();
        dateTime.setStart(5L);
        dateTime.setEnd(6L);
        dateTime.setStartNull();
        dateTime.setEndNull();
        assertSameHash(new DateTimePeriod(), dateTime);
        FullDateTimePeriod full = new FullDateTimePeriod();
        full.setStart(5L);
        full.setEnd(6L);
        full.setStartNull();
        full.setEndNull();
        assertSameHash(new FullDateTimePeriod(), full);
        TimePeriod time = new TimePeriod();
        time.setStart(5);
        time.setEnd(6);
        time.setStartNull();
        time.setEndNull();
        assertSameHash(new TimePeriod(), time);
        DurationRange duration = new DurationRange();
        duration.setMin(5L);
        duration.setMax(6L);
        duration.setMinNull();
        duration.setMaxNull();
        assertSameHash(new DurationRange(), duration);
        FlightLevelRange levels = new FlightLevelRange();
        levels.setMin((short) 5);
        levels.setMax((short) 6);
        levels.setMinNull();
        levels.setMaxNull();
        assertSameHash(new FlightLevelRange(), levels);
        IATASeason season = new IATASeason();
        season.setYear((short) 2011);
        season.setYearNull();
        assertSameHash(new IATASeason(), season);
    }

    @Test
    void stringEnumNestedAndListAttributesAreComparedByValue() {
        HostedDataset name = Fixtures.hostedDataset("a");
        name.setName("b");
        assertNotEquals(Fixtures.hostedDataset("a"), name);
        HostedDataset type = Fixtures.hostedDataset("a");
        type.setType(DatasetType.FORECAST);
        assertNotEquals(Fixtures.hostedDataset("a"), type);
        HostedDataset nested = Fixtures.hostedDataset("a");
        ((BackendSetRoutingContext) nested.getRoutingContext()).setFppInstance(FPPBackendSet.IFPU2);
        assertNotEquals(Fixtures.hostedDataset("a"), nested);

        ReferenceDataset list = Fixtures.referenceDataset(Fixtures.hostedDataset("a"), Fixtures.hostedDataset("b"));
        // Lists are compared element by element, so a different element or a different length both
        // make the datasets unequal.
        assertEquals(Fixtures.referenceDataset(Fixtures.hostedDataset("a"), Fixtures.hostedDataset("b")), list);
        assertNotEquals(Fixtures.referenceDataset(Fixtures.hostedDataset("a"), Fixtures.hostedDataset("c")), list);
        assertNotEquals(Fixtures.referenceDataset(Fixtures.hostedDataset("a")), list);
    }

    @Test
    void dynamicAttributesAreComparedByTheirRuntimeType() {
        ActionResult<Object> left = new ActionResult<Object>();
        left.setStatus(ActionStatus.OK);
        left.setResult(Fixtures.period(1L, 2L));
        ActionResult<Object> right = new ActionResult<Object>();
        right.setStatus(ActionStatus.OK);
        right.setResult(Fixtures.period(1L, 2L));
        assertEquals(left, right);
        // The status takes part too, so only equal status and equal result give equal objects.
        right.setStatus(ActionStatus.DOMAIN_ERROR);
        assertNotEquals(left, right);
        right.setStatus(ActionStatus.OK);
        // A String in place of an equal DateTimePeriod makes the results unequal, so the runtime
        // type of the generic value matters.
        right.setResult("text");
        assertNotEquals(left, right);

        NullablePair<String> pair = new NullablePair<String>();
        pair.setFirst("x");
        NullablePair<String> other = new NullablePair<String>();
        other.setFirst("x");
        assertEquals(pair, other);
        // A pair with only first set differs from one with both set.
        other.setSecond("y");
        assertNotEquals(pair, other);
    }

    @Test
    void freeAttributesAreComparedWithEquals() {
        FileVirusScanResult left = new FileVirusScanResult();
        left.setSignature(new Signature("eicar"));
        FileVirusScanResult right = new FileVirusScanResult();
        right.setSignature(new Signature("eicar"));
        // Two distinct Signature objects are equal here only through their own equals.
        assertEquals(left, right);
        right.setSignature(new Signature("other"));
        assertNotEquals(left, right);
    }
}
