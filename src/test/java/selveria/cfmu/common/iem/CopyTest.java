/*
 * Checks that copies are independent of their sources: copy gives an equal object with nested
 * objects and lists that are distinct, deepCopy with a CopyContext keeps shared references shared,
 * and a generically typed result is copied as its own object.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

class CopyTest {
    @Test
    void copyIsEqualAndChangingItLeavesTheOriginal() {
        ReferenceDataset original = Fixtures.referenceDataset(Fixtures.hostedDataset("a"));
        ReferenceDataset copy = original.copy();
        assertEquals(original, copy);
        assertNotSame(original.getPeriod(), copy.getPeriod());
        assertNotSame(original.getHostedDatasets(), copy.getHostedDatasets());
        assertNotSame(original.getHostedDatasets().get(0), copy.getHostedDatasets().get(0));

        // Changes both a nested value and the list of the copy, then compares the original with a
        // freshly built fixture to show neither change reached it.
        copy.getHostedDatasets().get(0).getPeriod().setEnd(9_999L);
        copy.getHostedDatasets().add(Fixtures.hostedDataset("b"));
        assertEquals(Fixtures.referenceDataset(Fixtures.hostedDataset("a")), original);
        assertNotEquals(original, copy);
    }

    @Test
    void anObjectReachedTwiceStaysOneSharedObjectInTheCopy() {
        HostedDataset shared = Fixtures.hostedDataset("a");
        ReferenceDataset original = Fixtures.referenceDataset(shared, shared);
        ReferenceDataset copy = original.deepCopy(new CopyContext(ExchangeModelType.IEM));
        assertEquals(original, copy);
        assertNotSame(shared, copy.getHostedDatasets().get(0));
        // The one HostedDataset that appears twice in the original must come out as a single new
        // object at both positions.
        assertSame(copy.getHostedDatasets().get(0), copy.getHostedDatasets().get(1));
    }

    @Test
    void dynamicAttributesAreCopiedByTheirRuntimeType() {
        ActionResult<DateTimePeriod> original = new ActionResult<DateTimePeriod>();
        original.setStatus(ActionStatus.OK);
        original.setResult(Fixtures.period(1L, 2L));
        ActionResult<DateTimePeriod> copy = original.copy();
        assertEquals(original, copy);
        // The enum status is kept as the same constant, while the DateTimePeriod result is a new
        // object.
        assertSame(ActionStatus.OK, copy.getStatus());
        assertNotSame(original.getResult(), copy.getResult());
    }
}
